/*
 * Shows a fare summary for a finished trip and, on confirmation, sends the payment to the server
 * and drives the meter through EventBus commands. onCreate reads a BundelThanhToanModel from the
 * intent extra "serialize_data", displays fare, promotion, extra fees and total, writes the total
 * into the payment model and copies the road toll and tip out of the fee map into fields. The pay
 * button posts the payment model as JSON on a thread-pool AsyncTask, and the callback parses a
 * ResultThanhToan and shows a result dialog. On success it posts a fee Command and a Success event
 * and stores the trip id on the application.
 */
package it.mahd.taxidriver.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenritor.network.util.HttpParamsList;
import com.fenritor.util.Log;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import it.mahd.taxidriver.R;
import it.mahd.taxidriver.app.DDApplication;
import it.mahd.taxidriver.event.Success;
import it.mahd.taxidriver.model.BundelThanhToanModel;
import it.mahd.taxidriver.model.Command;
import it.mahd.taxidriver.model.CuocModel;
import it.mahd.taxidriver.model.DieuXeDialog;
import it.mahd.taxidriver.model.ResultThanhToan;
import it.mahd.taxidriver.model.ThanhToanModel;
import it.mahd.taxidriver.network.RequestServer;
import it.mahd.taxidriver.network.Url;
import it.mahd.taxidriver.util.Util;
import it.mahd.taxidriver.util.UtilView;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TomTatFeeActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = TomTatFeeActivity.class.getSimpleName();

    /**
     * Loading dialog shown while the payment request runs; it is dismissed by the server callback
     * or by the one-minute timer, whichever comes first.
     */
    private Dialog dialogLoading;

    private TextView txtFee;

    private TextView txtPromotion;

    private TextView txtName;

    private TextView txtSubFee;

    private TextView txtTotalFee;

    private Button btnCancel;

    private Button btnThanhToan;

	private CheckBox cbNotDisplay;

    /**
     * Payment model posted to the server; taken from the bundle in onCreate, with its hash set
     * there.
     */
    private ThanhToanModel thanhToanModel;

    private BundelThanhToanModel bundelThanhToanModel;

    /**
     * Road toll and tip taken from the fee map in onCreate; each stays 0 when its key is absent,
     * and both go into the meter fee command after a successful payment.
     */
    double phi =0;
    double tip = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tom_tat_fee);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        txtFee = (TextView) findViewById(R.id.txtFeeTrip);
        txtName = (TextView) findViewById(R.id.txtName_passenger);
        txtSubFee = (TextView) findViewById(R.id.txtSubFee);
        txtPromotion = (TextView) findViewById(R.id.txtPromotion);
        txtTotalFee = (TextView) findViewById(R.id.txtTotalFee);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnThanhToan = (Button) findViewById(R.id.btnThanhToan);
        btnCancel.setOnClickListener(this);
        btnThanhToan.setOnClickListener(this);

        // Every following line reads from this extra, so the activity needs it to be present.
        bundelThanhToanModel = (BundelThanhToanModel) getIntent().getSerializableExtra("serialize_data");
        txtName.setText(bundelThanhToanModel.getName());
        txtFee.setText(UtilView.getFormatNumble1().format(bundelThanhToanModel.getMoney()) + " VND");
        txtPromotion.setText("-" + UtilView.getFormatNumble1().format(bundelThanhToanModel.getPromotion()) + " VND");
        // Sum of all values in the fee map, shown without the VND suffix used by the other
        // amounts.
        txtSubFee.setText(UtilView.getFormatNumble1().format(getSubFee(bundelThanhToanModel.getHashMap())));
        thanhToanModel = bundelThanhToanModel.getThanhToanModel();
        thanhToanModel.setHash(thanhToanModel.getSHA256());
        // Total = fare + all extra fees - promotion; e.g. fare 100000, fees {toll 15000, tip
        // 10000} and promotion 20000 give 100000 + 25000 - 20000 = 105000.
        double totalFee = bundelThanhToanModel.getMoney() + getSubFee(bundelThanhToanModel.getHashMap()) - bundelThanhToanModel.getPromotion();
        txtTotalFee.setText(UtilView.getFormatNumble1().format(totalFee) + " VND");
        // The total is stored as a decimal string, so 105000 is sent as "105000.0".
        bundelThanhToanModel.getThanhToanModel().setAmount(String.valueOf(totalFee));
        dialogLoading = UtilView.getDialogLoadingDot(this);

        // Road toll and tip are sent separately to the meter after payment
        HashMap<String,Double> hashMap  = bundelThanhToanModel.getHashMap();
        // Only the two known keys are copied; any other fee still counts in the total but is not
        // sent to the meter separately.
        if (hashMap != null && hashMap.size() >0){
            for (String key :hashMap.keySet()){
                if (key.equals("Phí đường bộ")){
                    phi = hashMap.get("Phí đường bộ");
                }
                if (key.equals("Tiền tip")){
                    tip = hashMap.get("Tiền tip");
                }
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop limits event delivery to the time the
        // screen is visible; the sticky subscriber receives the last posted event when it
        // registers.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ArrayList<CuocModel> cancelBooking) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                finish();
                break;
            case R.id.btnThanhToan:
                actionThanhToan(thanhToanModel);
                break;
            default:
                break;
        }
    }

    private DDApplication getApp()
    {
        return (DDApplication) getApplication();
    }

    private void actionThanhToan(ThanhToanModel thanhToanModel) {
        // The dialog is shown before the request so that the timeout started next can close it if
        // no answer arrives.
        dialogLoading.show();
        delayTimeout();

        HttpParamsList headers = new HttpParamsList();
        headers.put("Content-Type", "application/json");
        Log.d(TAG, "noi dung post: " + thanhToanModel.toPostContent());
        // Sends the JSON body with no form params; the callback gets null when there is no usable
        // response.
        new RequestServer(0, headers, thanhToanModel.toPostContent(), null, new RequestServer.ResultServerInterface() {
            @Override
            public void OnResultListener(String result) {
                if (dialogLoading != null && dialogLoading.isShowing()) {
                    dialogLoading.dismiss();
                }
                if (result != null) {
                    ResultThanhToan resultThanhToan;
                    try {
                        // A malformed body is reported the same way as no response; a body that
                        // parses to null shows no dialog, and only the loading dialog closes.
                        resultThanhToan = new Gson().fromJson(result, ResultThanhToan.class);
                    } catch (JsonParseException e) {
                        showDialogSuccess(false, "Xảy ra lỗi", "Xảy ra lỗi trong quá trình thanh toán vui lòng thử lại sau.");
                        return;
                    }
                    if (resultThanhToan != null) {
                        // Result code 1 is the only success case; any other code shows the
                        // server's description in a failure dialog.
                        if (resultThanhToan.getResult() == 1) {
                            showDialogSuccess(true, "Thành công", "Thanh toán thành công với mã giao dịch " + resultThanhToan.getTransactionNo());
                            // Builds the meter fee command from the extracted toll, tip and
                            // promotion plus the server's transaction number; the other arguments
                            // are fixed values.
                            String strCommandFee = Util.getCommandFee(String.valueOf(phi),
                                    String.valueOf(tip),
                                    String.valueOf(bundelThanhToanModel.getPromotion()),
                                    "0","0","5423",
                                    resultThanhToan.getTransactionNo(),"1254");
                            Command command = new Command();
                            command.setCmd(strCommandFee);
                            // Command and Success are posted for other subscribers, and the trip
                            // id is then saved on the application.
                            EventBus.getDefault().post(command);
                            Success success = new Success(true);
                            EventBus.getDefault().post(success);
                            getApp().setIdCuoc(bundelThanhToanModel.getIdCuoc());
                        } else {
                            showDialogSuccess(false, "Thất bại", resultThanhToan.getDescription());
                        }
                    }
                } else {
                    showDialogSuccess(false, "Xảy ra lỗi", "Xảy ra lỗi trong quá trình thanh toán vui lòng thử lại sau.");
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Url.getThanhToan(this));
    }

    /**
     * Adds every value of the map; an empty map gives 0, and the map must not be null. Called
     * twice in onCreate, once for the display and once for the total.
     */
    private double getSubFee(HashMap<String, Double> hashMap) {
        double sub = 0;
        for (Object obj : hashMap.values()) {
            sub += (double) obj;
        }
        return sub;
    }

    // Hides the loading dialog if the server has not answered within a minute
    private void delayTimeout(){
        // The Handler is created on the main thread, so the dismiss runs there 60000 ms later.
        // Each tap posts its own timer, and a timer only dismisses a dialog that is still showing.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialogLoading != null && dialogLoading.isShowing()) {
                    dialogLoading.dismiss();
                }
            }
        },1000 * 60);
    }

    private void showDialogSuccess(final boolean isSuccess, String title, String content) {
        // One layout serves both outcomes; isSuccess chooses the icon and whether the print button
        // is visible.
        final Dialog dialog = new DieuXeDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_pay_success);

        ImageView imgState = (ImageView) dialog.findViewById(R.id.img_state);
        TextView txtContent = (TextView) dialog.findViewById(R.id.txt_comment);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
        Button btnPrint = (Button) dialog.findViewById(R.id.btnPrint);
        if (isSuccess) {
            imgState.setBackgroundResource(R.drawable.success_icon);
            btnPrint.setVisibility(View.VISIBLE);
        } else {
            imgState.setImageResource(R.drawable.warning);
            btnPrint.setVisibility(View.GONE);
        }
        // Print acts only on success: it sends the meter print command and closes the activity. On
        // failure the button is hidden, and a click would only dismiss the dialog.
        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSuccess) {
                    Command command = new Command();
                    command.setCmd("*$$$$$$,METER|PRINT|CHECKSUM#\r\n");
                    EventBus.getDefault().post(command);
                    finish();
                }
                dialog.dismiss();
            }
        });
        txtContent.setText(content);
        txtTitle.setText(title);
        Button btnXacNhan = (Button) dialog.findViewById(R.id.btnXacNhan);
        // Confirming a success posts the vacant command to the meter and closes the activity; on
        // failure it only dismisses the dialog, so the driver stays on this screen and can pay
        // again.
        btnXacNhan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSuccess) {
                    Command command = new Command();
                    command.setCmd("*$$$$$$,METER|VACANT|096#\r\n");
                    EventBus.getDefault().post(command);
                    finish();
                }
                dialog.dismiss();
            }
        });
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_Up_Down;
        dialog.show();
    }
}
