/*
 * Edits two user preferences: how a ride offer is accepted and whether screens stay portrait. The
 * radio group is mapped from the stored integer by idOf and back in save(). On save the whole
 * model is serialized with Gson into the app's SettingUser value, then a toast is shown and the
 * screen closes.
 */
package it.mahd.taxidriver.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;

import it.mahd.taxidriver.R;
import it.mahd.taxidriver.app.DDApplication;
import it.mahd.taxidriver.model.SettingUserModel;

/**
 * The driver's own settings (drawer entry "settings"), the SettingUserModel fields the app reads:
 * how a ride offer is accepted (cachNhanDiem: 0 button, 1 tap, 2 slide for a taxi only; NhanDiemActivity) and
 * portrait-only screens (DDApplication.getRequestedOrientation). Stored in pref SettingUser.
 */
public class SettingUserActivity extends AppCompatActivity {
    private RadioGroup rgCachNhanDiem;
    private CheckBox cbOnlyPortrait;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the saved portrait-only choice to this screen too; a change made here takes
        // effect on screens opened later.
        setRequestedOrientation(getApp().getRequestedOrientation());
        setContentView(R.layout.activity_setting_user);
        setTitle(R.string.setting_app);
        rgCachNhanDiem = (RadioGroup) findViewById(R.id.rg_cach_nhan_diem);
        cbOnlyPortrait = (CheckBox) findViewById(R.id.cb_only_portrait);

        // the ride-hailing offer screen (NhanDiemActivityKDV) has no slide bar
        findViewById(R.id.rb_nhan_keo).setVisibility(getApp().isKDV() ? View.GONE : View.VISIBLE);
        // Loaded fresh each time, so the form always starts from what is stored.
        SettingUserModel setting = getApp().getSettingUser();
        rgCachNhanDiem.check(idOf(setting.getCachNhanDiem()));
        cbOnlyPortrait.setChecked(setting.isOnlyportrait());

        ((Button) findViewById(R.id.btn_save_setting)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private DDApplication getApp() {
        return (DDApplication) getApplication();
    }

    /**
     * Maps a stored value to its radio button; for example 1 gives the tap button and 5 falls back
     * to the button choice.
     */
    private static int idOf(int cachNhanDiem) {
        switch (cachNhanDiem) {
            case 1:
                return R.id.rb_nhan_cham;
            case 2:
                return R.id.rb_nhan_keo;
            default:
                return R.id.rb_nhan_nut;
        }
    }

    private void save() {
        SettingUserModel setting = getApp().getSettingUser();
        int checked = rgCachNhanDiem.getCheckedRadioButtonId();
        // Reverse mapping; with nothing checked the group returns -1, which also saves 0.
        setting.setCachNhanDiem(checked == R.id.rb_nhan_cham ? 1 : checked == R.id.rb_nhan_keo ? 2 : 0);
        setting.setOnlyportrait(cbOnlyPortrait.isChecked());
        // Saved as Gson JSON of the whole model, so fields this screen does not edit keep their
        // loaded values.
        getApp().SettingUser.setValue(new Gson().toJson(setting));
        Toast.makeText(this, R.string.start_saved, Toast.LENGTH_SHORT).show();
        finish();
    }
}
