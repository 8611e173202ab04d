/*
 * Holds a session and its callbacks; reset sets both to null.
 */
package unnamed;

public final class SessionHolder {
    public Session session;
    public Callbacks callbacks;

    public void reset() {
        session = null;
        callbacks = null;
    }
}
