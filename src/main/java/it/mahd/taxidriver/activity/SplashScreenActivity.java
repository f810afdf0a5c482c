package it.mahd.taxidriver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import it.mahd.taxidriver.Main;
import it.mahd.taxidriver.R;
import it.mahd.taxidriver.app.DDApplication;
import it.mahd.taxidriver.fragment.SelectTypeCardFragment;

/**
 * The launcher. Starts AdsunService and hosts the app-type choice (SelectTypeCardFragment), which
 * goes on to the login screen, or straight to the main screen when a login is stored.
 */
public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(((DDApplication) getApplication()).getRequestedOrientation());
        setContentView(R.layout.activity_splash_screen);
        // the service runs from the start: the login's Bluetooth check and the Bluetooth settings need it
        Main.startAdsunService(this);
        // After a recreation the fragment manager restores the fragment; adding it again would
        // stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container_splash, SelectTypeCardFragment.newInstance("", ""))
                    .commit();
        }
    }

    /** Opens the main screen as a new task (as LoginActivity does) and closes this one. */
    public void startMain() {
        Intent intent = new Intent(getApplicationContext(), Main.class);
        // CLEAR_TASK only takes effect with NEW_TASK; together they leave Main alone in the task,
        // so Back never returns here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * The splash stays under the login screen, which is not started as a new task.
     */
    public void startLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }
}
