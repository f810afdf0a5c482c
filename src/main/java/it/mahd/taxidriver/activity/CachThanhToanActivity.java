/*
 * Lets the driver choose how a trip is paid, using the BundelThanhToanModel passed in the
 * "serialize_data" extra. The card button forwards that model to FullScannerActivity. The cash
 * button posts a fee Command on EventBus, then asks whether to print a receipt and posts one of
 * two fixed commands. Either answer stores the trip id in DDApplication and finishes. The screen
 * is subscribed to EventBus only between onStart and onStop, and a sticky Success with isSuccess
 * true closes it.
 */
package it.mahd.taxidriver.activity;

import android.app.ActivityOptions;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import it.mahd.taxidriver.R;
import it.mahd.taxidriver.app.DDApplication;
import it.mahd.taxidriver.event.Success;
import it.mahd.taxidriver.model.BundelThanhToanModel;
import it.mahd.taxidriver.model.Command;
import it.mahd.taxidriver.model.CuocModel;
import it.mahd.taxidriver.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CachThanhToanActivity extends AppCompatActivity implements View.OnClickListener {
    private BundelThanhToanModel bundelThanhToanModel;
    private Button btnTienMat, btnThanhToanThe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cach_thanh_toan);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Cách Thức thanh toán");

        //----------------------------------BTN------------------------------------//
        btnThanhToanThe = (Button) findViewById(R.id.btnThanhToanThe);
        btnTienMat = (Button) findViewById(R.id.btnTienMat);
        btnThanhToanThe.setOnClickListener(this);
        btnTienMat.setOnClickListener(this);

        Serializable serializable = getIntent().getSerializableExtra("serialize_data");
        // The caller must supply this extra. Otherwise the model is null, and onResume and both
        // buttons dereference it.
        bundelThanhToanModel = (BundelThanhToanModel) serializable;

    }

    @Override
    protected void onStart() {
        // Register
        super.onStart();
        // Paired with unregister in onStop. Because the subscribers are sticky, the last posted
        // Success is delivered as soon as registration happens, so an earlier successful one
        // closes this screen immediately.
        EventBus.getDefault().register(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The null check keeps equals from running on a null id. When the app's stored trip id
        // equals this model's id, that payment has already been handled, for example by the
        // receipt dialog below, so returning here finishes the screen.
        if (getApp().getIdCuoc()!=null){
            if (getApp().getIdCuoc().equals( bundelThanhToanModel.getIdCuoc())) {
                finish();
            }
        }

    }

    private DDApplication getApp() {
        return (DDApplication) getApplication();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN,sticky =  true)
    public void onEvent(ArrayList<CuocModel> listCuoc) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN,sticky =  true)
    public void onEvent(Success success) {
        // Only a non-null Success whose isSuccess is true closes the screen.
        if (success!=null) {
            if (success.isSuccess()) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.btnThanhToanThe: {
                // Passes the same model on and starts the next screen with the custom enter and
                // exit animations.
                Intent i2 = new Intent(CachThanhToanActivity.this, FullScannerActivity.class);
                i2.putExtra("serialize_data", bundelThanhToanModel);
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.animation, R.anim.animation2).toBundle();
                startActivity(i2, bndlanimation);
                break;
            }

            case R.id.btnTienMat: {
                // Both amounts default to 0 when the map is null, empty or lacks the key. For
                // example, {"Phí đường bộ"=15000.0, "Tiền tip"=5000.0} yields the strings
                // "15000.0" and "5000.0" below, since String.valueOf renders a double with a
                // decimal part.
                double phiDuongBo = 0;
                double tip = 0;
                HashMap<String, Double> HashMap = bundelThanhToanModel.getHashMap();

                if (HashMap != null && HashMap.size() > 0) {
                    Set<String> keys = HashMap.keySet();
                    for (String key : keys) {
                        if (key.equals("Phí đường bộ")) {
                            phiDuongBo = HashMap.get("Phí đường bộ");
                        }
                        if (key.equals("Tiền tip")) {
                            tip = HashMap.get("Tiền tip");
                        }
                    }
                }
                // Only the road fee, tip and promotion vary with the trip. The remaining arguments
                // are fixed literals passed through to Util.getCommandFee.
                String commandCashPayment = Util.getCommandFee(
                        String.valueOf(phiDuongBo),
                        String.valueOf(tip),
                        String.valueOf(bundelThanhToanModel.getPromotion()),
                        "0", "0",
                        "5423",
                        "0",
                        "1254");

                Command command = new Command();
                command.setCmd(commandCashPayment);
                // The fee command is posted before the dialog appears, so it is sent whichever
                // answer is chosen. Dismissing the dialog without choosing leaves the screen open
                // and the trip id unstored.
                EventBus.getDefault().post(command);

                AlertDialog.Builder builder1 = new AlertDialog.Builder(CachThanhToanActivity.this, R.style.AppCompatAlertDialogStyle);
                builder1.setMessage("Bạn có muốn in biên lai hay không!");
                builder1.setPositiveButton(
                        "CÓ",
                        new DialogInterface.OnClickListener() {
                            // Posts the fixed "PRINT" command, then records the trip id so
                            // onResume closes any screen for this trip.
                            public void onClick(DialogInterface dialog, int id) {
                                Command command = new Command();
                                command.setCmd("*$$$$$$,METER|PRINT|CHECKSUM#\r\n");
                                EventBus.getDefault().post(command);
                                getApp().setIdCuoc(bundelThanhToanModel.getIdCuoc());
                                finish();
                            }
                        });
                builder1.setNegativeButton(
                        "KHÔNG",
                        new DialogInterface.OnClickListener() {
                            // Same as the positive branch but posts the fixed "VACANT" command
                            // instead of the print one.
                            public void onClick(DialogInterface dialog, int id) {
                                Command command = new Command();
                                command.setCmd("*$$$$$$,METER|VACANT|096#\r\n");
                                EventBus.getDefault().post(command);
                                getApp().setIdCuoc(bundelThanhToanModel.getIdCuoc());
                                finish();
                            }
                        });

                builder1.show();
            }
            break;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow simply finishes this screen, without posting any command.
            case android.R.id.home: {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

}
