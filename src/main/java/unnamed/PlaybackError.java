package unnamed;

/** The speed and pitch of playback. */
public class PlaybackError {
}
