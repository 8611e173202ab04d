package unnamed;

/** Selects the tracks that the renderers play. */
public class TrackSelector {
}
