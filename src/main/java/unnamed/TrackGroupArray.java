package unnamed;

/** The groups of tracks that the media offers. */
public class TrackGroupArray {
}
