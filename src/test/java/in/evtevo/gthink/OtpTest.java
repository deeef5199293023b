/*
 * Tests OTP verification against the backend from startStandIns, with the user registered straight
 * into the backend so that login sends an OTP. The right code, read back through Backend.otp, must
 * open the dashboard and save the user's details; a wrong one must show the backend's INFO and
 * leave the user logged out on the same screen.
 */
package in.evtevo.gthink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import in.evtevo.gthink.activity.Dashboard_Activity;
import in.evtevo.gthink.activity.LoginActivity;
import in.evtevo.gthink.activity.OTPActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

public class OtpTest extends ScreenSupport {

    /**
     * Signs in from the login screen with the ten digits given and returns the OTPActivity that
     * login starts.
     */
    private OTPActivity loginAs(String mobile) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.user_mobile, mobile);
        click(login.getWindow().getDecorView(), R.id.signin);
        return next(login, OTPActivity.class);
    }

    @Test
    public void theOtpTheBackendSentLogsTheUserIn() throws Exception {
        // The backend keys users by the full number with 91 first, while the form takes only the
        // ten digits.
        startStandIns().backend.register(form("Asha", "919800000001"), null);
        OTPActivity otp = loginAs("9800000001");
        type(otp, R.id.et_otp, standIns.backend.otp("919800000001"));
        click(otp.getWindow().getDecorView(), R.id.verify_otp);

        next(otp, Dashboard_Activity.class);
        assertTrue(loggedIn());
        assertTrue(otp.isFinishing());
        assertEquals("Asha", saved("name"));
        assertEquals("true", saved("is_parent"));
        // A parent gets every roomid in rooms.json, in file order, joined as a list's toString.
        assertEquals("[1, 2, 3]", saved("room_permissions"));
    }

    @Test
    public void aWrongOtpShowsTheBackendsInfoAndStays() throws Exception {
        startStandIns().backend.register(form("Asha", "919800000001"), null);
        OTPActivity otp = loginAs("9800000001");
        // Picks a code that cannot be the real one: 0000, or 1111 when 0000 is the OTP.
        String wrong = standIns.backend.otp("919800000001").equals("0000") ? "1111" : "0000";
        type(otp, R.id.et_otp, wrong);
        click(otp.getWindow().getDecorView(), R.id.verify_otp);

        waitForToast("Invalid OTP");
        assertFalse(otp.isFinishing());
        assertNull(shadowOf(otp).getNextStartedActivity());
        assertFalse(loggedIn());
    }
}
