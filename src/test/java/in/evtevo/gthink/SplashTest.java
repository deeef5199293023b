/*
 * Tests where the splash screen leads: the intro on first launch, then login or the dashboard by
 * the session's login flag, and a retry dialog while there is no active network. splash() builds
 * the activity and advances the main looper by one second before a test looks for the activity it
 * started.
 */
package in.evtevo.gthink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.afollestad.materialdialogs.MaterialDialog;

import java.time.Duration;

import in.evtevo.gthink.activity.Dashboard_Activity;
import in.evtevo.gthink.activity.IntroActivity;
import in.evtevo.gthink.activity.LoginActivity;
import in.evtevo.gthink.activity.SplashActivity;
import in.evtevo.gthink.utility.PreferenceManager;
import in.evtevo.gthink.utility.SessionManager;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SplashTest extends ScreenSupport {

    private static SplashActivity splash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return splash;
    }

    private static void notFirstLaunch() {
        // Clearing the first-launch flag makes the splash skip the intro.
        new PreferenceManager(RuntimeEnvironment.getApplication()).setFirstTimeLaunch(false);
    }

    @Test
    public void theFirstLaunchShowsTheIntroWhoseButtonLeadsToLogin() throws Exception {
        // The intro's get-started button must open login and finish the intro.
        IntroActivity intro = next(splash(), IntroActivity.class);
        click(intro.getWindow().getDecorView(), R.id.get_started);
        next(intro, LoginActivity.class);
        assertEquals(true, intro.isFinishing());
    }

    @Test
    public void aLoggedInUserGoesToTheDashboardAndOthersToLogin() throws Exception {
        notFirstLaunch();
        // With the same preferences, one splash run without the login flag must open login and the
        // next, with it set, the dashboard.
        next(splash(), LoginActivity.class);
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(true);
        next(splash(), Dashboard_Activity.class);
    }

    @Test
    public void withNoNetworkTheRetryDialogWaitsForOne() throws Exception {
        notFirstLaunch();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so the retry can find it restored.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity splash = splash();
        // With no network nothing starts and a MaterialDialog with a retry button shows instead.
        assertNull(shadowOf(splash).getNextStartedActivity());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Two taps in a row with the network back: only one may lead on, which the last assert
        // checks after login starts.
        dialog.getCustomView().findViewById(R.id.retry).performClick();
        dialog.getCustomView().findViewById(R.id.retry).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        next(splash, LoginActivity.class);
        assertNull("a second tap too soon is ignored", shadowOf(splash).getNextStartedActivity());
    }
}
