package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralevan.FirstStage.FirstSplashActivity;
import com.dralevan.SecondStage.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ApiServer;
import unnamed.AppUtils;
import unnamed.ViewIds;

/**
 * The host part of the start command: it starts the web API stand-in, points the app at it,
 * launches the launcher and lets the app run on its main looper, following the activities it
 * starts, until the first screen settles. With -Dstart.index=N it then opens the manager list's
 * app N and runs until its main screen settles. It prints the screen's text and saves a screenshot
 * as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        ApiServer server = ApiServer.start();
        AppUtils.apiUrl = server.url();
        Activity screen = run(Robolectric.buildActivity(FirstSplashActivity.class).setup().get(), 30000,
                !RuntimeEnvironment.getApplication().getPackageName().endsWith(".manager"));
        String index = System.getProperty("start.index");
        if (index != null && !index.isEmpty()) {
            RecyclerView list = screen.findViewById(ViewIds.list_view);
            list.findViewHolderForAdapterPosition(Integer.parseInt(index)).itemView.performClick();
            screen = run(screen, 30000, true);
        }
        System.out.println("Screen: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView(), "");
        save(screen.getWindow().getDecorView(), new File("target/start-screen.png"));
        server.stop();
    }

    /**
     * Runs the app until no activity has started for two seconds of its time (four on the main
     * screen, which untilMain waits for), or the time is up.
     */
    public static Activity run(Activity current, long timeoutMs, boolean untilMain) throws Exception {
        long settled = 0;
        for (long waited = 0; waited < timeoutMs; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, next).setup().get();
                settled = 0;
            } else if ((settled += 50) >= (current instanceof MainActivity ? 4000 : 2000)
                    && !(current instanceof FirstSplashActivity) && (!untilMain || current instanceof MainActivity)) {
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return current;
    }

    public static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + " ");
            }
        }
    }

    public static void save(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
