/*
 * Screen for choosing the taximeter and driving the Bluetooth connection. The device line is read
 * from the app's SettingMode. A pick from BluetoothActivity is written to the setting and to the
 * BtAddress/BtName values, then a CONNECT command is posted. The connect and disconnect buttons
 * only post BluetoothEvent commands on the default EventBus. The state line changes only when
 * CONNECTED or DISCONNECTED events arrive while the screen is started.
 */
package it.mahd.taxidriver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import it.mahd.taxidriver.R;
import it.mahd.taxidriver.app.DDApplication;
import it.mahd.taxidriver.event.BluetoothEvent;
import it.mahd.taxidriver.model.SettingMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Bluetooth settings of the login menu: shows the taximeter in the settings and whether the
 * service is connected to it; picks another meter (BluetoothActivity, saved in the settings and
 * BtAddress / BtName), and asks the service to connect or disconnect (BluetoothEvent).
 */
public class ConnectBluetoothActivity extends Activity implements View.OnClickListener {
    /**
     * Matches the request in onClick with the result in onActivityResult.
     */
    private static final int REQUEST_PICK_DEVICE = 1;

    private TextView txtDevice;
    private TextView txtState;

    private DDApplication getApp() {
        return (DDApplication) getApplication();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_bluetooth);
        setTitle(R.string.service_bt_settings);
        txtDevice = findViewById(R.id.txt_bt_device);
        txtState = findViewById(R.id.txt_bt_state);
        // Default text until a CONNECTED/DISCONNECTED event arrives; since the subscription is
        // sticky, the last one posted is delivered as soon as onStart registers.
        txtState.setText(R.string.service_bt_disconnected);
        findViewById(R.id.btn_bt_pick).setOnClickListener(this);
        findViewById(R.id.btn_bt_connect).setOnClickListener(this);
        findViewById(R.id.btn_bt_disconnect).setOnClickListener(this);
        showDevice();
    }

    private void showDevice() {
        SettingMode setting = getApp().getSetting();
        txtDevice.setText(setting.getBluetoothName() + "\n" + setting.getBluetoothAddress());
    }

    @Override
    public void onClick(View v) {
        SettingMode setting = getApp().getSetting();
        switch (v.getId()) {
            case R.id.btn_bt_pick:
                startActivityForResult(new Intent(this, BluetoothActivity.class), REQUEST_PICK_DEVICE);
                break;
            case R.id.btn_bt_connect:
                // Posts a command only; the state line updates when the subscriber answers with
                // CONNECTED or DISCONNECTED.
                EventBus.getDefault().post(new BluetoothEvent(BluetoothEvent.BluetoothCommand.CONNECT));
                break;
            case R.id.btn_bt_disconnect:
                EventBus.getDefault().post(new BluetoothEvent(BluetoothEvent.BluetoothCommand.DISCONNECT));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick (Back in BluetoothActivity) is ignored and the saved device is kept.
        if (requestCode == REQUEST_PICK_DEVICE && resultCode == RESULT_OK && data != null) {
            String address = data.getStringExtra(BluetoothActivity.EXTRA_DEVICE_ADDRESS);
            String name = data.getStringExtra(BluetoothActivity.EXTRA_DEVICE_NAME);
            SettingMode setting = getApp().getSetting();
            setting.setBluetoothAddress(address);
            setting.setBluetoothName(name);
            // The whole setting is written back after both fields change.
            getApp().setSetting(setting);
            // The app-level values are updated alongside the setting; a missing name is stored as
            // an empty string.
            getApp().BtAddress.setValue(address);
            getApp().BtName.setValue(name == null ? "" : name);
            showDevice();
            // Connects at once to the device just chosen.
            EventBus.getDefault().post(new BluetoothEvent(BluetoothEvent.BluetoothCommand.CONNECT));
        }
    }

    /** The service's link state. */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(BluetoothEvent event) {
        // This screen receives its own CONNECT/DISCONNECT posts too; they fall through both
        // branches and leave the text unchanged.
        if (event.getCommand() == BluetoothEvent.BluetoothCommand.CONNECTED) {
            txtState.setText(R.string.service_bt_connected);
        } else if (event.getCommand() == BluetoothEvent.BluetoothCommand.DISCONNECTED) {
            txtState.setText(R.string.service_bt_disconnected);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered from onStart to onStop only, so events posted while the screen is stopped do
        // not touch its views.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
