/*
 * Calls release on the owner's listener while holding the owner's lock, and does nothing when no
 * listener is set.
 */
package unnamed;

public final class ReleaseTask implements Runnable {

    public final ReleaseOwner owner;

    public ReleaseTask(ReleaseOwner owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        synchronized (ReleaseOwner.getLock(owner)) {
            if (ReleaseOwner.getListener(owner) == null) {
                return;
            }
            ReleaseOwner.getListener(owner).release();
        }
    }

}
