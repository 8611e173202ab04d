package unnamed;

/** Receives whether the member's profile was saved. */
public interface OnSaveListener {
    /**
     * A Boolean object, so unboxing a null result throws.
     */
    void onResult(Boolean saved);
}
