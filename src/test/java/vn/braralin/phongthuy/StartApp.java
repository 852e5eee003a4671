/*
 * Follows the app from its launch intent through at most five further screens it starts within its
 * own package, then draws the last screen into a PNG. `launch` builds each activity through a full
 * `setup()` and pumps the main looper with real-time pauses, so asynchronous results are shown
 * before the next hop or the final drawing.
 */
package vn.braralin.phongthuy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: plays the host's part. Starts the backend stand-in, launches the manifest's launcher
 * activity (with -Duri=... as the intent's data, to follow a deep link), follows the screens it
 * opens, lets the main looper run and writes a picture of the last screen to target/screen.png.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Duri=https://fortune.example/...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w420dp-h900dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend.start();
        // a phone has been up for a while: let the clock pass the screens' 2 s click throttle
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Context context = RuntimeEnvironment.getApplication();
        // Built from the manifest's launcher entry. Data is set only when a non-empty `uri`
        // property is given.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        String uri = System.getProperty("uri", "");
        if (!uri.isEmpty()) {
            intent.setData(Uri.parse(uri));
        }
        Activity activity = launch(intent);
        // At most five hops beyond the first screen.
        for (int i = 0; i < 5; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The walk ends on no intent, an intent without a component, or one for another
            // package, since only this app's activity classes can be built here.
            if (next == null || next.getComponent() == null
                    || !context.getPackageName().equals(next.getComponent().getPackageName())) {
                break;
            }
            activity = launch(next);
        }
        View root = activity.getWindow().getDecorView();
        // Sized to the decor view's laid-out size. A zero width or height would make
        // `createBitmap` throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Resolved against the working directory the tests run in.
        File file = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getClass().getSimpleName() + " screen written to " + file);
    }

    private static Activity launch(Intent intent) throws Exception {
        // `asSubclass` throws if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Thirty rounds of idle plus 100 ms sleeps (about 3 s) let background work post its
        // results and have them run on the main looper.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return activity;
    }
}
