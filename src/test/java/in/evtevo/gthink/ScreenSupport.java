/*
 * Base for the screen tests: they run under RobolectricTestRunner, start the servers from StandIns
 * on request and stop them after each test, and share helpers that pump the main looper until a
 * condition holds. Other helpers read and write preferences through PreferenceManager, write the
 * state a completed login leaves, build the dashboard and find its current fragment in flContent,
 * and tap menu items, rows and views. Most waits go through waitFor, so a condition that never
 * holds fails after about ten seconds instead of hanging.
 */
package in.evtevo.gthink;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import in.evtevo.gthink.activity.Dashboard_Activity;
import in.evtevo.gthink.utility.PreferenceManager;
import in.evtevo.gthink.utility.SessionManager;
import standin.Backend;
import standin.StandIns;

/** What the screen tests share: the stand-ins, waiting on the main looper, and the app's state. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenSupport {
    /**
     * Null until startStandIns runs, so tests that never call it have nothing to stop.
     */
    protected StandIns standIns;

    protected StandIns startStandIns() throws Exception {
        standIns = StandIns.start();
        return standIns;
    }

    /**
     * Runs after every test, so a test that started the servers need not stop them itself.
     */
    @After
    public void stopStandIns() throws Exception {
        if (standIns != null) {
            standIns.stop();
        }
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each of the 500 rounds advances the main looper's clock by 20 ms, running what became
        // due, then sleeps 20 ms of real time so replies on other threads can post back; 500
        // rounds of 20 ms make the ten seconds. The condition is checked only after idling, so
        // even one already true costs a round.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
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
        // peek leaves the intent queued for the getNext below; the asserts then reject an intent
        // with no component or one for another activity.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent.getComponent());
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Built from the very intent that was started, so the new activity sees the same extras.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        // Throws NullPointerException when no view with that id lies under root.
        root.findViewById(id).performClick();
    }

    /**
     * The fields Backend.register reads; the email is made from the lower-cased name, and gender
     * is always Female.
     */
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
        // Gives null for a key never written, which lets tests check that a value was cleared.
        return PreferenceManager.getString(RuntimeEnvironment.getApplication(), key, null);
    }

    /** A small home, in the form rooms_info brings it. */
    protected static final String ROOMS_INFO = "{\"rooms\": ["
            + "{\"name\": \"Hall\", \"roomid\": \"1\", \"roomImg\": \"\", \"pub\": \"test/hall/set\", \"sub\": \"test/hall/state\", \"appliances\": [{\"type\": \"Light\", \"state\": \"0\", \"action\": \"H1\"}]},"
            + "{\"name\": \"Study\", \"roomid\": \"2\", \"roomImg\": \"\", \"pub\": \"test/study/set\", \"sub\": \"test/study/state\", \"appliances\": [{\"type\": \"Lamp\", \"state\": \"1\", \"action\": \"S1\"}]}],"
            + "\"ip\": \"127.0.0.1\", \"port\": \"1883\"}";

    /** The state a login leaves, as OTPActivity writes it. */
    protected static void loggedInAs(String id, String phone, boolean parent, String roomPermissions) {
        save("id", id);
        save("name", "User " + id);
        save("phone", phone);
        save("is_parent", String.valueOf(parent));
        save("room_permissions", roomPermissions);
        save("ip", "127.0.0.1");
        save("port", "1883");
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(true);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(new ArrayList<>());
    }

    /** Starts the stand-ins and logs in a parent whom the backend knows. */
    protected Backend.User parentLoggedIn() throws Exception {
        // The phone carries 91 first, the form the app saves after login, so requests keyed by
        // phone find this user; [1, 2, 3] are the permissions the backend gives a parent.
        Backend.User parent = startStandIns().backend.register(form("Asha", "919800000001"), null);
        loggedInAs(parent.id, parent.phone, true, "[1, 2, 3]");
        return parent;
    }

    protected static Dashboard_Activity dashboard() throws InterruptedException {
        Dashboard_Activity dashboard = Robolectric.buildActivity(Dashboard_Activity.class).setup().get();
        // The activity counts as ready once flContent holds a fragment.
        waitFor(() -> screen(dashboard) != null);
        return dashboard;
    }

    /** The dashboard once the home screen has its rooms from the backend. */
    protected static Dashboard_Activity homeLoaded() throws InterruptedException {
        Dashboard_Activity dashboard = dashboard();
        waitFor(() -> saved("rooms_info") != null);
        return dashboard;
    }

    protected static Fragment screen(Dashboard_Activity dashboard) {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    /** Taps the left drawer's menu item and waits for its screen. */
    protected static Fragment openMenu(Dashboard_Activity dashboard, int position, Class<? extends Fragment> expected) throws InterruptedException {
        ListView menu = (ListView) dashboard.findViewById(R.id.drawer_menu);
        // A real row view from the adapter is passed, as a user's tap would give; the wait also
        // needs the fragment's view, so callers can read it at once.
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        waitFor(() -> expected.isInstance(screen(dashboard)) && screen(dashboard).getView() != null);
        return screen(dashboard);
    }

    /** Waits for the list to show that many rows, and gives back the view of the row asked for. */
    protected static View row(RecyclerView list, int count, int position) throws InterruptedException {
        // Both the adapter's count and the laid-out children must equal count, so the asked-for
        // view holder exists; a list that never reaches exactly count times out.
        waitFor(() -> list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static boolean loggedIn() {
        return new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn();
    }
}
