package unnamed;

/** Receives the cues to show. */
public interface CueGroup {
}
