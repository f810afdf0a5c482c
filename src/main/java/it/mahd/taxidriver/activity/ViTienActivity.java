/*
 * Shows the driver's two wallet balances and lets the driver transfer money from the secondary
 * wallet. Balances first come from the application's root taxi model and are refreshed by sticky
 * TaxiModelNew events received while the screen is visible. Each update also toggles a warning
 * button by comparing the main balance with a threshold from the server config. The transfer
 * dialog parses the typed amount, posts it with the session token to the transfer URL and reports
 * the status or the server's error message in a dialog.
 */
package it.mahd.taxidriver.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenritor.network.util.HttpParamsList;

import it.mahd.taxidriver.R;
import it.mahd.taxidriver.app.DDApplication;
import it.mahd.taxidriver.model.TaxiModelNew;
import it.mahd.taxidriver.network.RequestServer;
import it.mahd.taxidriver.network.Url;
import it.mahd.taxidriver.util.NumberTextWatcherCommon;
import it.mahd.taxidriver.util.UtilView;

import java.text.DecimalFormat;
import java.text.ParseException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ViTienActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Main wallet balance; its value also decides whether the warning button is visible.
     */
    private TextView txtViTien;
    /**
     * Secondary balance; it is shown but not compared with any threshold.
     */
    private TextView txtViTaiKhoan;
    private Button btnLichSuVi;
    /**
     * Loading dialog shown during the transfer request and dismissed first in its callback.
     */
    private Dialog dialogLoading;
    private Button btnChuyenTien;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is taken from the application before the layout is set.
        setRequestedOrientation(getApp().getRequestedOrientation());
        setContentView(R.layout.activity_vi_tien);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Ví của tôi");

        btnLichSuVi = (Button) findViewById(R.id.btn_lichsu_vi);
        btnLichSuVi.setOnClickListener(this);
        btnChuyenTien = (Button) findViewById(R.id.btnChuyenTien);
        btnChuyenTien.setOnClickListener(this);

        dialogLoading = UtilView.getDialogLoading(this);

        txtViTien = (TextView) findViewById(R.id.txt_tien_in_vi);
        txtViTaiKhoan = (TextView) findViewById(R.id.txt_tien_in_vi_phu);
        // When the root model is absent, the balance views keep their layout text until a
        // TaxiModelNew event arrives.
        if (getApp() != null) {
            if (getApp().getRootTaxiModel() != null) {
                txtViTien.setText(UtilView.getFormatNumble().format(getApp().getRootTaxiModel().getViTien()) + " VND");
                txtViTaiKhoan.setText(UtilView.getFormatNumble().format(getApp().getRootTaxiModel().getViTien2()) + " VND");
                checkViTien(getApp().getRootTaxiModel().getViTien());
            }
        }

        ((ImageButton) findViewById(R.id.btnWarning)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilView.showDialogComfirmNotCancel(ViTienActivity.this,"Thông báo","Số tiền trong ví thấp hơn số tiền tối thiểu được phép nhận tin điều xe, vui lòng nạp tiền để tiếp tục sử dụng",null);
            }
        });

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here delivers the last sticky TaxiModelNew at once, so the balances shown in
        // onCreate are replaced each time the screen becomes visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(TaxiModelNew tmn) {
        // A null event is ignored, and the previous balances stay on screen.
        if (tmn != null) {
            txtViTien.setText(UtilView.getFormatNumble().format(tmn.getViTien()) + " VND");
            txtViTaiKhoan.setText(UtilView.getFormatNumble().format(tmn.getViTien2()) + " VND");
            checkViTien(tmn.getViTien());
        }
    }

    // Shows the warning button when the wallet is below the dispatch threshold
    private void checkViTien(double money){
        // Strict comparison: with a threshold of 50000, a balance of 50000 hides the warning and
        // 49999 shows it.
        if (money < getApp().getConfigServer().getGioiHanViTienKhongDieu()){
            findViewById(R.id.btnWarning).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.btnWarning).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_lichsu_vi:
                Intent intent = new Intent(ViTienActivity.this, LichSuViActivity.class);
                startActivity(intent);
                break;
            case R.id.btnChuyenTien:
                showDialogChuyenTien();
            default:
                break;
        }
    }

    private DDApplication getApp() {
        return (DDApplication) getApplication();
    }

    private void showDialogChuyenTien() {
        // Used only to parse the typed amount and to supply the locale's grouping separator.
        final DecimalFormat formatter = new DecimalFormat("#,###.##");
        formatter.setDecimalSeparatorAlwaysShown(true);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_chuyen_tien, null);
        dialog.setContentView(view);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not cancelable, so the dialog closes only through its cancel button or a parsed server
        // reply.
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.MyCustomTheme;

        final EditText editText = (EditText) view.findViewById(R.id.edt_sotien_chuyen);
        editText.addTextChangedListener(new NumberTextWatcherCommon(editText));
        Button btnCancelChuyen = (Button) view.findViewById(R.id.btn_cancel);
        Button btnXacNhanChuyen = (Button) view.findViewById(R.id.btn_xacnhan);
        btnCancelChuyen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnXacNhanChuyen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Number sotien_chuyen = 0;
                // Grouping separators are removed before parsing; e.g. with ',' as the separator,
                // "1,500,000" becomes "1500000" and parses to 1500000.
                String strChange = editText.getText().toString().replace(String.valueOf(formatter.getDecimalFormatSymbols().getGroupingSeparator()), "");

                // An entry that cannot be parsed leaves the amount at 0, which the next check
                // treats as nothing to send.
                try {
                    sotien_chuyen = formatter.parse(strChange);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Only the integer part is compared, so 0 and any amount below 1, such as 0.5,
                // send no request and leave the dialog open.
                if (sotien_chuyen.intValue() == 0) {
                    return;
                } else {
                    dialogLoading.show();
                    HttpParamsList headers = new HttpParamsList();
                    // The session token goes in a header and the amount goes in a form parameter.
                    headers.put("token", getApp().Token.getValue());
                    HttpParamsList params = new HttpParamsList();
                    // DecimalFormat.parse returns a Long for whole values and a Double otherwise,
                    // so 1500000 is sent as "1500000" and 1500.5 as "1500.5".
                    params.put("sotien", String.valueOf(sotien_chuyen));
                    RequestServer server = new RequestServer(1, headers, null, params, new RequestServer.ResultServerInterface() {
                        @Override
                        public void OnResultListener(String result) {
                            dialogLoading.dismiss();
                            if (result != null) {
                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(result);
                                    // The input dialog closes only once the body parses as JSON;
                                    // after a null or unparseable reply it stays open so the
                                    // amount can be sent again.
                                    dialog.dismiss();
                                    // Status 1 means success; any other status shows the server's
                                    // message, and a missing status or message key ends in the
                                    // JSON error branch.
                                    if (jsonObject.getInt("status") == 1) {
                                        UtilView.showDialogState(ViTienActivity.this, true, 3);
                                    } else {
                                        String message = jsonObject.getString("message");
                                        UtilView.showDialogWithContent(ViTienActivity.this, "Thông báo", message);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    UtilView.showDialogWithContent(ViTienActivity.this, "Thông báo", "Đã xảy ra lỗi, vui lòng thử lại");
                                }
                            }else {
                                UtilView.showDialogWithContent(ViTienActivity.this, "Thông báo", "Đã xảy ra lỗi, vui lòng thử lại");
                            }
                        }
                    });
                    server.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Url.chuyentien2sang1(ViTienActivity.this));
                }
            }
        });
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow, enabled in onCreate, closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
