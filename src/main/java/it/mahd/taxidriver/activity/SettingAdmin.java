/*
 * Admin form over the app's SettingMode. onCreate fills the fields from the saved setting and the
 * two switches from the app's IsSongSong and IsCheckDistance values. save() writes every field
 * back, mirrors the two switches into those values, stores the setting, logs the taxi number and
 * finishes with RESULT_OK. The result extras carry the setting's Bluetooth address and name under
 * BluetoothActivity's keys, so a caller can treat the result like a device pick.
 */
package it.mahd.taxidriver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import it.mahd.taxidriver.R;
import it.mahd.taxidriver.app.DDApplication;
import it.mahd.taxidriver.model.SettingMode;

/**
 * Admin settings, opened by LoginActivity after the admin login: company code, taxi number,
 * Bluetooth meter use and check at login, whether the driver may set up Bluetooth and the taxi
 * number himself, parallel mode (IsSongSong) and the distance check at login (IsCheckDistance).
 * Save stores the setting and returns RESULT_OK with the setting's Bluetooth device (the login
 * screen reads the result as a device pick).
 */
public class SettingAdmin extends AppCompatActivity {
    private EditText edtMaCongTy;
    private EditText edtSoTai;
    private CheckBox cbUseBluetooth;
    private CheckBox cbCheckBluetooth;
    private CheckBox cbUserSettingBT;
    private CheckBox cbUserSetSoTai;
    private CheckBox cbSongSong;
    private CheckBox cbCheckDistance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_admin);
        setTitle(R.string.start_admin_title);
        edtMaCongTy = (EditText) findViewById(R.id.edt_macongty);
        edtSoTai = (EditText) findViewById(R.id.edt_sotai_admin);
        cbUseBluetooth = (CheckBox) findViewById(R.id.cb_use_bluetooth);
        cbCheckBluetooth = (CheckBox) findViewById(R.id.cb_check_bluetooth);
        cbUserSettingBT = (CheckBox) findViewById(R.id.cb_user_setting_bt);
        cbUserSetSoTai = (CheckBox) findViewById(R.id.cb_user_set_sotai);
        cbSongSong = (CheckBox) findViewById(R.id.cb_song_song);
        cbCheckDistance = (CheckBox) findViewById(R.id.cb_check_distance);

        // Each open starts from the current saved setting, so unsaved edits from an earlier visit
        // are lost.
        SettingMode setting = getApp().getSetting();
        edtMaCongTy.setText(setting.getMacongty());
        edtSoTai.setText(setting.getSotai());
        cbUseBluetooth.setChecked(setting.isUseBluetooth());
        cbCheckBluetooth.setChecked(setting.isCheckBluetooth());
        cbUserSettingBT.setChecked(setting.isUserSettingBT());
        cbUserSetSoTai.setChecked(setting.isUserSetSoTai());
        // as the screens read them
        cbSongSong.setChecked(getApp().IsSongSong.getValue());
        // Read from the app value, not the setting, the same way as IsSongSong above.
        cbCheckDistance.setChecked(getApp().IsCheckDistance.getValue());

        ((Button) findViewById(R.id.btn_save_admin)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private DDApplication getApp() {
        return (DDApplication) getApplication();
    }

    private void save() {
        SettingMode setting = getApp().getSetting();
        // Company code and taxi number are saved trimmed; an empty entry is stored as an empty
        // string.
        setting.setMacongty(edtMaCongTy.getText().toString().trim());
        setting.setSotai(edtSoTai.getText().toString().trim());
        setting.setUseBluetooth(cbUseBluetooth.isChecked());
        setting.setCheckBluetooth(cbCheckBluetooth.isChecked());
        setting.setUserSettingBT(cbUserSettingBT.isChecked());
        setting.setUserSetSoTai(cbUserSetSoTai.isChecked());
        // Written to the setting and to the app values below, so screens that read IsSongSong or
        // IsCheckDistance see the change without reloading the setting.
        setting.setSongSong(cbSongSong.isChecked());
        setting.setCheckDistance(cbCheckDistance.isChecked());
        getApp().IsSongSong.setValue(cbSongSong.isChecked());
        getApp().IsCheckDistance.setValue(cbCheckDistance.isChecked());
        // Stored once every field is set.
        getApp().setSetting(setting);
        getApp().Logs.writeLog("SettingAdmin", "save", "Admin luu cai dat so tai " + setting.getSotai());

        Intent data = new Intent();
        // This form does not change the device, so these extras repeat the device already in the
        // setting.
        data.putExtra(BluetoothActivity.EXTRA_DEVICE_ADDRESS, setting.getBluetoothAddress());
        data.putExtra(BluetoothActivity.EXTRA_DEVICE_NAME, setting.getBluetoothName());
        setResult(RESULT_OK, data);
        finish();
    }
}
