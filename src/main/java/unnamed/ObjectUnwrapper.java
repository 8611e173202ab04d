package unnamed;

/** Takes the object out of a wrapper made in this process. */
public final class ObjectUnwrapper {

    public static Object unwrap(ObjectWrapper wrapper) {
        // Only a Stub made in this process holds the object itself; a binder from another process
        // does not.
        if (wrapper.asBinder() instanceof ObjectWrapper.Stub) {
            return ((ObjectWrapper.Stub) wrapper.asBinder()).object;
        }
        throw new IllegalArgumentException("The object was wrapped in another process");
    }
}
