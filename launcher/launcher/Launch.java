/*
 * Starts the app as Android would, with Robolectric as its host: launches the manifest's
 * launcher activity, follows each activity that is started, then prints the screen it ends on
 * (the activity and the texts on it) and writes a PNG of it to target/screen.png.
 * The stand-ins of stubs/servers answer the app's requests meanwhile.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    /**
     * The path is relative and resolved against the working directory. FileOutputStream does not
     * create the target folder, so that folder must already exist.
     */
    private static final String PNG = "target/screen.png";

    @Test
    public void start() throws Exception {
        // Started before any activity is built and stopped in the finally block, even when a
        // screen throws.
        StandIns standIns = StandIns.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            // Takes the first match of a MAIN/LAUNCHER query limited to the app's package; with no
            // match, get(0) throws and the run fails.
            ActivityInfo launcher = app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo;
            // An explicit component is needed because the loop reads the class name from
            // intent.getComponent().
            intent.setClassName(launcher.packageName, launcher.name);
            Activity activity = null;
            while (intent != null) {
                // setup() runs create, start, resume and visible, so the screen is laid out and
                // its start-up code has run before the wait.
                activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                intent = null;
                // Let the screen work (timers, requests) until it starts another or stays a while
                for (int i = 0; i < 50 && intent == null; i++) {
                    // Each round moves the paused main looper 100 ms ahead and runs what falls
                    // due, then sleeps 20 ms of real time so other threads can post back. The 50
                    // rounds give each screen at most 5 s of looper time.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(20);
                    // Takes the next intent the activity started, or null. A non-null intent ends
                    // the wait, and the outer loop builds that screen, so activity ends as the
                    // last screen reached.
                    intent = shadowOf(activity).getNextStartedActivity();
                }
            }
            System.out.println("Screen: " + activity.getClass().getName());
            printTexts(activity.getWindow().getDecorView());

            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            // The NATIVE graphics mode set on the class is what makes this draw real pixels.
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(PNG)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture of the screen: " + PNG);
        } finally {
            standIns.stop();
        }
    }

    /**
     * Walks the views depth-first in child order. A view that is not VISIBLE is skipped along with
     * its whole subtree, because the return comes before the ViewGroup step.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println("  " + text.getText());
            } else if (text.getHint() != null) {
                System.out.println("  [" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
