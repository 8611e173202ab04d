package unnamed;

/** Whether the rollout of the measurement features has reached this app. */
public final class RolloutFlag {
    public static boolean on;

    public static boolean isOn() {
        return on;
    }
}
