/*
 * Shows the intro layout; a tap on the get_started view opens LoginActivity and then finishes this
 * activity, so the intro is not left on the back stack beneath the login screen.
 */
package in.evtevo.gthink.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import in.evtevo.gthink.R;

/**
 * The first-launch screen: says what the app does and leads to login.
 */
public class IntroActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        findViewById(R.id.get_started).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(IntroActivity.this, LoginActivity.class));
                finish();
            }
        });
    }
}
