package unnamed;

/** The tracks selected for each renderer. */
public class TrackSelectionArray {
}
