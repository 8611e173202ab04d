package unnamed;

/** Where events go: a backend by name, at a priority. */
public final class EventContext {
    public final String backendName;
    public final int priority;

    public EventContext(String backendName, int priority) {
        this.backendName = backendName;
        this.priority = priority;
    }
}
