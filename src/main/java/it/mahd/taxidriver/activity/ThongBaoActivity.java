/*
 * Shows a full-screen notice that can appear over the lock screen. Its text is HTML, and it also
 * shows an optional text size and a formatted creation time, all read from the launching intent.
 * Between onStart and onStop it sets the static isRunning flag and is registered with the default
 * EventBus, so posted events can replace the text or close the notice. The OK button and the home
 * action both close it.
 */
package it.mahd.taxidriver.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import it.mahd.taxidriver.R;
import it.mahd.taxidriver.app.DDApplication;
import it.mahd.taxidriver.model.MessageImageModel;
import it.mahd.taxidriver.model.TaxiModelNew;
import it.mahd.taxidriver.util.UtilView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThongBaoActivity extends AppCompatActivity {
    /**
     * Static, so it is shared across instances; set true in onStart and false in onStop.
     */
    public static boolean isRunning;
    /**
     * Stays at 15 unless the intent carries "Extra_Data_Text_Size".
     */
    public float textSize = 15;

    private TextView txtContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the orientation held by the application object, so every screen that reads it is
        // locked the same way.
        setRequestedOrientation(getApp().getRequestedOrientation());

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.server_info);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        // These four flags let the notice wake the screen, keep it on, and show above the
        // keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        txtContent =  (TextView) findViewById(R.id.server_info_cotent);
        Button btnOk = (Button) findViewById(R.id.server_info_ok);

        String text = getIntent().getStringExtra("Extra_Data");
        if (getIntent().hasExtra("Extra_Data_Text_Size")) {
            textSize = getIntent().getFloatExtra("Extra_Data_Text_Size", 15);
        }
        txtContent.setText(UtilView.fromHtml(text));
        txtContent.setTextSize(textSize);
        TextView txtTime =  (TextView) findViewById(R.id.txtTime);
        txtTime.setText(UtilView.StringToDateString7(getIntent().getStringExtra("Extra_Data_Time_Create")));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    //region EventBus
    // Called when a MessageImageModel is posted
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(MessageImageModel messageImage) {
        if (messageImage != null){
            txtContent.setText(UtilView.fromHtml(messageImage.getContent()));
            // A size of zero or less keeps whatever size is already set.
            if (messageImage.getTextSize() > 0) {
                txtContent.setTextSize(messageImage.getTextSize());
            }
        }
    }

    // Closes the data or GPS warning once valid data arrives
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(TaxiModelNew model) {
        if(model != null && !model.isError()){
            // Only an exact match with the resource string closes the notice, so any other message
            // stays open.
            if (txtContent.getText().toString().equals(getString(R.string.notyfication_off_data))) {
                finish();
            }

            // The GPS notice needs both conditions: no error and GPS reported present.
            if (model.isGps()){
                if (txtContent.getText().toString().equals(getString(R.string.notyfication_lost_gps))) {
                    finish();
                }
            }
        }
    }

    //endregion

    private DDApplication getApp() {
        return (DDApplication) getApplication();
    }
    @Override
    public void onStart() {
        super.onStart();
        ThongBaoActivity.isRunning = true;
        // Because the subscribers are sticky, registering here delivers the last posted
        // MessageImageModel and TaxiModelNew at once.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering here means events posted while stopped only arrive after the next onStart.
        ThongBaoActivity.isRunning = false;
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home action closes the notice just as the OK button does.
            case android.R.id.home: {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
