package unnamed;

/** A view that shows progress. */
public interface ProgressView {
}
