package in.evtevo.gthink;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import in.evtevo.gthink.utility.PreferenceManager;
import in.evtevo.gthink.utility.SessionManager;
import standin.StandIns;

/** What the screen tests share: the stand-ins, waiting on the main looper, and the app's state. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenSupport {
    protected StandIns standIns;

    protected StandIns startStandIns() throws Exception {
        standIns = StandIns.start();
        return standIns;
    }

    @After
    public void stopStandIns() throws Exception {
        if (standIns != null) {
            standIns.stop();
        }
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    protected static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the activity to start another, and starts that one as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) throws InterruptedException {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent.getComponent());
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    protected static Map<String, String> form(String name, String phone) {
        Map<String, String> form = new HashMap<>();
        form.put("name", name);
        form.put("phone", phone);
        form.put("email", name.toLowerCase() + "@example.com");
        form.put("gender", "Female");
        return form;
    }

    protected static void save(String key, String value) {
        PreferenceManager.saveString(RuntimeEnvironment.getApplication(), key, value);
    }

    protected static String saved(String key) {
        return PreferenceManager.getString(RuntimeEnvironment.getApplication(), key, null);
    }

    protected static boolean loggedIn() {
        return new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn();
    }
}
