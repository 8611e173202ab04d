package start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.AppRun;

/**
 * The host part of the start command: it runs the app from its launcher against the web API
 * stand-in (AppRun) until the first screen settles, and with -Dstart.index=N opens the manager
 * list's app N. It prints the screen's text and saves a screenshot as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppRun app = new AppRun();
        app.before();
        Activity screen = app.start();
        String index = System.getProperty("start.index");
        // An empty property counts as unset; a value that is not a number makes parseInt throw.
        if (index != null && !index.isEmpty()) {
            screen = app.openDemo(Integer.parseInt(index));
        } else {
            // Idles for up to 4 s; this can end after 2 s of quiet, since idle stops once no
            // activity has started for that long.
            app.idle(4000);
            screen = app.current;
        }
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.print(app.screenText());
        View view = screen.getWindow().getDecorView();
        // Bitmap.createBitmap throws on a zero width or height, which a window that was never laid
        // out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist.
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        app.after();
    }
}
