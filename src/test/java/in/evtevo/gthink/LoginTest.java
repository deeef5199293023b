/*
 * Tests the login and sign-up forms: input checks that answer with a toast or a field error and
 * open no dialog, and the requests that reach the backend from startStandIns. A login with an
 * unknown number must show the backend's INFO text, and a second attempt must reuse Volley's
 * dispatcher threads rather than start more, which requestThreads counts. A complete sign-up must
 * lead to OTPActivity with the phone and gender saved and an OTP issued.
 */
package in.evtevo.gthink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;

import in.evtevo.gthink.activity.LoginActivity;
import in.evtevo.gthink.activity.OTPActivity;
import in.evtevo.gthink.activity.SignUpActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ScreenSupport {

    @Test
    public void anEmptyOrInvalidNumberShowsAToastAndSendsNothing() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.getWindow().getDecorView(), R.id.signin);
        // An empty number fails first; five digits then fail the validity check.
        assertEquals("Mobile number should not be empty!", ShadowToast.getTextOfLatestToast());
        type(login, R.id.user_mobile, "98765");
        click(login.getWindow().getDecorView(), R.id.signin);
        assertEquals("Not valid mobile number", ShadowToast.getTextOfLatestToast());
        // No dialog was shown, which the test takes as proof that no request went out.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void anUnregisteredNumberShowsTheBackendsInfo() throws Exception {
        startStandIns();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.user_mobile, "9811111111");
        click(login.getWindow().getDecorView(), R.id.signin);
        // The backend answers an unknown phone with status 400 and this INFO, and the toast must
        // show it word for word.
        waitForToast("User not registered, please sign up");

        long threads = requestThreads();
        // Clearing the toast stops waitForToast from matching the first attempt's message.
        ShadowToast.reset();
        click(login.getWindow().getDecorView(), R.id.signin);
        waitForToast("User not registered, please sign up");
        assertEquals("a second sign-in starts no new request threads", threads, requestThreads());
    }

    /**
     * Counts live NetworkDispatcher and CacheDispatcher threads in the whole JVM; each started
     * Volley RequestQueue adds one cache dispatcher and, by default, four network dispatchers, so
     * a new queue per request would raise the count.
     */
    private static long requestThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread instanceof NetworkDispatcher || thread instanceof CacheDispatcher).count();
    }

    /**
     * Opens sign-up with a valid name, ten-digit phone and email typed, leaving gender and the
     * terms box untouched so each test sets what it needs.
     */
    private static SignUpActivity filledSignUp() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(signUp, R.id.et_usertxt, "Ravi");
        type(signUp, R.id.et_phntxt, "9822222222");
        type(signUp, R.id.actv_email, "ravi@example.com");
        return signUp;
    }

    @Test
    public void signUpAsksForAGenderAndTheTerms() {
        SignUpActivity signUp = filledSignUp();
        click(signUp.getWindow().getDecorView(), R.id.signup);
        // Gender is checked before the terms: the first tap reports no gender, and after picking
        // male the terms are next.
        assertEquals("Please select a gender", ShadowToast.getTextOfLatestToast());
        click(signUp.getWindow().getDecorView(), R.id.malebtn_layout);
        click(signUp.getWindow().getDecorView(), R.id.signup);
        assertEquals("Please accept the terms and conditions", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void signUpMarksAnEmptyNameABadPhoneAndABadEmail() {
        SignUpActivity signUp = filledSignUp();
        // A name of a single space must be reported as empty.
        type(signUp, R.id.et_usertxt, " ");
        click(signUp.getWindow().getDecorView(), R.id.signup);
        assertEquals("This field should not be empty", ((TextView) signUp.findViewById(R.id.et_usertxt)).getError().toString());
        type(signUp, R.id.et_usertxt, "Ravi");
        // Five digits fail the ten-digit rule; the phone is then put back so only the email is
        // wrong on the last tap.
        type(signUp, R.id.et_phntxt, "98222");
        click(signUp.getWindow().getDecorView(), R.id.signup);
        assertEquals("Enter a valid 10 digit mobile number", ((TextView) signUp.findViewById(R.id.et_phntxt)).getError().toString());
        type(signUp, R.id.et_phntxt, "9822222222");
        type(signUp, R.id.actv_email, "ravi@");
        click(signUp.getWindow().getDecorView(), R.id.signup);
        assertEquals("Enter a valid email address", ((TextView) signUp.findViewById(R.id.actv_email)).getError().toString());
        // None of the three errors may raise a toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signUpReachesTheOtpScreen() throws Exception {
        startStandIns();
        SignUpActivity signUp = filledSignUp();
        click(signUp.getWindow().getDecorView(), R.id.femalebtn_layout);
        ((CheckBox) signUp.findViewById(R.id.cb_terms_condition)).setChecked(true);
        click(signUp.getWindow().getDecorView(), R.id.signup);

        OTPActivity otp = next(signUp, OTPActivity.class);
        assertEquals("SIGNUP", otp.getIntent().getStringExtra("screen"));
        // The ten digits typed are saved with 91 in front, the form the backend keys its OTPs by.
        assertEquals("919822222222", saved("phone"));
        assertEquals("Female", saved("gender"));
        // The backend formats OTPs with %04d, so any code is four digits (37 becomes 0037);
        // finding one proves add_user reached it.
        assertEquals(4, standIns.backend.otp("919822222222").length());
    }
}
