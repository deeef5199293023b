/*
 * Shows a full-screen splash, starts Crashlytics, and stores the Android ID as device_id in
 * preferences on every launch. After a one-second delay it routes to onboarding on first launch,
 * to the dashboard if a session is logged in, and to login otherwise. Connectivity is checked both
 * before the timer starts and again when it fires, and being offline either time shows a
 * non-cancellable retry dialog that restarts the timer. The shared Handler lets onDestroy cancel a
 * route that is still pending.
 */
package in.evtevo.gthink.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;

import in.evtevo.gthink.R;
import in.evtevo.gthink.utility.AppUtil;
import in.evtevo.gthink.utility.OnSingleClickListener;
import in.evtevo.gthink.utility.PreferenceManager;
import in.evtevo.gthink.utility.SessionManager;

import io.fabric.sdk.android.Fabric;

public class SplashActivity extends BaseActivity {
    /**
     * Delay in milliseconds before routing.
     */
    private static int SPLASH_TIME_OUT = 1000;
    private PreferenceManager prefManager;
    private SessionManager session;
    String deviceId = "";
    private Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        // Window features must be requested before setContentView, so this order matters.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        init();
        // Overwrites device_id with the Android ID on each launch. SignUpActivity falls back to
        // this key's value.
        PreferenceManager.saveString(SplashActivity.this, "device_id", AppUtil.getAndroidId(this));

        // When offline at start, the timer is never started; only the retry dialog can start it.
        if (AppUtil.isNetworkAvailable(this)) {
            if (session.isLoggedIn()) {
                startTimer();
            } else {
                startTimer();
            }
        } else {
            RetryDialog();
        }


    }

    public void startTimer() {
        handler.postDelayed(new Runnable() {

            /*
             * Showing splash screen with a timer.
             */

            @Override
            public void run() {
                if (AppUtil.isNetworkAvailable(SplashActivity.this)) {
                    if (prefManager.isFirstTimeLaunch()) {
                        launchOnBoardScreen();
                        // The first-launch flag is cleared after onboarding starts, so later
                        // launches go on to the session check.
                        prefManager.setFirstTimeLaunch(false);
                    } else if (session.isLoggedIn()) {
                        launchHomeScreen();
                    } else {
                        launchLoginScreen();
                    }
                 } else {
                    RetryDialog();
                }


            }
        }, SPLASH_TIME_OUT);
    }


    // A splash left before its time starts no screen
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    public void init() {
        prefManager = new PreferenceManager(SplashActivity.this);
        session = new SessionManager(getApplicationContext());

    }

    public void launchHomeScreen() {

        Intent main = new Intent(SplashActivity.this, Dashboard_Activity.class);
        startActivity(main);
        finish();

    }

    public void launchLoginScreen() {
        Intent login = new Intent(SplashActivity.this, LoginActivity.class);
        startActivity(login);
        finish();
    }


    public void launchOnBoardScreen() {
        Intent intro = new Intent(SplashActivity.this, IntroActivity.class);
        startActivity(intro);
        finish();


    }

    public void RetryDialog() {
        // The custom layout must contain a view with id retry, or the listener setup below fails.
        final MaterialDialog dialog = new MaterialDialog.Builder(this).customView(R.layout.connection_dialog, false).build();
        Button ok = (Button) dialog.getCustomView().findViewById(R.id.retry);
        ok.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                dialog.hide();
                dialog.dismiss();
                // If the device is still offline when the restarted timer fires, a new retry
                // dialog appears.
                startTimer();

            }
        });

        // The dialog cannot be cancelled, so the retry button is the only way past it.
        dialog.setCancelable(false);

        dialog.show();
    }

}
