package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

/**
 * Holds a partial wake lock only while both stayAwake and playing are true.
 */
public final class WakeLockManager {

    public final PowerManager powerManager;
    public PowerManager.WakeLock wakeLock;
    public boolean stayAwake;
    public boolean playing;

    public WakeLockManager(Context context) {
        Context appContext = context.getApplicationContext();
        powerManager = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
    }

    /**
     * Sets whether to enable the wake lock to keep the device awake while playing. The wake lock is
     * only enabled if the method is also called with {@code true} passed to {@link
     * #setPlaying(boolean)}.
     *
     * @param stayAwake Whether to enable the wake lock when playing.
     */
    public void setStayAwake(boolean stayAwake) {
        // The lock is created once, on the first enable, and kept afterwards. Disabling releases
        // it but does not discard it.
        if (stayAwake && wakeLock == null) {
            // Returning here also leaves stayAwake at its previous value.
            if (powerManager == null) {
                Log.w(
                        "WakeLockManager",
                        "PowerManager is null, therefore not creating the WakeLock.");
                return;
            }
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ExoPlayer:WakeLockManager");
            // Not reference-counted, so repeated acquire calls from updateWakeLock collapse into
            // one hold that a single release drops.
            wakeLock.setReferenceCounted(false);
        }
        this.stayAwake = stayAwake;
        updateWakeLock();
    }

    /**
     * Sets whether the player is currently playing.
     *
     * @param playing Whether the player is currently playing.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
        updateWakeLock();
    }

    /**
     * Acquired without a timeout. It stays held until stayAwake or playing becomes false.
     */
    @SuppressLint("WakelockTimeout")
    public final void updateWakeLock() {
        if (wakeLock == null) {
            return;
        }
        if (stayAwake && playing) {
            wakeLock.acquire();
        } else {
            wakeLock.release();
        }
    }
}
