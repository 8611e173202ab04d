package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dralevan.FirstStage.FirstSplashActivity;
import com.dralevan.SecondStage.MainActivity;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.zenbetix.como.library.App;

import java.time.Duration;
import java.util.function.Predicate;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

/**
 * Runs the app as its start does: the web API stand-in on this machine, the launcher, and the
 * activities it starts, on the main looper with the app's background threads running for real.
 * As a test rule it starts the stand-in before each test and stops it after.
 */
public class AppRun extends ExternalResource {
    public static final String DEVICE_ID = "0123456789abcdef";

    public ApiServer server;
    public Activity current;

    @Override
    public void before() throws Exception {
        // A fixed ANDROID_ID makes the device the app reports match DEVICE_ID, which the tests
        // look for on the server.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        // These statics outlive a test in the same process; left alone, they would carry one
        // test's login, dialog or scan into the next.
        AppUtils.clearAppState();
        App.talkDialog = null;
        LoginManager.account = null;
        Profile.current = null;
        AccessToken.current = null;
        FacebookSdk.initialized = false;
        QrScanner.shown = null;
        server = ApiServer.start();
        // The app must be pointed at this server before the launcher makes its first request.
        AppUtils.apiUrl = server.url();
    }

    @Override
    public void after() {
        server.stop();
    }

    /** The launcher, run until its first screen settles. */
    public Activity start() throws Exception {
        current = Robolectric.buildActivity(FirstSplashActivity.class).setup().get();
        // The launcher itself never counts as settled; it has 30 s to hand over to the next
        // screen.
        return runUntil(a -> !(a instanceof FirstSplashActivity), 30000);
    }

    /** Opens app index of the manager list and runs until its main screen settles. */
    public MainActivity openDemo(int index) throws Exception {
        RecyclerView list = current.findViewById(ViewIds.list_view);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so index
        // must be a row on screen.
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
        return (MainActivity) runUntil(a -> a instanceof MainActivity, 30000);
    }

    /**
     * Runs the app, launching each activity it starts, until the current one satisfies done and
     * two seconds of its time pass without a new one, or the time is up.
     */
    public Activity runUntil(Predicate<Activity> done, long timeoutMs) throws Exception {
        // Milliseconds of looper time since the last activity was started.
        long quiet = 0;
        for (long waited = 0; waited < timeoutMs; waited += 50) {
            // This advances the main looper's clock by 50 ms, so waited and timeoutMs count looper
            // time, not wall time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // A real sleep gives the app's background threads time to post their results before
            // the next step.
            Thread.sleep(15);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents without a component, such as a dial intent, are left unlaunched.
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, next).setup().get();
                quiet = 0;
            } else if ((quiet += 50) >= 2000 && done.test(current)) {
                break;
            }
        }
        // Reaching the timeout is not a failure: the current activity is returned anyway, so
        // callers check it themselves.
        shadowOf(Looper.getMainLooper()).idle();
        return current;
    }

    /** Lets the app work for a while without waiting for anything in particular. */
    public void idle(long ms) throws Exception {
        // Since done always holds, this returns after 2 s without a new activity, even when ms is
        // longer.
        runUntil(a -> true, ms);
    }

    /** The activity's fragment of the given type. */
    public static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // Fails the test with the fragments present, so a wrong page shows up in the message.
        throw new AssertionError("no " + type.getSimpleName() + " in " + activity.getSupportFragmentManager().getFragments());
    }

    /** The text of every visible TextView under the view, one per line. */
    public static String text(View view) {
        StringBuilder text = new StringBuilder();
        // A view that is not VISIBLE hides its whole subtree; text is collected depth first in
        // child order.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                text.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    text.append(text(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return text.toString();
    }

    public String screenText() {
        return text(current.getWindow().getDecorView());
    }
}
