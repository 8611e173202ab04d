package unnamed;

/** The two sides of the splash: the screen that shows it and the task that loads the app. */
public interface SplashCallback {
    void onSplashDone();

    /**
     * Hands back the loading side with the splash URL and its override.
     */
    void onResult(SplashCallback task, String splashUrl, String splashOverride);
}
