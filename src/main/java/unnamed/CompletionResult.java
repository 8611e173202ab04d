package unnamed;

/** A result made once its owner is ready, such as a created delegate. */
public interface CompletionResult {
}
