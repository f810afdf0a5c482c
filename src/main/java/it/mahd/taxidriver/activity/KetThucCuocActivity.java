/*
 * Runs the end-of-trip screen for the current trip: it shows the fare breakdown, lets the driver
 * add extra fees, and takes the customer's payment. onCreate fills primaryFee and meterMoney,
 * either from a route price table (updateDetailTuyen) or from the money stored for the trip
 * (updateViewCuocBt). It then reloads the extra fees saved per trip id in the DDApplication object
 * and asks the server for the fee names allowed. Pressing confirm builds a CuocVangLaiVer2 in
 * checkKetThucCuoc. A bottom sheet picks payment type 0, 1 or 2, showConfirmPayOnline checks the
 * amount and phone, and showPayOnline or the QR-code path finishes the payment with the server.
 * State is shared through the application object (per-trip hash maps, the paid flag, the saved
 * pay-online record) and through EventBus events, which set isXacNhanPhuPhi, close the loading
 * dialog, mark the trip paid or close the screen.
 */
package it.mahd.taxidriver.activity;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenritor.network.util.HttpParamsList;
import com.fenritor.ui.app.kbase.KUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import it.mahd.taxidriver.Dialog.TabbedDialog;
import it.mahd.taxidriver.PlaceAutocomplete.AutoCompleteLocation;
import it.mahd.taxidriver.PlaceAutocomplete.CountryPicker;
import it.mahd.taxidriver.PlaceAutocomplete.ItemStruct;
import it.mahd.taxidriver.R;
import it.mahd.taxidriver.app.DDApplication;
import it.mahd.taxidriver.event.ServiceCMDEvent;
import it.mahd.taxidriver.event.ServiceEvent;
import it.mahd.taxidriver.model.BangGiaTuyen;
import it.mahd.taxidriver.model.Command;
import it.mahd.taxidriver.model.CommonPayModel;
import it.mahd.taxidriver.model.CuocVangLai;
import it.mahd.taxidriver.model.CuocVangLaiVer2;
import it.mahd.taxidriver.model.CustomeAddress;
import it.mahd.taxidriver.model.DetailTuyenModel;
import it.mahd.taxidriver.model.DiaChiBatDau;
import it.mahd.taxidriver.model.DiaChiKetThuc;
import it.mahd.taxidriver.model.Location;
import it.mahd.taxidriver.model.NotiPayOnlineModel;
import it.mahd.taxidriver.model.PayOnlineModel;
import it.mahd.taxidriver.model.PayQRCodeModel;
import it.mahd.taxidriver.model.QRCodeCardModel;
import it.mahd.taxidriver.model.QRCodeModel;
import it.mahd.taxidriver.model.ResQRCodeViettel;
import it.mahd.taxidriver.model.RespoCuocVangLai;
import it.mahd.taxidriver.model.ResultSCCCardModel;
import it.mahd.taxidriver.model.RootRespModel;
import it.mahd.taxidriver.model.RootSubFee;
import it.mahd.taxidriver.model.SubFeeModel;
import it.mahd.taxidriver.model.SubFeeServerModel;
import it.mahd.taxidriver.model.TaxiModelNew;
import it.mahd.taxidriver.model.ThongTinDongHo;
import it.mahd.taxidriver.model.ThongTinKhachHang;
import it.mahd.taxidriver.model.ThongTinKhachHang2;
import it.mahd.taxidriver.model.UpdateTaxiMeter;
import it.mahd.taxidriver.model.UpdateTaxiMeterVer2;
import it.mahd.taxidriver.model.UpdateTaxiMeterVer3;
import it.mahd.taxidriver.network.ConditionModel;
import it.mahd.taxidriver.network.RequestServer;
import it.mahd.taxidriver.network.Url;
import it.mahd.taxidriver.util.AndroidTagView.TagContainerLayout;
import it.mahd.taxidriver.util.AndroidTagView.TagView;
import it.mahd.taxidriver.util.Geocode;
import it.mahd.taxidriver.util.NumberTextWatcherCommon;
import it.mahd.taxidriver.util.NumberTextWatcherNew;
import it.mahd.taxidriver.util.PhoneNumberTextWatcher;
import it.mahd.taxidriver.util.Util;
import it.mahd.taxidriver.util.UtilView;
import it.mahd.taxidriver.util.widget.AutoFitEditText;
import it.mahd.taxidriver.util.widget.InstantAutoCompleteTextView;
import it.mahd.taxidriver.util.widget.ListAddressAdapter;
import it.mahd.taxidriver.util.widget.PinEntryEditText;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import me.grantland.widget.AutofitTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that the one onClick below serves the confirm, add-fee,
 * end-trip and upload buttons registered in onCreate. Most other listeners are anonymous classes
 * built inside the dialogs. Those classes read and write this activity's fields (primaryFee,
 * listSubFee, listQRCode, isXacNhanPhuPhi) long after the method that created them has returned.
 */
public class KetThucCuocActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = KetThucCuocActivity.class.getSimpleName();
    private int count = 0;
    private Button btnComfirm;
    /**
     * Amount due for the trip itself, without extra fees. updateDetailTuyen or updateViewCuocBt
     * sets it to the charge minus the discount, floored at 0. Every total shown or sent adds the
     * extra-fee sum to it. For example, primaryFee 205,200 with 10,000 of extra fees gives 215,200
     * in the dialogs and in the RootSubFee blocks sent to the server.
     */
    double primaryFee = 0;
    /**
     * Charge before discount: the route total in updateDetailTuyen, or the money stored for this
     * trip id in updateViewCuocBt. checkKetThucCuoc, getQRCodeViettelPay and the type 2 card
     * payment round it to an int before sending it, so 45,499.6 goes out as 45,500.
     */
    double meterMoney = 0;
    private LinearLayout llAddFee;
    Bitmap bitmap = null;
    private String realPath = "";
    private Dialog dialogLoading;
    private TagContainerLayout tagContainerLayout;
    private LinearLayout llParentView, llAddress;
    /**
     * Drop-off address written into the trip record by checkKetThucCuoc. It starts as placeholder
     * text. It is replaced when geocoding of the current GPS fix returns in addAddress, or when
     * the driver picks an address in pickEndAddress. If the driver pays before either happens, the
     * placeholder text is what gets sent.
     */
    private String endAddress = "Đang lấy địa chỉ đến";
    private Button btnUpdateSubFee;
    private Dialog dialogLoaing;
    private LinearLayout llPrimaryFee;
    /**
     * Extra fees keyed by fee name, so one name never appears twice. addSubFeeToView adds to the
     * amount of a name that is already present instead of making a second entry. Its values are
     * copied into new lists for Util.getTotalSubView, for the request bodies and for the per-trip
     * store in the application object, so those lists are snapshots.
     */
    private HashMap<String, SubFeeModel> listSubFee;
    /**
     * Discount amount, set only by updateViewCuocBt from Util.getDiscount. updateDetailTuyen keeps
     * its discount in a local variable, so for route trips this stays 0. checkKetThucCuoc rounds
     * it to an int before it reaches the payment dialogs, and showPayOnline reads it directly for
     * its discount detail row.
     */
    private double discount;
    /**
     * Timeout for showDialogLoading. The runnable closes the loading dialog 10 s after it was
     * posted unless a ServiceCMDEvent with status 1 or 2 has already closed it and removed the
     * pending runnable. It checks isShowing first, so it does nothing when the dialog is already
     * gone.
     */
    Handler handlerDismissDialog = new Handler();
    Runnable runnableDismissDialog = new Runnable() {
        @Override
        public void run() {
            if (dialogLoading != null && dialogLoading.isShowing())
                dialogLoading.dismiss();
        }
    };
    /**
     * Gate for the meter update and the QR-code request. updateSubFeeToServer sets it to false
     * just before sending the fees. It becomes true at once when there are no fees, or when a
     * command 37 event arrives. It is volatile because worker threads in showConfirmPayOnline and
     * checkQRCodeViettelPay poll it while the main thread writes it.
     */
    private volatile boolean isXacNhanPhuPhi = false;
    /**
     * Parameters of the pay-online dialog now on screen. showPayOnline stores them, and the
     * countdown keeps updating the remaining time. onSaveInstanceState writes them to the Bundle
     * so that checksavedInstanceState can rebuild the same dialog after the activity is recreated.
     */
    public Dialog dialogPayOnline;
    public boolean isShowDialogPayOnline = false;
    public double discountDialogPayOnline, moneyDialogPayOnline;
    public int idCuocDialogPayOnline;
    /**
     * Scanned payment cards keyed by card id, so the same card cannot count twice. showPayOnline
     * clears the map each time it builds the dialog. Util.totalMoneyCard over its values decides
     * whether card payment may be confirmed, and the same map is mirrored into the application
     * object after every add or remove.
     */
    public HashMap<Integer, ResultSCCCardModel> listQRCode = new HashMap<>();
    public long timeoutDialogPayOnline;
    public int typeThanhToan;
    /**
     * Extra-fee names the server allows for this trip. It stays null until the reply of
     * getListSubFeeServer parses. showDialogAddFee offers these names in its drop-down and accepts
     * a fee only when Util.isExistSubFee finds the typed name in this list.
     */
    private List<SubFeeServerModel> lisSubFeeServer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ket_thuc_cuoc);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Chi tiết cuốc");

        // Keeps the soft keyboard hidden when the screen opens. The fee rows and the breakdown
        // rows contain EditTexts that could otherwise take focus and raise it.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        llAddFee = findViewById(R.id.llThemPhi);
        llParentView = findViewById(R.id.parent_linear_layout);
        llAddress = findViewById(R.id.llAddress);
        btnComfirm = findViewById(R.id.btnComfirm);
        llPrimaryFee = findViewById(R.id.llPrimaryFee);
        btnUpdateSubFee = findViewById(R.id.btnUpdateSubFee);

        tagContainerLayout = findViewById(R.id.tag_group);
        // Tags show the trip's state as text chips. updateDetailTuyen, updateViewCuocBt and the
        // payment-success paths add them. The "Đã thanh toán" tag is always checked with
        // UtilView.isTagExist first, so repeated successes or resumes do not add it twice.
        tagContainerLayout.setTheme(-1);
        tagContainerLayout.setTagBackgroundColor(Color.TRANSPARENT);
        tagContainerLayout.setBackgroundColor(Color.TRANSPARENT);
        tagContainerLayout.setTagBackgroundColor(getResources().getColor(R.color.md_pink_500));
        tagContainerLayout.setTagTextColor(getResources().getColor(R.color.white));
        tagContainerLayout.setTagBorderColor(Color.TRANSPARENT);
        tagContainerLayout.setGravity(Gravity.RIGHT);
        tagContainerLayout.setIsTagViewClickable(true);

        // The end-trip button is made visible here, whatever visibility the layout gives it.
        findViewById(R.id.btnKetThuc).setVisibility(View.VISIBLE);

        findViewById(R.id.btnKetThuc).setOnClickListener(this);

        tagContainerLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                text.equals(getString(R.string.txt_khuyen_mai));
            }

            @Override
            public void onTagLongClick(int position, String text) {
            }

            @Override
            public void onTagCrossClick(int position) {
            }
        });

        btnUpdateSubFee.setOnClickListener(this);
        llAddFee.setOnClickListener(this);
        btnComfirm.setOnClickListener(this);
        ImageButton btnTakePhoto = findViewById(R.id.btnShowCamera);
        btnTakePhoto.setOnClickListener(this);
        // listSubFee must exist before checkLoaiCuoc runs. Both fee builders end in
        // updateTotalFee, which reads the map to total the extra fees.
        listSubFee = new HashMap<>();
        // Order matters. The fee breakdown comes first and sets primaryFee, meterMoney and the
        // discount field. Then comes the server request for fee names, then the addresses, and
        // last the restore of any pay dialog. A restored dialog reads the discount field for its
        // detail rows.
        checkLoaiCuoc();
        getListSubFeeServer(getIdCuoc());
        addAddress();
        // Restores a pay-online dialog. When the activity is recreated, the values come from the
        // Bundle. On a fresh start, they come from the pay record kept in the application object,
        // read after a 1 s delay.
        checksavedInstanceState(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The confirm button's text is also its state. "Về màn hình chính", set after a
            // successful payment or in onResume once the paid flag is set, closes the screen.
            // "Thanh toán" starts the payment. Any other text only calls getThongTinKhachHang.
            case R.id.btnComfirm: {
                Button btn = (Button) v;
                if (btn.getText().equals("Về màn hình chính")) {
                    finish();
                    return;
                }
                // The text is compared without regard to case. When extra fees add up to more than
                // 0, the driver first confirms the amount in a dialog and only the positive button
                // continues. With no extra fees, checkKetThucCuoc runs straight away.
                if (btn.getText().toString().toLowerCase().equals("Thanh toán".toLowerCase())) {
                    if (Util.getTotalSubView(new ArrayList<>(listSubFee.values())) > 0) {
                        UtilView.showDialogComfirm(this, "Thông báo", "Bạn muốn thanh toán tiền cuốc với cước phí như trên?", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    checkKetThucCuoc();
                                }
                            }
                        });
                    } else {
                        checkKetThucCuoc();
                    }

                } else {
                    getThongTinKhachHang();
                }
            }
            break;

            case R.id.llThemPhi:
                showDialogAddFee();
                break;

            // Ends the trip. When isKDV() is false, the end command string is posted on the
            // EventBus after confirmation, but only if IsSongSong is true; otherwise the tap does
            // nothing. When isKDV() is true, the CMD_KET_THUC_CUOC service event is posted and the
            // loading dialog stays up until a ServiceCMDEvent arrives or the 10 s timeout closes
            // it.
            case R.id.btnKetThuc: {
                if (!getApp().isKDV()) {
                    if (getApp().IsSongSong.getValue()) {
                        UtilView.showDialogComfirm(this, "Thông báo", "Bạn muốn kêt thúc cuốc xe?", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    Command command = new Command();
                                    // A Command carrying this same string is matched in
                                    // onEvent(Command), which reports the outcome of the send in a
                                    // Snackbar according to the command's type.
                                    command.setCmd("*$$$$$$,METER|VACANT|096#\r\n");
                                    EventBus.getDefault().post(command);
                                }
                            }
                        });
                    }
                } else {
                    UtilView.showDialogComfirm(this, "Thông báo", "Bạn muốn kêt thúc cuốc xe?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                pushServerCommand(ServiceEvent.CMD_KET_THUC_CUOC);
                                showDialogLoading();
                            }
                        }
                    });
                }
            }
            break;

            // Uploads the photo at realPath for this trip; see uploadImage.
            case R.id.btnUpdateSubFee:
                uploadImage();
                break;
        }
    }

    /**
     * Builds the trip record that the payment flow sends. Start time and start location come from
     * the per-trip meter-info map in the application object. The end point comes from the current
     * GPS fix and endAddress. The money comes from meterMoney. The record is then handed to the
     * payment-type bottom sheet along with the live meter money and the rounded discount.
     */
    private void checkKetThucCuoc() {
        if (getThongTinDongHo() != null && getThongTinKhachHang() != null) {
            getThongTinKhachHang().getBangGiaTuyen();
        }

        Location location = new Location();
        ThongTinDongHo thongTinDongHo1 = getThongTinDongHo();
        // Defaults: the current time in server format and an empty Location. They are kept when
        // the map is null or has no entry under the chosen key.
        String startDate = UtilView.getCurentTimeÌnfoServer();
        HashMap<String, ThongTinDongHo> hashMapTTDH = getApp().getHashMapTTDH();
        ThongTinKhachHang thongTinKhachHang = getThongTinKhachHang();
        // The map key is chosen in this order. The customer id is used when the customer has a
        // non-empty location address. Otherwise the meter's trip id is used when it is non-empty.
        // Otherwise the key is "0", under which a trip without a customer record is stored.
        if (hashMapTTDH != null) {
            if (thongTinKhachHang != null
                    && thongTinKhachHang.getLocation() != null &&
                    thongTinKhachHang.getLocation().getAddr() != null
                    && !thongTinKhachHang.getLocation().getAddr().isEmpty()) {

                ThongTinDongHo modelTDH = hashMapTTDH.get(String.valueOf(thongTinKhachHang.getId()));
                if (modelTDH != null) {
                    startDate = modelTDH.getStartTime();
                    location = modelTDH.getStartLocation();
                }
            } else if (thongTinDongHo1 != null && thongTinDongHo1.getIdCuoc() != null
                    && !thongTinDongHo1.getIdCuoc().isEmpty()) {


                ThongTinDongHo modelTDH = hashMapTTDH.get(thongTinDongHo1.getIdCuoc());
                if (modelTDH != null) {
                    startDate = modelTDH.getStartTime();
                    location = modelTDH.getStartLocation();
                }
            } else {
                ThongTinDongHo modelTDH = hashMapTTDH.get("0");
                if (modelTDH != null) {
                    startDate = modelTDH.getStartTime();
                    location = modelTDH.getStartLocation();
                }
            }


        }

        // The end location is the current GPS fix from the root taxi model's position info. Its
        // address is endAddress as it stands at this moment.
        Location locationEnd = new Location();
        locationEnd.setLat(getApp().getRootTaxiModel().getThongTinDinhVi().getLat());
        locationEnd.setLng(getApp().getRootTaxiModel().getThongTinDinhVi().getLng());
        locationEnd.setAddr(endAddress);

        CuocVangLaiVer2 cuocVangLai = new CuocVangLaiVer2();
        cuocVangLai.setDiaChiBatDau(new DiaChiBatDau(location));
        cuocVangLai.setCuocHopDong(isTuyen());
        cuocVangLai.setDiaChiKetThuc(new DiaChiKetThuc(locationEnd));

        // Money sent is meterMoney rounded to an int, e.g. 45,499.6 becomes 45,500. It is the
        // charge before discount; showConfirmPayOnline subtracts the discount later.
        cuocVangLai.setSoTien((int) Math.round(meterMoney));
        cuocVangLai.setMaKhuyenMai("");
        // With no customer, the trip id in the record is "0". showConfirmPayOnline reads that as
        // isVanglai, which changes the phone checks and sends the trip to the endpoint that
        // creates a new trip.
        if (thongTinKhachHang == null) {
            cuocVangLai.setIdCuocDongHo(String.valueOf(0));
        } else {
            cuocVangLai.setIdCuocDongHo(String.valueOf(thongTinKhachHang.getId()));
            cuocVangLai.setSdtKhachHang(thongTinKhachHang.getPhone());

            // A discount code is attached only when the customer's discount flag is set. The
            // amount is set again to the same rounded meterMoney, so the record still holds the
            // charge before discount.
            if (thongTinKhachHang.getIsselloff()) {
                cuocVangLai.setMaKhuyenMai(thongTinKhachHang.getSelloffcode());
                cuocVangLai.setSoTien(Math.round(Math.round(meterMoney)));
            }
        }

        cuocVangLai.setThoiGianBatDau(startDate);
        cuocVangLai.setKhoangCach(getDistance());
        cuocVangLai.setThoiGianKetThuc(UtilView.DateToStringServer(Calendar.getInstance().getTime()));
        // KmThucTe and TienThucTe carry the live meter's own distance and money, each rounded.
        // They stay separate from the amount charged. The route checkbox in showConfirmPayOnline
        // compares TienThucTe with the server's minimum editable amount.
        cuocVangLai.setKmThucTe((int) Math.round(getApp().getRootTaxiModel().getThongTinDinhVi().getThongTinDongHo().getDistance()));
        cuocVangLai.setTienThucTe((int) Math.round(getApp().getRootTaxiModel().getThongTinDinhVi().getThongTinDongHo().getMoney()));

        double tongTienTT = Util.getTotalSubView(new ArrayList<>(listSubFee.values()));

        // The discount is rounded to a whole unit for the sheet, e.g. 12,500.4 becomes 12,500. The
        // live meter money is passed along only so the confirm dialog can display it.
        showDialogSelectOnBottom(cuocVangLai, thongTinDongHo1.getMoney(), (int) Math.round(discount));

    }

    /**
     * Bottom sheet with three payment buttons. Each button sets the payment type on the same
     * CuocVangLai and opens showConfirmPayOnline: btnPaySCC sets 0, btnOther sets 1 and
     * btnPayMoney sets 2. Because the record is shared, a later choice overwrites the type set by
     * an earlier one.
     */
    public void showDialogSelectOnBottom(final CuocVangLai cuocVangLai, final Double meterMoney, final int discount) {
        final ViewHolder viewHolder = new ViewHolder(R.layout.bottom_sheet_select_dialog);
        final DialogPlus dialog = DialogPlus.newDialog(this)
                .setContentHolder(viewHolder)
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setExpanded(false)
                .setContentBackgroundResource(android.R.color.transparent)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOverlayBackgroundResource(R.color.black_with_alpha)
                .create();


        // Pay record saved in the application object. showPayOnline writes type -1 into it when
        // the driver cancels a type 0 payment. Here that value blocks choosing type 0 again, and a
        // toast asks for another method.
        final PayOnlineModel payOnlineModel = getApp().getPayOnlineInfo();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btnPaySCC:
                        // The sheet is dismissed before the -1 check, so after the toast the
                        // driver has to open the sheet again from the confirm button.
                        dialog.dismiss();
                        if (payOnlineModel != null && payOnlineModel.getType() == -1) {
                            Toast.makeText(KetThucCuocActivity.this, "Cuốc xe đã bị từ chối thanh toán SCC Online vui lòng chọn phương pháp thanh toán khác", Toast.LENGTH_LONG).show();
                            return;
                        }
                        cuocVangLai.setTypeThanhToan(0);
                        showConfirmPayOnline(cuocVangLai, meterMoney, discount);
                        break;

                    case R.id.btnPayMoney:
                        cuocVangLai.setTypeThanhToan(2);
                        showConfirmPayOnline(cuocVangLai, meterMoney, discount);
                        dialog.dismiss();
                        break;

                    case R.id.btnOther:
                        cuocVangLai.setTypeThanhToan(1);
                        showConfirmPayOnline(cuocVangLai, meterMoney, discount);
                        dialog.dismiss();
                        break;
                }
            }
        };

        Button btnPaySCC = (Button) dialog.findViewById(R.id.btnPaySCC);
        Button btnPayMoney = (Button) dialog.findViewById(R.id.btnPayMoney);
        Button btnPayOther = (Button) dialog.findViewById(R.id.btnOther);

        btnPaySCC.setOnClickListener(listener);
        btnPayMoney.setOnClickListener(listener);
        btnPayOther.setOnClickListener(listener);

        dialog.show();
    }

    /**
     * Posts a ServiceEvent with the given command code and a null running value on the default
     * EventBus. Any subscriber for ServiceEvent handles it; this class only waits for the
     * ServiceCMDEvent answer.
     */
    public void pushServerCommand(int command) {
        ServiceEvent command1 = new ServiceEvent();
        command1.setCommand(command);
        command1.setRunning(null);
        EventBus.getDefault().post(command1);
    }

    /**
     * Creates the non-cancelable loading dialog once and reuses it afterwards. Each call also
     * schedules the 10 s dismiss. Handler.removeCallbacks in onEvent(ServiceCMDEvent) removes
     * every pending copy of that runnable at once, so repeated calls do not leave stale timeouts
     * behind.
     */
    private void showDialogLoading() {
        if (dialogLoading == null) {
            dialogLoading = UtilView.getDialogLoadingDot(this);
            dialogLoading.setCancelable(false);
        }
        dialogLoading.show();
        handlerDismissDialog.postDelayed(runnableDismissDialog, 10000);
    }

    /**
     * Sticky subscription on the main thread, so a status posted sticky before onStart registered
     * this activity is still delivered. Status 1 and status 2 both close the loading dialog and
     * cancel the 10 s timeout. Any other status leaves both in place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ServiceCMDEvent cmdEvent) {
        if (cmdEvent.getStatus() == 2) {
            if (dialogLoading != null && dialogLoading.isShowing()) {
                dialogLoading.dismiss();
            }
            handlerDismissDialog.removeCallbacks(runnableDismissDialog);
        } else if (cmdEvent.getStatus() == 1) {
            if (dialogLoading != null && dialogLoading.isShowing()) {
                dialogLoading.dismiss();
            }
            handlerDismissDialog.removeCallbacks(runnableDismissDialog);

        }
    }


    /**
     * Full-screen confirm dialog for the chosen payment type. It shows the amount due (primaryFee
     * plus extra fees), asks for a phone number where the type or the app configuration needs one,
     * and lets the driver edit the amount. On confirm it branches: type 0 goes to online pay
     * through the server, type 2 to card scanning, and type 1 to the QR-code request.
     */
    private void showConfirmPayOnline(final CuocVangLai cuocVangLai, final double meterMoney, int discount) {
        // Trip id "0" marks a trip without a customer record. The id string must hold a number for
        // Integer.valueOf.
        final boolean isVanglai = Integer.valueOf(cuocVangLai.getIdCuocDongHo()) == 0 ? true : false;
        // Once the application's paid flag is set, a trip with a customer id cannot be paid again.
        // isKDV() drivers may only end the trip from here; others get a toast. Trips with id 0
        // skip this check and go on to the dialog.
        if (getApp().isThanhToanThanhCong.getValue()) {
            if (!isVanglai) {
                if (getApp().isKDV()) {
                    UtilView.showDialogComfirm(this, "Thông báo", "Cuốc xe đã được thanh toán không thể thanh toán lại, bạn có muốn kết thúc cuốc xe", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                pushServerCommand(ServiceEvent.CMD_KET_THUC_CUOC);
                                showDialogLoading();
                            }
                        }
                    });
                } else {
                    Toast.makeText(this, "Cuốc xe đã được thanh toán không thể thanh toán lại", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }

        double tongTienTT = Util.getTotalSubView(new ArrayList<>(listSubFee.values()));
        // Held in a one-element array so the listeners below can change it. It starts as the trip
        // money minus the discount, floored at 0, plus the rounded extra fees. For example, 50,000
        // - 5,000 + 10,000 = 55,000, while a 3,000 trip with a 5,000 discount gives 0 plus the
        // extra fees.
        final int[] moneyEdit = new int[]{(cuocVangLai.getSoTien() - discount > 0 ? (cuocVangLai.getSoTien() - discount) : 0) + (int) Math.round(tongTienTT)};
        if (cuocVangLai.getMaKhuyenMai().isEmpty()) {
            ((CuocVangLaiVer2) cuocVangLai).getTienThucTe();
            getApp().getConfigServer().getSoTienNhoNhatTaiXeDuocSua();
        }

        final Dialog dialog = new Dialog(KetThucCuocActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window fills the screen with a transparent background. The later setSoftInputMode
        // call sets the whole soft-input value, so the dialog ends with the keyboard kept hidden.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());

        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setContentView(LayoutInflater.from(this).inflate(R.layout.confirm_pay_online_dialog, null));
        final AutoFitEditText txtMoney = (AutoFitEditText) dialog.findViewById(R.id.txt_money_detail);
        // The amount stays read-only until btnEdit switches it to edit mode.
        txtMoney.setEnabled(false);

        // The displayed total is built from primaryFee, which already has the discount taken off,
        // plus the extra fees: 45,000 + 10,000 shows as 55,000. The type 0 branch below also uses
        // toatalMoney and tiendo, captured here when the dialog opens.
        double tiendo = Util.getTotalSubView(new ArrayList<>(listSubFee.values()));
        double toatalMoney = tiendo + primaryFee;
        txtMoney.setText(UtilView.getFormatNumble().format(toatalMoney));
        TextView txtTimeNow = (TextView) dialog.findViewById(R.id.txt_time_now);
        TextView txtMoneyMeter = (TextView) dialog.findViewById(R.id.txtMeterMoney);
        final TextInputLayout til = (TextInputLayout) dialog.findViewById(R.id.tilSDT);

        // Shows the live meter money passed in from checkKetThucCuoc, for comparison with the
        // amount charged.
        txtMoneyMeter.setText("-Tiền đồng hồ: " + (UtilView.getFormatNumble().format(meterMoney)) + " đ");
        txtTimeNow.setText(UtilView.getCurentTimeÌnfo2());
        CheckBox checkBoxTuyen = (CheckBox) dialog.findViewById(R.id.cb_tuyen);

        final EditText edtSDT = (EditText) dialog.findViewById(R.id.txt_sdt);

        // Type 0 always shows the phone field. For types 1 and 2 without a known customer phone,
        // the field shows when either of the two app-config phone flags is on. The extra note
        // shows only when entry is shown at confirm but not required at payment.
        if (cuocVangLai.getTypeThanhToan() == 0) {
            edtSDT.setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.imgPhone).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.txtCommentSDT).setVisibility(View.GONE);
            dialog.findViewById(R.id.txtCommentSCC).setVisibility(View.VISIBLE);

        } else {
            dialog.findViewById(R.id.txtCommentSDT).setVisibility(View.GONE);
            if (cuocVangLai.getSdtKhachHang() == null || cuocVangLai.getSdtKhachHang().isEmpty()) {
                dialog.findViewById(R.id.txtCommentSCC).setVisibility(View.VISIBLE);
                if (!getApp().getAppConfig().getHienThiNhapSDTKhiXacNhan() && !getApp().getAppConfig().getNhapSDTKhiThanhToan()) {
                    edtSDT.setVisibility(View.GONE);
                    dialog.findViewById(R.id.imgPhone).setVisibility(View.GONE);
                } else {
                    edtSDT.setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.imgPhone).setVisibility(View.VISIBLE);
                }

                if (!getApp().getAppConfig().getNhapSDTKhiThanhToan() && getApp().getAppConfig().getHienThiNhapSDTKhiXacNhan()) {
                    dialog.findViewById(R.id.txtCommentSDT).setVisibility(View.VISIBLE);
                } else {
                    dialog.findViewById(R.id.txtCommentSDT).setVisibility(View.GONE);
                }

            }
        }


        edtSDT.addTextChangedListener(new PhoneNumberTextWatcher(edtSDT));
        final CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.cb_tuyen);
        final TextView txtComment = (TextView) dialog.findViewById(R.id.txtComment);
        if (((CuocVangLaiVer2) cuocVangLai).getCuocHopDong()) {
            txtComment.setText("Đang chọn tuyến cố định khi thanh toán");
            txtComment.setVisibility(View.VISIBLE);
        } else {
            txtComment.setVisibility(View.GONE);
        }

        // For a trip with id 0, and for types 1 and 2, the phone field is editable and cleared.
        // For a customer trip paying with type 0 it is made read-only. A known customer phone then
        // fills the field in every case, overwriting the clear.
        if (isVanglai || (cuocVangLai.getTypeThanhToan() == 1 || cuocVangLai.getTypeThanhToan() == 2)) {
            edtSDT.setEnabled(true);
            edtSDT.setText("");
        } else {
            edtSDT.setKeyListener(null);
            if (cuocVangLai.getSdtKhachHang() == null)
                edtSDT.setText("");
        }
        if (cuocVangLai.getSdtKhachHang() != null)
            edtSDT.setText((cuocVangLai.getSdtKhachHang()));

        // btnEdit's text is also its mode. The edit text unlocks the amount and puts the cursor at
        // its end. Any other text locks it again, but only while moneyEdit is not 0, so the driver
        // cannot leave a zero amount locked in.
        final Button btnEdit = (Button) dialog.findViewById(R.id.btnEdit);
        btnEdit.setVisibility(View.VISIBLE);
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnEdit.getText().equals(getString(R.string.edit))) {
                    txtMoney.setEnabled(true);
                    txtMoney.setSelection(txtMoney.getText().toString().length());
                    btnEdit.setText("Xong");
                } else {
                    if (moneyEdit[0] != 0.0d) {
                        txtMoney.setEnabled(false);
                        btnEdit.setText(getString(R.string.edit));
                    }
                }
            }
        });

        // Checking the route box allows editing only when the meter's real money is at least the
        // server's minimum editable amount; otherwise the button is disabled and drawn at half
        // alpha. Unchecking disables editing at full alpha. The setChecked(false) below fires this
        // listener only if the layout had the box checked.
        checkBoxTuyen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    txtComment.setText("Đang chọn tuyến cố định khi thanh toán");
                    txtComment.setVisibility(View.VISIBLE);
                    btnEdit.setEnabled(((CuocVangLaiVer2) cuocVangLai).getTienThucTe() >= getApp().getConfigServer().getSoTienNhoNhatTaiXeDuocSua() ? true : false);
                    btnEdit.setAlpha(((CuocVangLaiVer2) cuocVangLai).getTienThucTe() >= getApp().getConfigServer().getSoTienNhoNhatTaiXeDuocSua() ? 1 : 0.5f);
                } else {
                    txtComment.setVisibility(View.GONE);
                    btnEdit.setEnabled(false);
                    btnEdit.setAlpha(1f);
                }
            }
        });


        checkBoxTuyen.setChecked(false);

        ImageButton imgBtnClose = (ImageButton) dialog.findViewById(R.id.btnClose);
        imgBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final Button btnComfirm = (Button) dialog.findViewById(R.id.btn_confirm_pay_online);
        final boolean[] isProg = new boolean[]{false};

        // Every branch acts only while the button text contains the confirm string. Type 0 covers
        // trips with id 0 and customer trips, type 2 scans a card, and type 1 requests a QR code.
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cuocVangLai.getTypeThanhToan() == 0) {
                    if (btnComfirm.getText().toString().contains(getString(R.string.confirm))) {
                        getApp().setShowThongBao(false);

                        if (isVanglai) {
                            // Trip with id 0, type 0. The phone must be at least 10 characters as
                            // typed, then exactly 10 characters once PhoneNumberTextWatcher's dots
                            // are removed, and pass Util.validatePhoneNumber; e.g. "0901.234.567"
                            // becomes "0901234567". Failing either check sets the error on the
                            // input layout and stops.
                            if (edtSDT.getText().toString().length() < 10) {
                                til.setError("Vui lòng nhập số điện thoại hợp lệ đã đăng ký SCC online");
                                return;
                            }
                            String sdt = edtSDT.getText().toString().replace(".", "");
                            if (sdt.length() != 10 || Util.validatePhoneNumber(sdt) == false) {
                                til.setError("Vui lòng nhập số điện thoại hợp lệ đã đăng ký SCC online");
                                return;
                            }
                            final Dialog dialogLoaing = UtilView.getDialogLoadingDot(KetThucCuocActivity.this);
                            dialogLoaing.show();
                            isProg[0] = true;
                            HttpParamsList headers = new HttpParamsList();
                            headers.put("token", getApp().Token.getValue());
                            cuocVangLai.setSdtKhachHang(edtSDT.getText().toString().replace(".", ""));
                            // Adds the discount back so the server gets the amount before
                            // discount, e.g. moneyEdit 45,000 plus discount 5,000 gives 50,000.
                            // The route flag comes from the dialog's checkbox at the moment of
                            // confirming.
                            cuocVangLai.setSoTien(moneyEdit[0] + discount);
                            ((CuocVangLaiVer2) cuocVangLai).setCuocHopDong(checkBox.isChecked());
                            List<SubFeeModel> listFee = new ArrayList<>(listSubFee.values());

                            // The extra-fee block carries primaryFee as the real money and
                            // primaryFee plus extra fees as the total. The int casts truncate, so
                            // 45,000.7 becomes 45,000.
                            double tongTienTT = primaryFee;
                            double tongThucThu = primaryFee + tiendo;

                            RootSubFee rootSubFee = new RootSubFee();
                            rootSubFee.setPhuPhis(listFee);
                            rootSubFee.setTienThucTe((int) tongTienTT);
                            rootSubFee.setTongTienThucThu((int) tongThucThu);
                            ((CuocVangLaiVer2) cuocVangLai).setPhuPhis(rootSubFee);
                            // Request mode 0 with the trip record as JSON body and a 60 s timeout,
                            // run on AsyncTask's thread-pool executor. The callback closes the
                            // loading dots before it reads the reply.
                            RequestServer requestServer = new RequestServer(0, headers, new Gson().toJson(cuocVangLai), null, 60000, new RequestServer.ResultServerInterface() {
                                @Override
                                public void OnResultListener(String result) {
                                    if (dialogLoaing != null && dialogLoaing.isShowing()) {
                                        dialogLoaing.dismiss();
                                    }
                                    if (result != null) {
                                        RespoCuocVangLai respoCuocVangLai;
                                        try {
                                            respoCuocVangLai = new Gson().fromJson(result, RespoCuocVangLai.class);
                                        } catch (JsonParseException e) {
                                            // A reply that is not JSON is taken as no reply.
                                            return;
                                        }
                                        if (respoCuocVangLai != null) {
                                            // Status 1 with online payment opens showPayOnline for
                                            // primaryFee plus extra fees. It passes the discount
                                            // the server computed, the trip id the server returned
                                            // and the configured timeout times 1000. Status 1
                                            // without online payment, or any other status, shows
                                            // the server's message instead.
                                            if (respoCuocVangLai.getStatus() == 1) {
                                                dialog.dismiss();
                                                if (respoCuocVangLai.getThanhToanOnline()) {
                                                    double tiendo = Util.getTotalSubView(new ArrayList<>(listSubFee.values()));
                                                    double soTien = respoCuocVangLai.getSoTien();
                                                    double soTienKhuyenMai = respoCuocVangLai.getSoTienKhuyenMaiDaTinh();
                                                    showPayOnline(primaryFee + tiendo, respoCuocVangLai.getSoTienKhuyenMaiDaTinh(), respoCuocVangLai.getIdCuoc(), getApp().getConfigServer().getTimeOutGiaoDichOnline() * 1000, true, cuocVangLai.getTypeThanhToan(), null, null);
                                                    dialog.dismiss();
                                                } else {
                                                    UtilView.showDialogWithContent(KetThucCuocActivity.this, "Thông báo", respoCuocVangLai.getMessage(), null);
                                                }
                                            } else {
                                                UtilView.showDialogWithContent(KetThucCuocActivity.this, "Thông báo", respoCuocVangLai.getMessage(), null);
                                            }
                                        }
                                    }
                                }
                            });
                            requestServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Url.taocuocvanglaiCotienthucte(KetThucCuocActivity.this));
                        } else {
                            // Customer trip, type 0. The extra fees go to the server first, and
                            // the meter update is sent only after isXacNhanPhuPhi turns true (see
                            // the polling thread below).
                            updateSubFeeToServer(getIdCuoc(), new UpdateSubFeeCallback() {
                                @Override
                                public void callback(RootRespModel rootRespModel) {
                                    // The callback runs only when the fee reply parsed, or at once
                                    // with status 1 when there are no fees. Any other status stops
                                    // here, and updateSubFeeToServer shows the server's message.
                                    if (rootRespModel.getStatus() == 1) {
                                        try {
                                            final boolean[] isTimeout = {false};
                                            final Dialog dialogLoadingDot = UtilView.getDialogLoadingDot(KetThucCuocActivity.this);
                                            dialogLoadingDot.show();
                                            isProg[0] = true;
                                            JSONObject jsonObject = new JSONObject();
                                            final UpdateTaxiMeterVer3 updateTaxiMeterVer2;
                                            // Route trips send the per-trip distance from the
                                            // application map in metres, e.g. 12.345 becomes
                                            // 12,345, for both distance arguments. Other trips
                                            // send the rounded meterMoney and the meter's real km.
                                            // Both send the meter's real money and the dialog's
                                            // total, rounded.
                                            if (((CuocVangLaiVer2) cuocVangLai).getCuocHopDong()) {
                                                double quangduong = getApp().getHashMapDistanceWithIdCuoc(getIdCuoc());
                                                updateTaxiMeterVer2 = new UpdateTaxiMeterVer3(0, (int) Math.round(quangduong * 1000), true,
                                                        0, ((CuocVangLaiVer2) cuocVangLai).getTienThucTe(), (int) Math.round(quangduong * 1000), true,
                                                        (int) Math.round(toatalMoney));
                                            } else {
                                                updateTaxiMeterVer2 = new UpdateTaxiMeterVer3((int) Math.round(KetThucCuocActivity.this.meterMoney), 0, false,
                                                        0, ((CuocVangLaiVer2) cuocVangLai).getTienThucTe(), ((CuocVangLaiVer2) cuocVangLai).getKmThucTe(),
                                                        true, (int) Math.round(toatalMoney));
                                            }

                                            final HttpParamsList headers = new HttpParamsList();
                                            headers.put("token", getApp().Token.getValue());

                                            // The Handler is created on the main thread, so the 20
                                            // s timeout runs there while the worker thread polls
                                            // the flag.
                                            Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    isTimeout[0] = true;
                                                    // No confirmation in time: the meter update is not
                                                    // sent, and the driver is told so.
                                                    if (!isXacNhanPhuPhi && !isFinishing()) {
                                                        UtilView.showDialogState(KetThucCuocActivity.this, false, "Giao dịch không thành công, vui lòng thử lại");
                                                    }
                                                }
                                            }, 20000);
                                            final UpdateTaxiMeterVer3 finalUpdateTaxiMeterVer = updateTaxiMeterVer2;
                                            // Waits up to 20 s for the sub-fee confirmation before updating the meter
                                            Thread thread = new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // This loop spins until isXacNhanPhuPhi turns true
                                                    // or the 20 s handler sets isTimeout.
                                                    // isXacNhanPhuPhi is set by the command 37 event, or
                                                    // straight away when there are no extra fees. On
                                                    // timeout the meter update is never sent; the
                                                    // loading dot closes itself after 20 s.
                                                    while (!isTimeout[0]) {
                                                        if (isXacNhanPhuPhi) {
                                                            RequestServer requestServerMeter = new RequestServer(0, headers, new Gson().toJson(finalUpdateTaxiMeterVer), null, 60000, new RequestServer.ResultServerInterface() {
                                                                @Override
                                                                public void OnResultListener(String result) {
                                                                    if (dialogLoadingDot != null && dialogLoadingDot.isShowing()) {
                                                                        dialogLoadingDot.dismiss();
                                                                    }
                                                                    if (result != null) {
                                                                        Log.d(TAG, "ket qua  UpdateTaxiMeterVer2 = " + result);
                                                                        try {
                                                                            JSONObject jsonObject = new JSONObject(result);
                                                                            // Status 2 from the meter update opens showPayOnline
                                                                            // for primaryFee plus extra fees, with this dialog's
                                                                            // discount and the record's trip id, then closes the
                                                                            // confirm dialog. Any other status shows the
                                                                            // server's message.
                                                                            if (jsonObject.isNull("status") == false && jsonObject.getInt("status") == 2) {
                                                                                DecimalFormat format = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.US);
                                                                                format.applyPattern("#,###.##");
                                                                                format.setDecimalSeparatorAlwaysShown(true);
                                                                                String value = txtMoney.getText().toString().replace(String.valueOf(format.getDecimalFormatSymbols().getGroupingSeparator()), "");
                                                                                double moneyEdit = 0;
                                                                                try {
                                                                                    format.parse(value);
                                                                                    moneyEdit = Double.valueOf(format.parse(value).doubleValue());

                                                                                } catch (ParseException e) {
                                                                                    e.printStackTrace();
                                                                                }

                                                                                double tiendo = Util.getTotalSubView(new ArrayList<>(listSubFee.values()));
                                                                                showPayOnline(primaryFee + tiendo, discount, Integer.valueOf(cuocVangLai.getIdCuocDongHo()), getApp().getConfigServer().getTimeOutGiaoDichOnline() * 1000, true, cuocVangLai.getTypeThanhToan(), null, null);
                                                                                dialog.dismiss();
                                                                            } else {
                                                                                UtilView.showDialogWithContent(KetThucCuocActivity.this, "Thông báo", jsonObject.getString("message"), null);
                                                                            }
                                                                        } catch (Exception ex) {
                                                                            ex.printStackTrace();
                                                                        }
                                                                    } else {
                                                                        UtilView.showDialogState(KetThucCuocActivity.this, false, "Giao dịch không thành công, vui lòng thử lại");
                                                                    }
                                                                }
                                                            });
                                                            requestServerMeter.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Url.getUpdatetaximeterVer3(KetThucCuocActivity.this));
                                                            // break ends the polling after one request, so the
                                                            // meter update is sent at most once per confirm.
                                                            break;
                                                        }

                                                    }

                                                }
                                            });
                                            thread.start();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            });

                        }
                    }
                } else if (cuocVangLai.getTypeThanhToan() == 2) {
                    // Type 2 (card). When the config requires a phone at payment, the phone must
                    // pass validatePhoneNumber. A card scan then starts; a scanned card sets the
                    // pre-discount amount and phone on the record and opens showPayOnline with
                    // that card. The confirm dialog is dismissed as soon as the scan starts.
                    if (btnComfirm.getText().toString().contains(getString(R.string.confirm))) {
                        String sdt = edtSDT.getText().toString().replace(".", "");

                        if (getApp().getAppConfig().getNhapSDTKhiThanhToan()) {
                            if (Util.validatePhoneNumber(sdt) == false) {
                                til.setError("Vui lòng nhập số điện thoại hợp lệ đã đăng ký SCC Card");
                                return;
                            }
                        }

                        Util.scanQRCard(KetThucCuocActivity.this, getApp(), new Util.CallbackScanQRCard() {
                            @Override
                            public void onResult(ResultSCCCardModel resultSCCCardModel) {
                                if (resultSCCCardModel != null) {
                                    cuocVangLai.setSoTien(moneyEdit[0] + discount);
                                    String sdt = edtSDT.getText().toString().replace(".", "");
                                    cuocVangLai.setSdtKhachHang(sdt);
                                    double tongTienTT = Util.getTotalSubView(new ArrayList<>(listSubFee.values()));
                                    showPayOnline(primaryFee + tongTienTT, discount, Integer.valueOf(cuocVangLai.getIdCuocDongHo()), getApp().getConfigServer().getTimeOutGiaoDichOnline() * 1000, true, cuocVangLai.getTypeThanhToan(), cuocVangLai, resultSCCCardModel);
                                    dialog.dismiss();
                                }
                            }
                        });
                        dialog.dismiss();
                    }
                } else if (cuocVangLai.getTypeThanhToan() == 1) {
                    // Type 1. The phone rule is the same as for type 2. The record then gets the
                    // amount before discount and the phone, and checkQRCodeViettelPay continues
                    // with that amount and the discount.
                    if (btnComfirm.getText().toString().contains(getString(R.string.confirm))) {

                        String sdt = edtSDT.getText().toString().replace(".", "");

                        if (getApp().getAppConfig().getNhapSDTKhiThanhToan()) {
                            if (Util.validatePhoneNumber(sdt) == false) {
                                til.setError("Vui lòng nhập số điện thoại hợp lệ đã đăng ký Viettel Pay");
                                return;
                            }
                        }


                        cuocVangLai.setSoTien(moneyEdit[0] + discount);


                        cuocVangLai.setSdtKhachHang(sdt);
                        checkQRCodeViettelPay(cuocVangLai, moneyEdit[0] + discount, discount);
                        dialog.dismiss();
                    }
                }
            }
        };


        btnComfirm.setOnClickListener(listener);

        // Each edit stores the rounded amount in moneyEdit, e.g. 45,499.6 becomes 45,500, and
        // disables the confirm button while the amount is 0.
        txtMoney.addTextChangedListener(new NumberTextWatcherNew(txtMoney, new NumberTextWatcherNew.EditTextListener() {
            @Override
            public void onTextChanged(double mevm, boolean isRequestFocus) {
                moneyEdit[0] = (int) (Math.round(mevm));
                btnComfirm.setEnabled(mevm != 0 ? true : false);
            }
        }));


        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });
        // For type 2, unless both app-config phone flags are on, the card scan starts at once and
        // this dialog is never shown. A scanned card goes straight to showPayOnline, just like the
        // confirm path above.
        if (cuocVangLai.getTypeThanhToan() == 2) {
            if (!getApp().getAppConfig().getNhapSDTKhiThanhToan() || !getApp().getAppConfig().getHienThiNhapSDTKhiXacNhan()) {
                Util.scanQRCard(KetThucCuocActivity.this, getApp(), new Util.CallbackScanQRCard() {
                    @Override
                    public void onResult(ResultSCCCardModel resultSCCCardModel) {
                        if (resultSCCCardModel != null) {
                            cuocVangLai.setSoTien(moneyEdit[0] + discount);
                            String sdt = edtSDT.getText().toString().replace(".", "");
                            cuocVangLai.setSdtKhachHang(sdt);
                            double tongTienTT = Util.getTotalSubView(new ArrayList<>(listSubFee.values()));
                            showPayOnline(primaryFee + tongTienTT, discount, Integer.valueOf(cuocVangLai.getIdCuocDongHo()), getApp().getConfigServer().getTimeOutGiaoDichOnline() * 1000, true, cuocVangLai.getTypeThanhToan(), cuocVangLai, resultSCCCardModel);
                            dialog.dismiss();
                        }
                    }
                });
                return;
            }
        }
        dialog.show();
    }

    /**
     * For a trip with a customer id, the extra fees are sent first. The QR code is requested only
     * if isXacNhanPhuPhi turns true within 20 s. A trip id of 0 asks for the QR code at once,
     * without sending fees.
     */
    private void checkQRCodeViettelPay(final CuocVangLai cuocVangLai, final double money, final int discount) {
        if (getIdCuoc() != 0) {
            updateSubFeeToServer(getIdCuoc(), new UpdateSubFeeCallback() {
                @Override
                public void callback(RootRespModel rootRespModel) {
                    final boolean[] isTimeout = {false};

                    Handler handler = new Handler();
                    // After 20 s the polling stops. If no confirmation came and the screen is
                    // still open, an error dialog is shown.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isTimeout[0] = true;
                            if (!isXacNhanPhuPhi && !isFinishing()) {
                                UtilView.showDialogState(KetThucCuocActivity.this, false, "Xảy ra lỗi, xin vui lòng thử lại");
                            }
                        }
                    }, 20000);
                    // A worker thread polls the volatile flag. The QR request runs back on the UI
                    // thread through runOnUiThread, because it builds dialogs and AsyncTasks.
                    // break makes it happen only once.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (!isTimeout[0]) {
                                if (isXacNhanPhuPhi) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Records CommonPayModel(1, 1) for this trip in the
                                            // application's per-trip map before asking for the QR
                                            // code.
                                            CommonPayModel commonPayModel = new CommonPayModel(1, 1);

                                            getApp().saveHashMapCommonPay(getIdCuoc(), commonPayModel);
                                            getQRCodeViettelPay(cuocVangLai, money, discount);
                                        }
                                    });
                                    break;
                                }
                            }

                        }
                    });
                    thread.start();
                }
            });
        } else {
            getQRCodeViettelPay(cuocVangLai, money, discount);
        }
    }


    /**
     * Builds a PayQRCodeModel from the trip record with the extra-fee block and a null QR code,
     * and posts it. On status 1 with a non-empty code it opens TabbedDialog and saves the returned
     * data plus a type 1 PayOnlineModel in the application object. A null record does nothing.
     */
    public void getQRCodeViettelPay(CuocVangLai cuocVangLai, double moneySale, int discount) {
        ThongTinKhachHang customer = getApp().getRootTaxiModel().getThongTinKhachHang();
        if (cuocVangLai != null) {
            final Dialog dialogLoaing = UtilView.getDialogLoadingDot(this);
            dialogLoaing.show();
            double tongTienTT = Util.getTotalSubView(new ArrayList<>(listSubFee.values()));
            PayQRCodeModel payQRCodeModel = new PayQRCodeModel(cuocVangLai);
            payQRCodeModel.setCuocHopDong(false);
            List<SubFeeModel> listFee = new ArrayList<>(listSubFee.values());
            double ttDongHo = primaryFee;
            double param = primaryFee + tongTienTT;
            RootSubFee rootSubFee = new RootSubFee();
            rootSubFee.setPhuPhis(listFee);
            rootSubFee.setTienThucTe((int) ttDongHo);
            rootSubFee.setTongTienThucThu((int) param);
            payQRCodeModel.setPhuPhis(rootSubFee);
            // The casts need a CuocVangLaiVer2. Any exception is only logged, and the route flag
            // stays false.
            try {
                payQRCodeModel.setCuocHopDong(((CuocVangLaiVer2) cuocVangLai).getCuocHopDong());
                payQRCodeModel.setTienThucTe(((CuocVangLaiVer2) cuocVangLai).getTienThucTe());
                payQRCodeModel.setKmThucTe(((CuocVangLaiVer2) cuocVangLai).getKmThucTe());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // With a customer, the customer id, discount code and rounded meterMoney replace what
            // the constructor copied from the record. Without one, id 0 and an empty code are
            // sent, and the amount is left as the constructor set it.
            if (customer != null) {
                payQRCodeModel.setCuocId(customer.getId());
                payQRCodeModel.setMaKhuyenMai(customer.getSelloffcode());
                payQRCodeModel.setSoTien((int) Math.round(meterMoney));
            } else {
                payQRCodeModel.setCuocId(0);
                payQRCodeModel.setMaKhuyenMai("");
            }
            payQRCodeModel.setSdtKhachHang(cuocVangLai.getSdtKhachHang());
            payQRCodeModel.setQrCode(null);

            HttpParamsList headers = new HttpParamsList().put("token", getApp().Token.getValue());
            RequestServer requestServer = new RequestServer(0, headers, new Gson().toJson(payQRCodeModel), null, 60000, new RequestServer.ResultServerInterface() {
                @Override
                public void OnResultListener(String result) {
                    if (dialogLoaing != null && dialogLoaing.isShowing()) {
                        dialogLoaing.dismiss();
                    }
                    if (result != null) {
                        ResQRCodeViettel resQRCodeViettel;
                        try {
                            resQRCodeViettel = new Gson().fromJson(result, ResQRCodeViettel.class);
                        } catch (JsonParseException e) {
                            UtilView.showDialogState(KetThucCuocActivity.this, false, "Xảy ra lỗi, xin vui lòng thử lại");
                            return;
                        }
                        // Status 1 with an empty code shows nothing. Any other status shows the
                        // server's message in a failure dialog.
                        if (resQRCodeViettel.getStatus() == 1) {
                            if (resQRCodeViettel.getCode() != null && !resQRCodeViettel.getCode().isEmpty()) {
                                showQRCodeViettelPay();
                                getApp().saveViettelPayInfo(resQRCodeViettel);
                                getApp().savePayOnlineInfo(new PayOnlineModel(true, cuocVangLai.getSoTien(), discount, 0, Util.getCurentTimeÌnfo(), 1));
                            }
                        } else {
                            UtilView.showDialogState(KetThucCuocActivity.this, false, resQRCodeViettel.getMessage());
                        }
                    } else {
                        UtilView.showDialogState(KetThucCuocActivity.this, false, "Xảy ra lỗi, xin vui lòng thử lại");
                    }
                }
            });
            requestServer.execute(Url.GetQrCodeVietel(KetThucCuocActivity.this));
        }
    }

    /**
     * Removes any fragment tagged "dialog" and shows a new TabbedDialog in the same transaction.
     * The transaction is added to the back stack, so Back pops it.
     */
    public void showQRCodeViettelPay() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        TabbedDialog newFragment = new TabbedDialog();

        newFragment.show(ft, "dialog");
    }

    /**
     * Builds the payment dialog. Type 0 waits for a transaction id and code, either typed or
     * scanned. Type 2 collects scanned cards until their total covers the amount. Its arguments
     * are copied into fields for onSaveInstanceState, and when isshowDetail is true a
     * PayOnlineModel is saved so the dialog can come back after a restart.
     */
    public void showPayOnline(double money, double discount, final int idCuoc, long timeout, boolean isshowDetail, int typePayment, CuocVangLai cuocVangLai, ResultSCCCardModel card) {
        dialogPayOnline = new Dialog(KetThucCuocActivity.this);
        final double[] moneyEdit = {0};
        discountDialogPayOnline = discount;
        idCuocDialogPayOnline = idCuoc;
        typeThanhToan = typePayment;


        // Cards from an earlier dialog are cleared here. For type 2 they are added back below,
        // either from the card argument or from the card map saved in the application object.
        listQRCode.clear();
        dialogPayOnline.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogPayOnline.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogPayOnline.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        dialogPayOnline.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialogPayOnline.setCancelable(false);

        View view = LayoutInflater.from(this).inflate(R.layout.pay_online_dialog, null);
        dialogPayOnline.setContentView(view);
        final AutoFitEditText txtMoney = (AutoFitEditText) dialogPayOnline.findViewById(R.id.txt_money_detail);

        double tiendo = Util.getTotalSubView(new ArrayList<>(listSubFee.values()));
        txtMoney.setText(UtilView.getFormatNumble().format(money));
        moneyDialogPayOnline = money;
        // Only the first opening saves the pay record. Restores pass false, so the saved record,
        // including its creation time used to work out the remaining seconds, is kept as it was.
        if (isshowDetail) {
            PayOnlineModel payOnlineModel = new PayOnlineModel(true, moneyDialogPayOnline, discountDialogPayOnline, idCuoc, Util.getCurentTimeÌnfo(), typePayment);
            payOnlineModel.setCuocVangLai((CuocVangLaiVer2) cuocVangLai);
            getApp().savePayOnlineInfo(payOnlineModel);
        }
        TextView txtTimeNow = (TextView) dialogPayOnline.findViewById(R.id.txt_time_now);
        txtTimeNow.setText(UtilView.getCurentTimeÌnfo2());
        txtMoney.setEnabled(false);
        txtMoney.addTextChangedListener(new NumberTextWatcherNew(txtMoney, new NumberTextWatcherNew.EditTextListener() {
            @Override
            public void onTextChanged(double mevm, boolean isRequestFocus) {
                moneyEdit[0] = mevm;
            }
        }));
        final PinEntryEditText pinEntryEditText = (PinEntryEditText) dialogPayOnline.findViewById(R.id.txt_pin_entry);

        final TextView txtTimeout = (TextView) dialogPayOnline.findViewById(R.id.txtTimeout);
        final EditText edtIdGiaoDich = (EditText) dialogPayOnline.findViewById(R.id.txt_id_giaodich);
        final Button btnComfirm = (Button) dialogPayOnline.findViewById(R.id.btn_pay_online);
        Button btnEdit = (Button) dialogPayOnline.findViewById(R.id.btnEdit);
        btnEdit.setVisibility(View.GONE);

        ImageButton imgBtnClose = (ImageButton) dialogPayOnline.findViewById(R.id.btnClose);
        imgBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling type 0 asks first. A yes stores type -1 in the saved pay record,
                // which later blocks type 0 in the bottom sheet. Type 2 closes at once and clears
                // the saved card map. Other types ignore the close button.
                if(typeThanhToan == 0){
                    UtilView.showDialogComfirm(KetThucCuocActivity.this, "Thông báo", "Thanh toán bị hủy sẽ không thể thanh toán lại khách phải trả tiền mặt, bạn xác nhận hủy thanh toán ?" , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                dialogPayOnline.dismiss();
                                isShowDialogPayOnline = false;
                                PayOnlineModel payOnlineModel = getApp().getPayOnlineInfo();
                                payOnlineModel.setType(-1);
                                getApp().savePayOnlineInfo(payOnlineModel);
                            }
                        }
                    });
                }
                else  if(typeThanhToan == 2)
                {
                    dialogPayOnline.dismiss();
                    isShowDialogPayOnline = false;
                    getApp().saveHashMapAddQRCard(null);
                }
            }
        });

        // Opens the scanner with TypeThanhToan 0. Its result comes back through the static
        // FullScannerActivity.callBack set below, not through onActivityResult.
        ImageButton imgBtnScanCode = (ImageButton) dialogPayOnline.findViewById(R.id.btnScanCode);
        imgBtnScanCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KetThucCuocActivity.this, FullScannerActivity.class);
                intent.putExtra("TypeThanhToan", 0);
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(KetThucCuocActivity.this, R.anim.animation, R.anim.animation2).toBundle();
                startActivityForResult(intent, 0, bndlanimation);
            }
        });

        // A static callback, replaced every time a pay dialog is built, so only the newest dialog
        // gets the scan. A scanned id and code go to the same verify endpoint as the manual type 0
        // confirm, with idCuoc as cuocId.
        FullScannerActivity.callBack = new FullScannerActivity.CallBack() {
            @Override
            public void onResult(QRCodeModel qrCode) {
                if (qrCode != null) {
                    if (qrCode != null) {
                        try {
                            if (!qrCode.getId().isEmpty()) {
                                if (!qrCode.getCode().isEmpty()) {
                                    final Dialog dialogLoaing = UtilView.getDialogLoadingDot(KetThucCuocActivity.this);
                                    dialogLoaing.show();
                                    HttpParamsList headers = new HttpParamsList()
                                            .put("token", getApp().Token.getValue());
                                    HttpParamsList param = new HttpParamsList();
                                    param.put("idGiaoDich", qrCode.getId());
                                    param.put("code", qrCode.getCode());
                                    param.put("cuocId", idCuoc);
                                    RequestServer requestServer = new RequestServer(1, headers, null, param, 60000, new RequestServer.ResultServerInterface() {
                                        @Override
                                        public void OnResultListener(String result) {
                                            if (dialogLoaing != null && dialogLoaing.isShowing()) {
                                                dialogLoaing.dismiss();
                                            }
                                            if (result != null) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject(result);
                                                    // On status 1: set the paid flag and the per-trip
                                                    // done flag, add the paid tag once, and switch the
                                                    // activity's own confirm button to its home text.
                                                    // Then close this dialog, clear the saved pay
                                                    // record, and end the trip as btnKetThuc does, but
                                                    // without asking.
                                                    if (jsonObject.isNull("status") == false && jsonObject.getInt("status") == 1) {
                                                        getApp().isThanhToanThanhCong.setValue(true);
                                                        getApp().saveHashMapHoanThanh(getIdCuoc(), true);
                                                        if (getApp().isThanhToanThanhCong.getValue()) {
                                                            if (!UtilView.isTagExist("Đã thanh toán", tagContainerLayout)) {
                                                                tagContainerLayout.addTag("Đã thanh toán");
                                                            }
                                                            KetThucCuocActivity.this.btnComfirm.setText("Về màn hình chính");
                                                        }
                                                        UtilView.showDialogState(KetThucCuocActivity.this, true, jsonObject.getString("message"));
                                                        dialogPayOnline.dismiss();
                                                        isShowDialogPayOnline = false;
                                                        getApp().savePayOnlineInfo(null);
                                                        if (!getApp().isKDV()) {
                                                            if (getApp().IsSongSong.getValue()) {
                                                                Command command = new Command();
                                                                command.setCmd("*$$$$$$,METER|VACANT|096#\r\n");
                                                                EventBus.getDefault().post(command);
                                                            }
                                                        } else {
                                                            pushServerCommand(ServiceEvent.CMD_KET_THUC_CUOC);
                                                            showDialogLoading();
                                                        }
                                                    } else {
                                                        UtilView.showDialogState(KetThucCuocActivity.this, false, jsonObject.getString("message"));
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                UtilView.showDialogState(KetThucCuocActivity.this, false, "Giao dịch không thành công");
                                            }
                                        }
                                    });
                                    requestServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Url.xacThucThanhToan(KetThucCuocActivity.this));
                                } else {
                                    Toast.makeText(KetThucCuocActivity.this, "Vui lòng nhập đầy đủ ID giao dịch và mã thanh toán", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(KetThucCuocActivity.this, "Chưa có thông tin số tiền vui lòng thử lại", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

            @Override
            public void onResult(QRCodeCardModel qrCard) {

            }
        };

        // Asks the server to send the payment code for idCuoc again. The reply message is shown as
        // a toast whatever its status. This request passes no timeout argument, unlike the 60 s
        // requests elsewhere.
        final Button btnResend = dialogPayOnline.findViewById(R.id.btn_resend);
        btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpParamsList headers = new HttpParamsList()
                        .put("token", getApp().Token.getValue());
                HttpParamsList param = new HttpParamsList();
                param.put("idCuoc", idCuoc);

                RequestServer requestServer = new RequestServer(1, headers, null, param, new RequestServer.ResultServerInterface() {
                    @Override
                    public void OnResultListener(String result) {
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.isNull("status") == false && jsonObject.getInt("status") == 1) {
                                    Toast.makeText(KetThucCuocActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(KetThucCuocActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                requestServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Url.resendPayCode(KetThucCuocActivity.this));
            }
        });

        LinearLayout llDetailTuyen = (LinearLayout) dialogPayOnline.findViewById(R.id.llDetailTuyen);

        LayoutInflater inflater = null;
        if (llDetailTuyen != null) {
            llDetailTuyen.removeAllViews();
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        List<DetailTuyenModel> listDetailt = new ArrayList<>();
        // Detail rows. The fare row is money plus the discount argument, the discount row shows
        // the discount field, and the payment row shows money; e.g. money 45,000 with discount
        // 5,000 gives a fare of 50,000. All rows start hidden.
        listDetailt.add(new DetailTuyenModel("Tiền cước", "", UtilView.getFormatNumble().format(discount + money) + "đ"));
        listDetailt.add(new DetailTuyenModel("Khuyến mãi", "", "- " + UtilView.getFormatNumble().format(KetThucCuocActivity.this.discount) + "đ"));
        listDetailt.add(new DetailTuyenModel("Thanh toán", "", UtilView.getFormatNumble().format(money) + "đ"));

        if (listDetailt.size() > 0) {
            for (DetailTuyenModel model : listDetailt) {
                View view1 = inflater.inflate(R.layout.show_detail_tuyen_item, null);
                TextView txtTitle = (TextView) view1.findViewById(R.id.txtTitle);
                TextView txtValue = (TextView) view1.findViewById(R.id.txtValue);
                TextView txtTotal = (TextView) view1.findViewById(R.id.txtTotal);
                txtTitle.setText(model.getValue1());
                txtValue.setText(model.getValue2());
                txtTotal.setText(model.getValue3());
                llDetailTuyen.addView(view1);
            }
        }
        llDetailTuyen.setVisibility(View.GONE);

        Button btnDetail = (Button) dialogPayOnline.findViewById(R.id.btnDetail);
        if (llDetailTuyen.getVisibility() == View.VISIBLE) {
            btnDetail.setText("- Ẩn chi tiết");
        } else {
            btnDetail.setText("+ Chi tiết");
        }


        final LinearLayout parentLinearLayout = dialogPayOnline.findViewById(R.id.parent_linear_layout);
        final Button btnAddCard = dialogPayOnline.findViewById(R.id.btnAddCard);
        // A scanned card whose id is already in listQRCode is refused with a notice. Otherwise it
        // is added, and confirm is enabled once the cards' total covers money; e.g. cards of
        // 30,000 and 20,000 cover 45,000.
        btnAddCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.scanQRCard(KetThucCuocActivity.this, getApp(), new Util.CallbackScanQRCard() {
                    @Override
                    public void onResult(ResultSCCCardModel resultSCCCardModel) {
                        if (resultSCCCardModel != null) {
                            if (listQRCode.get(resultSCCCardModel.getId()) != null) {
                                UtilView.showDialogComfirmNotCancel(KetThucCuocActivity.this, "Thông báo", "Thẻ đã được chọn vui lòng chọn thẻ khác", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                            } else {
                                addQRCardToView(parentLinearLayout, resultSCCCardModel, money, btnAddCard, dialogPayOnline);
                                double totalCard = Util.totalMoneyCard(new ArrayList<ResultSCCCardModel>(listQRCode.values()));
                                if (totalCard >= money) {
                                    btnComfirm.setEnabled(true);
                                    TextView error = dialogPayOnline.findViewById(R.id.txtError);
                                    error.setVisibility(View.GONE);
                                } else {
                                    btnComfirm.setEnabled(false);
                                    TextView error = dialogPayOnline.findViewById(R.id.txtError);
                                    error.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });
            }
        });


        // Type 2 hides the online section and the resend button, and shows any cards already
        // known. Other types hide the card section and record CommonPayModel(2, 1) for this trip.
        if (typePayment == 2) {
            dialogPayOnline.findViewById(R.id.llPayOnline).setVisibility(View.GONE);

            if (card != null) {
                addQRCardToView(parentLinearLayout, card, money, btnAddCard, dialogPayOnline);
            } else {
                HashMap<Integer, ResultSCCCardModel> hashMapAddQRCard = getApp().getHashMapAddQRCard();
                if (hashMapAddQRCard != null) {
                    List<ResultSCCCardModel> listCard = new ArrayList<>(hashMapAddQRCard.values());
                    if (listCard.size() > 0) {
                        for (ResultSCCCardModel model : listCard) {
                            addQRCardToView(parentLinearLayout, model, money, btnAddCard, dialogPayOnline);
                        }
                    }
                }
            }

            btnResend.setVisibility(View.GONE);

        } else {
            dialogPayOnline.findViewById(R.id.llPayCard).setVisibility(View.GONE);
            btnResend.setVisibility(View.VISIBLE);
            CommonPayModel commonPayModel = new CommonPayModel(2, 1);
            getApp().saveHashMapCommonPay(getIdCuoc(), commonPayModel);
        }


        // Counts down from timeout in 100 ms ticks and stores what is left for
        // onSaveInstanceState. The seconds shown add 1 to the whole seconds, e.g. 59,950 ms shows
        // 60. Expiry only changes the text; the dialog stays open.
        CountDownTimer countDownTimer =
                new CountDownTimer(timeout, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        timeoutDialogPayOnline = millisUntilFinished;
                        txtTimeout.setText(String.format(Locale.getDefault(), "%s (%d)", "Thời gian tồn tại giao dịch", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1));
                    }

                    @Override
                    public void onFinish() {
                        txtTimeout.setText("Giao dịch hết hạn");
                        timeoutDialogPayOnline = 0;
                    }
                };
        countDownTimer.start();

        // isShowDialogPayOnline turns true only once the dialog is actually on screen.
        dialogPayOnline.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                isShowDialogPayOnline = true;
            }
        });
        // The type 0 confirm needs a non-empty amount, transaction id and code. Its success
        // handling is the same as in the scanner callback above.
        if (typeThanhToan == 0) {
            btnComfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!txtMoney.getText().toString().isEmpty()) {
                        if (!pinEntryEditText.getText().toString().isEmpty() && !edtIdGiaoDich.getText().toString().isEmpty()) {

                            final Dialog dialogLoaing = UtilView.getDialogLoadingDot(KetThucCuocActivity.this);
                            dialogLoaing.show();
                            HttpParamsList headers = new HttpParamsList()
                                    .put("token", getApp().Token.getValue());
                            HttpParamsList param = new HttpParamsList();
                            param.put("idGiaoDich", edtIdGiaoDich.getText().toString());
                            param.put("code", pinEntryEditText.getText().toString());
                            param.put("cuocId", idCuoc);
                            RequestServer requestServer = new RequestServer(1, headers, null, param, 60000, new RequestServer.ResultServerInterface() {
                                @Override
                                public void OnResultListener(String result) {
                                    if (dialogLoaing != null && dialogLoaing.isShowing()) {
                                        dialogLoaing.dismiss();
                                    }
                                    if (result != null) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(result);
                                            if (jsonObject.isNull("status") == false && jsonObject.getInt("status") == 1) {
                                                getApp().isThanhToanThanhCong.setValue(true);
                                                getApp().saveHashMapHoanThanh(getIdCuoc(), true);
                                                if (getApp().isThanhToanThanhCong.getValue()) {
                                                    if (!UtilView.isTagExist("Đã thanh toán", tagContainerLayout)) {
                                                        tagContainerLayout.addTag("Đã thanh toán");
                                                    }
                                                    KetThucCuocActivity.this.btnComfirm.setText("Về màn hình chính");
                                                }
                                                UtilView.showDialogState(KetThucCuocActivity.this, true, jsonObject.getString("message"));
                                                dialogPayOnline.dismiss();
                                                isShowDialogPayOnline = false;
                                                getApp().savePayOnlineInfo(null);
                                                if (!getApp().isKDV()) {
                                                    if (getApp().IsSongSong.getValue()) {
                                                        Command command = new Command();
                                                        command.setCmd("*$$$$$$,METER|VACANT|096#\r\n");
                                                        EventBus.getDefault().post(command);
                                                    }
                                                } else {
                                                    pushServerCommand(ServiceEvent.CMD_KET_THUC_CUOC);
                                                    showDialogLoading();
                                                }
                                            } else {
                                                UtilView.showDialogState(KetThucCuocActivity.this, false, jsonObject.getString("message"));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        UtilView.showDialogState(KetThucCuocActivity.this, false, "Giao dịch không thành công");
                                    }
                                }
                            });
                            requestServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Url.xacThucThanhToan(KetThucCuocActivity.this));
                        } else {
                            Toast.makeText(KetThucCuocActivity.this, "Vui lòng nhập đầy đủ ID giao dịch và mã thanh toán", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(KetThucCuocActivity.this, "Chưa có thông tin số tiền vui lòng thử lại", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else if (typePayment == 2) {
            btnComfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    double totalMoneyCard = Util.totalMoneyCard(new ArrayList<ResultSCCCardModel>(listQRCode.values()));
                    if (totalMoneyCard >= money) {
                        ThongTinKhachHang customer = getApp().getRootTaxiModel().getThongTinKhachHang();
                        if (cuocVangLai != null) {
                            Dialog dialogLoaing = UtilView.getDialogLoadingDot(KetThucCuocActivity.this);
                            dialogLoaing.show();
                            PayQRCodeModel payQRCodeModel = new PayQRCodeModel(cuocVangLai);
                            payQRCodeModel.setCuocHopDong(false);
                            try {
                                payQRCodeModel.setCuocHopDong(((CuocVangLaiVer2) cuocVangLai).getCuocHopDong());
                                payQRCodeModel.setTienThucTe(((CuocVangLaiVer2) cuocVangLai).getTienThucTe());
                                payQRCodeModel.setKmThucTe(((CuocVangLaiVer2) cuocVangLai).getKmThucTe());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // With a customer, the rounded meterMoney, the customer id and the
                            // discount code replace the record's values. Without one, id 0 and an
                            // empty code are sent.
                            if (customer != null) {
                                payQRCodeModel.setSoTien((int) Math.round(meterMoney));
                                payQRCodeModel.setCuocId(customer.getId());
                                payQRCodeModel.setMaKhuyenMai(customer.getSelloffcode());
                            } else {
                                payQRCodeModel.setCuocId(0);
                                payQRCodeModel.setMaKhuyenMai("");
                            }
                            payQRCodeModel.setSdtKhachHang(cuocVangLai.getSdtKhachHang());
                            payQRCodeModel.setQrCode(Util.toQRCodeString(new ArrayList<ResultSCCCardModel>(listQRCode.values())));

                            List<SubFeeModel> listFee = new ArrayList<>(listSubFee.values());

                            double tongTienTT = Util.getTotalSubView(new ArrayList<>(listSubFee.values()));
                            double ttDongHo = primaryFee;
                            double param = primaryFee + tongTienTT;
                            RootSubFee rootSubFee = new RootSubFee();
                            rootSubFee.setPhuPhis(listFee);
                            rootSubFee.setTienThucTe((int) ttDongHo);
                            rootSubFee.setTongTienThucThu((int) param);
                            payQRCodeModel.setPhuPhis(rootSubFee);

                            final Dialog finalDialogLoaing = dialogLoaing;
                            HttpParamsList headers = new HttpParamsList().put("token", getApp().Token.getValue());
                            RequestServer requestServer = new RequestServer(0, headers, new Gson().toJson(payQRCodeModel), null, 60000, new RequestServer.ResultServerInterface() {
                                @Override
                                public void OnResultListener(String result) {
                                    if (finalDialogLoaing != null && finalDialogLoaing.isShowing()) {
                                        finalDialogLoaing.dismiss();
                                    }

                                    if (result != null) {
                                        RootRespModel resQRCodeViettel;
                                        try {
                                            resQRCodeViettel = (new Gson().fromJson(result, RootRespModel.class));
                                        } catch (JsonParseException e) {
                                            // A reply that is not JSON is taken as no reply.
                                            return;
                                        }
                                        // On status 1 the saved cards are also cleared; the rest
                                        // matches the type 0 success path.
                                        if (resQRCodeViettel.getStatus() == 1) {
                                            getApp().isThanhToanThanhCong.setValue(true);
                                            getApp().saveHashMapHoanThanh(getIdCuoc(), true);
                                            if (getApp().isThanhToanThanhCong.getValue()) {
                                                if (!UtilView.isTagExist("Đã thanh toán", tagContainerLayout)) {
                                                    tagContainerLayout.addTag("Đã thanh toán");
                                                }
                                                KetThucCuocActivity.this.btnComfirm.setText("Về màn hình chính");
                                            }
                                            UtilView.showDialogState(KetThucCuocActivity.this, true, resQRCodeViettel.getMessage());
                                            dialogPayOnline.dismiss();
                                            isShowDialogPayOnline = false;
                                            getApp().saveHashMapAddQRCard(null);
                                            getApp().savePayOnlineInfo(null);
                                            if (!getApp().isKDV()) {
                                                if (getApp().IsSongSong.getValue()) {
                                                    Command command = new Command();
                                                    command.setCmd("*$$$$$$,METER|VACANT|096#\r\n");
                                                    EventBus.getDefault().post(command);
                                                }
                                            } else {
                                                pushServerCommand(ServiceEvent.CMD_KET_THUC_CUOC);
                                                showDialogLoading();
                                            }
                                        } else {
                                            UtilView.showDialogState(KetThucCuocActivity.this, false, resQRCodeViettel.getMessage());
                                        }
                                    }
                                }
                            });
                            // execute runs on AsyncTask's default serial executor, not the thread
                            // pool used by most requests here.
                            requestServer.execute(Url.thanhToanQRCode(KetThucCuocActivity.this));
                        }
                    }
                }
            });
        }
        // Sets the starting state of confirm and of the error text for type 2 from the cards
        // already added above.
        if (cuocVangLai != null) {
            if (cuocVangLai.getTypeThanhToan() == 2) {
                double totalMoneyCard = Util.totalMoneyCard(new ArrayList<ResultSCCCardModel>(listQRCode.values()));
                if (totalMoneyCard >= money) {
                    btnComfirm.setEnabled(true);
                    TextView error = dialogPayOnline.findViewById(R.id.txtError);
                    error.setVisibility(View.GONE);
                } else {
                    btnComfirm.setEnabled(false);
                    TextView error = dialogPayOnline.findViewById(R.id.txtError);
                    error.setVisibility(View.VISIBLE);
                }
            }
        }
        dialogPayOnline.show();
    }


    /**
     * Adds a card to listQRCode and to the saved card map, then appends its row. A null card is
     * ignored. A card with an id already in the map replaces that entry but still gets a new row;
     * the btnAddCard path checks for duplicates before calling.
     */
    private void addQRCardToView(final LinearLayout parentView, final ResultSCCCardModel card, final double money, final Button btnAddCard, Dialog dialog) {
        if (card == null) return;
        listQRCode.put(card.getId(), card);
        getApp().saveHashMapAddQRCard(listQRCode);
        double totalCard = Util.totalMoneyCard(new ArrayList<ResultSCCCardModel>(listQRCode.values()));
        // Hides the add button and the error once the cards cover money. This method never shows
        // them again when the total falls short.
        if (totalCard >= money) {
            btnAddCard.setVisibility(View.GONE);
            dialog.findViewById(R.id.txtError).setVisibility(View.GONE);
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.card_scc_item, null);
        TextView txtMOney = (TextView) view.findViewById(R.id.txtValue);
        TextView txtExd = (TextView) view.findViewById(R.id.txtExd);
        ImageButton btnRemove = (ImageButton) view.findViewById(R.id.delete_button);
        final TextView txtIdCode = (TextView) view.findViewById(R.id.txtIdCode);

        // Removing a card drops the delete button's grandparent view and the map entry. It then
        // saves the map and shows or hides the add button and the error by the new total; e.g.
        // removing 20,000 from 50,000 against 45,000 shows both.
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "nhan xoa view " + txtIdCode.getText().toString());
                parentView.removeView((View) v.getParent().getParent());
                // The id is parsed back from txtIdCode, so that text must stay the plain numeric
                // card id set below.
                listQRCode.remove(Integer.valueOf(txtIdCode.getText().toString()));
                getApp().saveHashMapAddQRCard(listQRCode);
                Log.d(TAG, "nhan xoa view phan tu " + new ArrayList<>(listQRCode.values()).size());
                double totalCard = Util.totalMoneyCard(new ArrayList<ResultSCCCardModel>(listQRCode.values()));
                if (totalCard >= money) {
                    btnAddCard.setVisibility(View.GONE);
                    dialog.findViewById(R.id.txtError).setVisibility(View.GONE);
                } else {
                    btnAddCard.setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.txtError).setVisibility(View.VISIBLE);
                }
            }
        });


        ImageButton btnScan = (ImageButton) view.findViewById(R.id.btnScanCode);
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        if (card != null) {
            txtMOney.setText(UtilView.getFormatNumble().format(card.getMoney()));
            txtExd.setText(UtilView.StringDateToTring2(card.getLimit()));
            txtIdCode.setText(String.valueOf(card.getId()));
            ((TextView) view.findViewById(R.id.txtCodeId)).setText("Id: " + card.getCode());
        }
        parentView.addView(view,
                parentView.getChildCount());
    }

    private void ketThucCuoc() {
        ThongTinDongHo thongTinDongHo = null;
        if (getApp().getRootTaxiModel() != null && getApp().getRootTaxiModel().getThongTinDinhVi() != null)
            thongTinDongHo = getApp().getRootTaxiModel().getThongTinDinhVi().getThongTinDongHo();
        int quangDuong = 0, thanhTien = 0;
        if (thongTinDongHo != null) {
            thanhTien = (int) (Math.round(thongTinDongHo.getMoney()));
            quangDuong = (int) (Math.round(thongTinDongHo.getDistance()));
        }

        final Dialog dialogLoaing = UtilView.getDialogLoadingDot(this);
        dialogLoaing.show();

        UpdateTaxiMeterVer2 updateTaxiMeter;
        if (getApp().getRootTaxiModel().getThongTinKhachHang() != null
                && getApp().getRootTaxiModel().getThongTinKhachHang().getBangGiaTuyen() != null) {
            getApp().getRootTaxiModel().getThongTinKhachHang();
            double quangduong = getApp().getHashMapDistanceWithIdCuoc(getIdCuoc());
            updateTaxiMeter = new UpdateTaxiMeterVer2(thanhTien, quangDuong, true,
                    0, (int) Math.round(meterMoney), (int) Math.round(quangduong * 1000), false);
        } else {
            getApp().getRootTaxiModel().getThongTinKhachHang();
            double quangduong = getApp().getHashMapDistanceWithIdCuoc(getIdCuoc());
            updateTaxiMeter = new UpdateTaxiMeterVer2((int) Math.round(meterMoney), 0, false,
                    0, (int) Math.round(thongTinDongHo.getMoney()), (int) Math.round(quangduong), false);
        }

        HttpParamsList headers = new HttpParamsList();
        headers.put("token", getApp().Token.getValue());
        RequestServer requestServer = new RequestServer(0, headers, new Gson().toJson(updateTaxiMeter), null, 60000, new RequestServer.ResultServerInterface() {
            @Override
            public void OnResultListener(String result) {
                if (dialogLoaing != null && dialogLoaing.isShowing()) {
                    dialogLoaing.dismiss();
                }
                if (result != null) {
                    Log.d(TAG, "ket qua  UpdateTaxiMeterVer2 = " + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.isNull("status") == false && jsonObject.getInt("status") == 1) {
                            UtilView.showDialogState(KetThucCuocActivity.this, true, "Hoàn thành cuốc");
                            getApp().getRootTaxiModel().getThongTinKhachHang();
                            getApp().saveHashMapHoanThanh(getIdCuoc(), true);
                            btnComfirm.setText("Về màn hình chính");

                            if (getApp().IsSongSong.getValue()) {
                                if (!getApp().isKDV()) {
                                    Command command = new Command();
                                    command.setCmd("*$$$$$$,METER|VACANT|096#\r\n");
                                    EventBus.getDefault().post(command);
                                }

                            }
                        } else {
                            UtilView.showDialogWithContent(KetThucCuocActivity.this, "Thông báo", jsonObject.getString("message"), null);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    UtilView.showDialogState(KetThucCuocActivity.this, false, "Xác nhận không thành công, vui lòng thử lại");
                }

            }
        });
        requestServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Url.getUpdatetaximeterVer2(KetThucCuocActivity.this));
    }


    private void ketThucCuocVer1() {
        ThongTinDongHo thongTinDongHo = null;
        if (getApp().getRootTaxiModel() != null && getApp().getRootTaxiModel().getThongTinDinhVi() != null)
            thongTinDongHo = getApp().getRootTaxiModel().getThongTinDinhVi().getThongTinDongHo();
        final Dialog dialogLoaing = UtilView.getDialogLoadingDot(this);
        dialogLoaing.show();
        UpdateTaxiMeter updateTaxiMeter;
        if (getApp().getRootTaxiModel().getThongTinKhachHang() != null
                && getApp().getRootTaxiModel().getThongTinKhachHang().getBangGiaTuyen() != null) {
            getApp().getRootTaxiModel().getThongTinKhachHang();
            double quangduong = getApp().getHashMapDistanceWithIdCuoc(getIdCuoc());
            updateTaxiMeter = new UpdateTaxiMeter(0, (int) Math.round(meterMoney), (int) Math.round(quangduong * 1000));
        } else {
            updateTaxiMeter = new UpdateTaxiMeter(0, (int) Math.round(thongTinDongHo.getMoney()), (int) Math.round(thongTinDongHo.getDistance()));
        }

        HttpParamsList headers = new HttpParamsList();
        headers.put("token", getApp().Token.getValue());
        RequestServer requestServer = new RequestServer(0, headers, new Gson().toJson(updateTaxiMeter), null, new RequestServer.ResultServerInterface() {
            @Override
            public void OnResultListener(String result) {
                if (dialogLoaing != null && dialogLoaing.isShowing()) {
                    dialogLoaing.dismiss();
                }
                if (result != null) {
                    Log.d(TAG, "ket qua  UpdateTaxiMeterVer1 = " + result);
                    try {
                        if (Boolean.valueOf(result)) {
                            UtilView.showDialogState(KetThucCuocActivity.this, true, "Hoàn thành cuốc");
                            getApp().getRootTaxiModel().getThongTinKhachHang();
                            getApp().saveHashMapHoanThanh(getIdCuoc(), true);
                            btnComfirm.setText("Về màn hình chính");

                            if (getApp().IsSongSong.getValue()) {
                                if (!getApp().isKDV()) {
                                    Command command = new Command();
                                    command.setCmd("*$$$$$$,METER|VACANT|096#\r\n");
                                    EventBus.getDefault().post(command);
                                }

                            }
                        } else {
                            UtilView.showDialogWithContent(KetThucCuocActivity.this, "Thông báo", "Kết thúc cuốc không thành công vui lòng thử lại", null);
                        }
                        return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                UtilView.showDialogState(KetThucCuocActivity.this, false, "Đã có lỗi xảy ra, vui lòng thử lại");

            }
        });
        requestServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Url.getUpdatetaximeter(KetThucCuocActivity.this));
    }


    /**
     * Rebuilds the extra-fee rows from the list saved for this trip id: it clears the views and
     * listSubFee, re-adds each saved fee, then refreshes the totals. It is called from onResume
     * and on a command 37 event that carries data.
     */
    private void checkPhuPhiSave() {

        List<SubFeeModel> cuocXes = getApp().getHashMapListPhuPhi(getIdCuoc());
        if (llParentView != null) {
            llParentView.removeAllViews();
        }
        if (listSubFee != null) {
            listSubFee.clear();
        }
        if (cuocXes != null) {
            if (cuocXes.size() > 0) {
                for (SubFeeModel model : cuocXes) {
                    // addSubFeeToView saves the list again after each add, so the stored list is
                    // rewritten as the rows are rebuilt. Saved entries with the same name merge by
                    // summing.
                    addSubFeeToView(llParentView, model.getKey(), model.getValue());
                }
            }
        }
        updateTotalFee();
    }

    /**
     * Adds an extra-fee row, or, when the name already exists, adds money to that fee and rewrites
     * its row text. Either way the totals refresh and the whole fee map is saved for this trip.
     * E.g. "A" 10,000 then "A" 5,000 leaves one row showing 15,000.
     */
    private void addSubFeeToView(final LinearLayout parentView, final String name, final int money) {
        ThongTinKhachHang customer = getApp().getRootTaxiModel().getThongTinKhachHang();


        SubFeeModel feeModel = listSubFee.get(name);
        if (feeModel != null) {
            feeModel.setValue(feeModel.getValue() + money);
            listSubFee.put(name, feeModel);
            updateSubFee(name, feeModel.getValue());
            updateTotalFee();
            getApp().saveHashMapListPhuPhi(getIdCuoc(), new ArrayList<>(listSubFee.values()));
            return;
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_sub_fee, null);
        ImageButton btnRemove = (ImageButton) view.findViewById(R.id.delete_button);
        final TextView spinner = (TextView) view.findViewById(R.id.type_spinner);
        EditText edtValue = (EditText) view.findViewById(R.id.number_edit_text);
        spinner.setText(name);
        edtValue.setText(UtilView.getFormatNumble1().format(money));

        // Delete removes the row (the button's parent) and the fee named by the row's label, then
        // refreshes the totals and saves the map for this trip.
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentView.removeView((View) v.getParent());
                listSubFee.remove(spinner.getText().toString());
                updateTotalFee();
                getApp().saveHashMapListPhuPhi(getIdCuoc(), new ArrayList<>(listSubFee.values()));
            }
        });
        parentView.addView(view,
                parentView.getChildCount());
        listSubFee.put(name, new SubFeeModel(name, money));
        updateTotalFee();
        getApp().saveHashMapListPhuPhi(getIdCuoc(), new ArrayList<>(listSubFee.values()));
    }

    private void updateListSubView(List<SubFeeModel> subFees) {
        if (llParentView != null) {
            llParentView.removeAllViews();
        }
        listSubFee.clear();
        if (subFees != null) {
            if (subFees.size() > 0) {
                for (SubFeeModel model : subFees) {
                    addSubFeeToView(llParentView, model.getKey(), model.getValue());
                }
            }
        }
    }


    /**
     * Appends a label and value row to the fee breakdown. The row's delete button enables the
     * value field and gives it focus; it does not remove the row.
     */
    private void addPrimaryFeeToView(final String name, final String money, boolean isYeuCauNhap) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_primary_fee, null);
        ImageButton btnRemove = (ImageButton) view.findViewById(R.id.delete_button);
        final TextView spinner = (TextView) view.findViewById(R.id.type_spinner);
        final EditText edtFee = (EditText) view.findViewById(R.id.number_edit_text);
        spinner.setText(name);
        edtFee.setText(money);


        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtFee.setEnabled(true);
                edtFee.requestFocus();
            }
        });

        llPrimaryFee.addView(view, llPrimaryFee.getChildCount());
    }


    /**
     * Shows the drop-off points when there is a customer, then the pick-up address saved for this
     * trip or a placeholder. Afterwards it adds the current position's address as the drop-off
     * row, whenever geocoding returns.
     */
    private void addAddress() {
        ThongTinKhachHang customer = getThongTinKhachHang();
        if (getThongTinKhachHang() != null) {
            // The customer's drop-off points; the checks are kept per trip id.
            List<Location> diemTra = getApp().getHashMapListDiemTra(getIdCuoc());
            // The saved list takes priority over the customer's own list. The cast needs the
            // customer to be a ThongTinKhachHang2.
            showDiemTra(diemTra != null ? diemTra : ((ThongTinKhachHang2) customer).getDsDiemTra());
        }
        llAddress.setVisibility(View.VISIBLE);
        Location addrrStar = getApp().getHashMapStartAddress(getIdCuoc());
        if (addrrStar != null && addrrStar.getAddr() != null && !addrrStar.getAddr().isEmpty()) {
            addAddressToView(llAddress, addrrStar.getAddr(), "", true, false);
        } else {
            addAddressToView(llAddress, "Không lấy được địa chỉ đón", "", true, false);
        }

        Geocode geocode = new Geocode();
        // Geocodes the current GPS fix. When an address comes back, a drop-off row is appended and
        // endAddress takes its text, so checkKetThucCuoc sends it if payment starts after that.
        geocode.getAddressFromLocation(getApp().getAppConfig(), getApp().getRootTaxiModel().getThongTinDinhVi().getLat(), getApp().getRootTaxiModel().getThongTinDinhVi().getLng(), new Geocode.IGeocodeCallback() {
            @Override
            public void onCompleteLocation(LatLng latLng) {

            }

            @Override
            public void onCompleteAddress(CustomeAddress address) {
                if (address != null) {
                    addAddressToView(llAddress, address.getFormattedAddress(), "", false, true);
                    endAddress = address.getFormattedAddress();
                }
            }
        });
    }

    /**
     * Rebuilds the list of drop-off points on each call. Views are taken from the adapter one at a
     * time and added to the LinearLayout. The index selected for this trip is handed to the
     * adapter.
     */
    private void showDiemTra(List<Location> diemTra) {
        final LinearLayout llDiemTra = findViewById(R.id.llDiemTra);
        llDiemTra.removeAllViews();
        if (diemTra == null || diemTra.isEmpty()) {
            return;
        }
        ListAddressAdapter adapter = new ListAddressAdapter(this, diemTra, getApp().getHashMapSelectDiemTra(getIdCuoc()), new ListAddressAdapter.CallbackAddAddress() {
            @Override
            public void onCheckButton(int position, List<Location> list, boolean isDeleted) {
                // The next point to drive to is the first one not checked yet.
                int next = 0;
                // The next point stops at the last index even when every point is checked: with 3
                // points all checked, next is 2. With the first one unchecked it is 0, and with an
                // empty list it is 0.
                while (next < list.size() - 1 && list.get(next).isSuccess) {
                    next++;
                }
                getApp().saveHashMapListDiemTra(getIdCuoc(), list);
                getApp().saveHashMapSelectDiemTra(getIdCuoc(), next);
                // Calls itself so the list is drawn again from the changed checks.
                showDiemTra(list);
            }
        });
        for (int i = 0; i < adapter.getCount(); i++) {
            llDiemTra.addView(adapter.getView(i, null, llDiemTra));
        }
        llDiemTra.setVisibility(View.VISIBLE);
    }

    /**
     * Chooses the fee breakdown. A customer with a route price table gets updateDetailTuyen with
     * the per-trip distance; everyone else gets updateViewCuocBt. Without live meter info nothing
     * is built, and primaryFee and meterMoney stay 0.
     */
    private void checkLoaiCuoc() {
        ThongTinDongHo thongTinDongHo = null;
        if (getApp().getRootTaxiModel() != null && getApp().getRootTaxiModel().getThongTinDinhVi() != null
                && getApp().getRootTaxiModel().getThongTinDinhVi().getThongTinDongHo() != null)
            thongTinDongHo = getApp().getRootTaxiModel().getThongTinDinhVi().getThongTinDongHo();
        if (thongTinDongHo == null) return;

        if (getApp().getRootTaxiModel().getThongTinKhachHang() != null
                && getApp().getRootTaxiModel().getThongTinKhachHang().getBangGiaTuyen() != null) {
            ThongTinKhachHang customer = getApp().getRootTaxiModel().getThongTinKhachHang();
            double quangduong = getApp().getHashMapDistanceWithIdCuoc(getIdCuoc());
            updateDetailTuyen(quangduong, customer);
        } else {
            updateViewCuocBt();
        }
    }

    /**
     * Route pricing. It adds a base one-way price, a per-km charge beyond the included km, and a
     * charge for time beyond the included time. It then subtracts the customer's discount and
     * floors the result at 0 into primaryFee. The rows are redrawn in llPrimaryFee.
     */
    private void updateDetailTuyen(double quangduong, ThongTinKhachHang customer) {
        if (customer != null && customer.getBangGiaTuyen() == null) return;
        ((TextView) findViewById(R.id.txtTypeCuoc)).setText("Cước phí tính theo tuyến");
        tagContainerLayout.addTag("Tuyến");


        BangGiaTuyen bangGiaTuyen = customer.getBangGiaTuyen();
        // The included distance is in metres and the trip distance in km. E.g. 12.5 km with 10,000
        // m included gives 2.5 km beyond; a negative result becomes 0.
        double quangduongvuot = quangduong - bangGiaTuyen.getKmKhongChe() / 1000.0;
        if (quangduongvuot < 0)
            quangduongvuot = 0;

        String startDate = getApp().getHashMapTimeDonKhach(getIdCuoc());
        int thoiGianQua = 0;
        if (startDate != null && !startDate.isEmpty()) {
            // Both the elapsed value from timeTripMin and the included time are divided by 60, and
            // the integer division drops remainders; e.g. 7,500 and 3,600 give 125 - 60 = 65. A
            // missing pick-up time leaves 0.
            thoiGianQua = UtilView.timeTripMin(startDate, UtilView.getCurentTimeÌnfoServer()) / 60;
            thoiGianQua = thoiGianQua - (bangGiaTuyen.getThoiGianKhongChe1Chieu() / 60);
            if (thoiGianQua < 0)
                thoiGianQua = 0;

        }

        // E.g. base 200,000, plus 2.5 extra km at 10,000, plus 3 extra time units at 1,000, gives
        // 200,000 + 25,000 + 3,000 = 228,000.
        double tienQuaKm = quangduongvuot * bangGiaTuyen.getTienQuaKm();
        double tienQuaGio = bangGiaTuyen.getTienQuaThoiGian() * thoiGianQua;
        double tongTienCuoc = bangGiaTuyen.getTien1Chieu() + tienQuaKm + tienQuaGio;
        double khuyenMai = 0;
        String extra = "";

        if (customer != null) {
            // With conditions for the setting's model and socho value, the first condition whose
            // min..max range holds the total gives the value; as a percent, 10 on 228,000 gives
            // 22,800. With no conditions, the customer's own amount or percent applies, and the
            // label shows 0.
            if (customer.getIsselloff() == true) {
                List<ConditionModel> listCondition = Util.filterConditionModel(customer.getCondition(), getApp().getSetting().getModel(), getApp().getSetting().getSocho());
                if (listCondition != null && listCondition.size() > 0) {
                    for (ConditionModel conditionModel : listCondition) {
                        if (tongTienCuoc >= conditionModel.getMin() && tongTienCuoc <= conditionModel.getMax()) {
                            khuyenMai = conditionModel.getValue();
                            break;
                        }
                    }

                    if (customer.getIspercent() == true) {
                        extra = "- " + UtilView.getFormatNumble().format(khuyenMai) + "%";
                        double mucKm = tongTienCuoc * khuyenMai;
                        khuyenMai = mucKm / 100;
                    } else {
                        extra = "- " + UtilView.getFormatNumble().format(khuyenMai);
                    }
                } else {
                    if (customer.getIspercent() == true) {
                        double mucKm = tongTienCuoc * customer.getMoneyselloff();
                        khuyenMai = mucKm / 100;
                        extra = "- " + UtilView.getFormatNumble().format(0) + "%";
                    } else {
                        khuyenMai = customer.getMoneyselloff();
                        extra = "- " + UtilView.getFormatNumble().format(0);
                    }
                }


            }
        }


        // meterMoney keeps the total before discount, and checkKetThucCuoc sends it as the trip
        // money.
        meterMoney = tongTienCuoc;

        // E.g. 228,000 - 22,800 = 205,200. A discount larger than the total gives 0.
        double phaiTra = tongTienCuoc - khuyenMai;
        phaiTra = phaiTra < 0 ? 0 : phaiTra;


        LayoutInflater inflater = null;
        if (llPrimaryFee != null) {
            llPrimaryFee.removeAllViews();
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        String quangduongStr = UtilView.getFormatNumble1().format(quangduongvuot) + "Km" + "×" + UtilView.getFormatNumble().format(bangGiaTuyen.getTienQuaKm()) + "đ";
        String thoiGianQuaStr = UtilView.getFormatNumble1().format(thoiGianQua) + "×" + UtilView.getFormatNumble().format(bangGiaTuyen.getTienQuaThoiGian());

        List<DetailTuyenModel> listDetailt = new ArrayList<>();
        listDetailt.add(new DetailTuyenModel("Giá Tuyến", UtilView.getFormatNumble().format(bangGiaTuyen.getTien1Chieu()), UtilView.getFormatNumble().format(bangGiaTuyen.getTien1Chieu()) + " đ"));
        listDetailt.add(new DetailTuyenModel("Quãng đường", quangduongStr, UtilView.getFormatNumble1().format(quangduong) + " Km"));
        listDetailt.add(new DetailTuyenModel("Km vượt", quangduongStr, UtilView.getFormatNumble1().format(quangduongvuot) + " Km"));
        listDetailt.add(new DetailTuyenModel("Tiền quá Km(" + quangduongStr + ")", quangduongStr, UtilView.getFormatNumble().format(tienQuaKm) + " đ"));
        if (thoiGianQua > 0)
            listDetailt.add(new DetailTuyenModel("Tiền quá thời gian", thoiGianQuaStr, UtilView.getFormatNumble().format(tienQuaGio) + " đ"));

        // The discount row and tag appear only for a positive discount. The discount field is not
        // set here, so route trips pass 0 as the discount to the payment dialogs.
        if (khuyenMai > 0) {
            listDetailt.add(new DetailTuyenModel("Khuyến mãi", extra, "- " + UtilView.getFormatNumble().format(khuyenMai) + " đ"));
            tagContainerLayout.addTag("Khuyến mãi");
        }

        primaryFee = phaiTra;

        if (listDetailt.size() > 0) {
            for (DetailTuyenModel model : listDetailt) {
                // Each row shows its label and its third value. The second value is not shown, and
                // the delete button is hidden.
                View view1 = inflater.inflate(R.layout.item_primary_fee, null);
                ImageButton btnRemove = (ImageButton) view1.findViewById(R.id.delete_button);
                TextView spinner = (TextView) view1.findViewById(R.id.type_spinner);
                EditText edtFee = (EditText) view1.findViewById(R.id.number_edit_text);
                spinner.setText(model.getValue1());
                edtFee.setText(model.getValue3());
                btnRemove.setVisibility(View.GONE);
                llPrimaryFee.addView(view1);
            }
        }
        updateTotalFee();
    }

    /**
     * Non-route pricing. meterMoney ends as the money stored for this trip in the application map,
     * and primaryFee as that minus Util.getDiscount's result, floored at 0. The rows shown depend
     * on isKDV().
     */
    private void updateViewCuocBt() {
        // The cast needs a ThongTinKhachHang2 or null.
        ThongTinKhachHang2 customer = (ThongTinKhachHang2) getApp().getRootTaxiModel().getThongTinKhachHang();
        double quangduongvnpt = 0;
        ThongTinDongHo thongTinDongHo = getApp().getRootTaxiModel().getThongTinDinhVi().getThongTinDongHo();
        double tienDongHo = thongTinDongHo.getMoney();
        double quangDuong = thongTinDongHo.getDistance();
        double startDate = getApp().getHashMapMoneyWithIdCuoc(getIdCuoc());

        // For isKDV() with a customer, the rows show the estimated distance (metres shown as km)
        // and the estimated money. When the live meter distance is above the estimate, the
        // recalculated rows are added too. meterMoney is set to the estimate first, then always to
        // the stored money.
        if (getApp().isKDV() && getThongTinKhachHang() != null) {
            ThongTinKhachHang2 khachHang2 = customer;


            addPrimaryFeeToView("Quãng đường(km)", UtilView.getFormatNumble2().format(khachHang2.getDistance() / 1000.0) + " Km", false);
            addPrimaryFeeToView("Tiền ước lượng(đ)", UtilView.getFormatNumble2().format(khachHang2.getMoney()) + " đ", false);
            meterMoney = khachHang2.getMoney();


            if (quangDuong > khachHang2.getDistance()) {
                quangduongvnpt = getApp().getHashMapDistanceWithIdCuoc(khachHang2.getId());
                addPrimaryFeeToView("Quãng đường tính lại(km)", UtilView.getFormatNumble2().format(quangduongvnpt / 1000) + " Km", false);
                addPrimaryFeeToView("Tiền tính lại(đ)", UtilView.getFormatNumble2().format(startDate) + " đ", false);
            }
            meterMoney = startDate;
        } else {
            addPrimaryFeeToView("Tiền đồng hồ", UtilView.getFormatNumble2().format(startDate) + " đ", false);
            addPrimaryFeeToView("Quãng đường(km)", UtilView.getFormatNumble2().format(quangDuong / 1000) + " Km", false);
            meterMoney = startDate;
        }

        double khuyenMai = 0;
        if (customer != null) {
            if (customer.getIsselloff() == true) {
                // The discount is also stored in the discount field, which checkKetThucCuoc rounds
                // and which showPayOnline shows.
                khuyenMai = Util.getDiscount(customer, meterMoney, getApp().getSetting().getModel(), getApp().getSetting().getSocho());
                discount = khuyenMai;
                addPrimaryFeeToView("Tiền khuyến mãi(đ)", UtilView.getFormatNumble2().format(khuyenMai) + " đ", true);
                tagContainerLayout.addTag("Khuyến mãi");


            }
        }
        com.fenritor.util.Log.d(TAG, "gia tri khuyen mai " + khuyenMai);


        // Trip duration from the pick-up time saved for this trip until now.
        addPrimaryFeeToView("Thời gian chuyến", UtilView.timeTrip(getApp().getHashMapTimeDonKhach(getIdCuoc()), UtilView.getCurentTimeÌnfoServer()) + " phút", true);

        double phaiTra = meterMoney - khuyenMai;
        phaiTra = phaiTra < 0 ? 0 : phaiTra;

        primaryFee = phaiTra;

        updateTotalFee();
    }


    /**
     * Appends an address row: pick-up icon and title when addressDown is true, destination icon
     * otherwise. isEndAddress replaces the title, hides the connecting dots and makes the row open
     * the address search.
     */
    private void addAddressToView(LinearLayout layout, String address, String date, boolean addressDown, boolean isEndAddress) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_add_address, null);
        TextView txtAddress = (TextView) view.findViewById(R.id.txt_end_address);
        TextView txtTime = (TextView) view.findViewById(R.id.txt_end_time);
        TextView txtTittle = (TextView) view.findViewById(R.id.txt_tittle_end);
        ImageView imageView = (ImageView) view.findViewById(R.id.dot2);
        txtAddress.setText(address);
        txtTime.setText(date);

        String tittle = "Điểm đón";
        int idImg = R.drawable.ic_point_pickup;
        if (!addressDown) {
            idImg = R.drawable.ic_point_destination;
            tittle = "Địa điểm";
        }

        // getDrawable with a theme exists from API 21; older versions use the form without a
        // theme.
        if (Build.VERSION.SDK_INT >= 21) {
            imageView.setImageDrawable(getResources().getDrawable(idImg, getApplicationContext().getTheme()));
        } else {
            imageView.setImageDrawable(getResources().getDrawable(idImg));
        }
        if (isEndAddress) {
            view.findViewById(R.id.imgVerticalDot).setVisibility(View.GONE);
            tittle = "Điểm trả";
            // A tap on the drop-off address lets the driver type it (address search dialog).
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickEndAddress(txtAddress);
                }
            });
        }


        txtTittle.setText(tittle);


        layout.addView(view,
                layout.getChildCount());
    }

    /** Opens the address search; the address picked becomes the drop-off address. */
    private void pickEndAddress(final TextView txtAddress) {
        // The picked item's primary and secondary text, joined by a comma, replace endAddress and
        // the row text; e.g. "A" and "B" give "A, B".
        final CountryPicker picker = new CountryPicker.Builder().with(this).build();
        picker.setAutoCompleteLocationListener(new AutoCompleteLocation.AutoCompleteLocationListener() {
            @Override
            public void onItemSelected(ItemStruct item) {
                endAddress = item.getPrimaryText() + ", " + item.getSecondaryText();
                txtAddress.setText(endAddress);
                picker.dimissDialog();
            }
        });
        picker.showDialog(this);
    }

    /**
     * Finds fee rows by their name label and rewrites their amounts. Every row with a matching
     * name is updated.
     */
    public void updateSubFee(String name, int money) {
        int count = llParentView.getChildCount();
        if (count > 0) {
            for (int a = 0; a < count; a++) {
                View view = llParentView.getChildAt(a);
                TextView textView1 = (TextView) view.findViewById(R.id.type_spinner);
                EditText editText = (EditText) view.findViewById(R.id.number_edit_text);
                if (textView1.getText().toString().equals(name)) {
                    editText.setText(UtilView.getFormatNumble1().format(money));
                }
            }
        }
    }

    private ThongTinKhachHang getThongTinKhachHang() {
        return getApp().getThongTinKhachHang();
    }

    private ThongTinDongHo getThongTinDongHo() {
        if (getApp().getRootTaxiModel() != null && getApp().getRootTaxiModel().getThongTinDinhVi() != null)
            return getApp().getRootTaxiModel().getThongTinDinhVi().getThongTinDongHo();
        return null;
    }

    /**
     * Customer id, or 0 with no customer. The per-trip maps in the application object are keyed by
     * this value.
     */
    private int getIdCuoc() {
        if (getThongTinKhachHang() != null) {
            return getThongTinKhachHang().getId();
        }
        return 0;
    }


    /**
     * A route price table id above 0 marks a route trip.
     */
    private boolean isTuyen() {
        if (getThongTinKhachHang() != null && getThongTinKhachHang().getIdBangGiaTuyen() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Route trips return the per-trip distance times 1000, e.g. 12.345 becomes 12,345. Other trips
     * return the live meter distance rounded. With neither, it returns 0.
     */
    private int getDistance() {
        if (getThongTinKhachHang() != null && getThongTinKhachHang().getIdBangGiaTuyen() > 0) {
            return (int) Math.round(getApp().getHashMapDistanceWithIdCuoc(getIdCuoc()) * 1000);
        } else if (getThongTinDongHo() != null) {
            return (int) Math.round(getThongTinDongHo().getDistance());
        }
        return 0;
    }

    private int getMoney() {
        int money;
        if (getThongTinKhachHang() != null) {
            money = (int) Math.round(getApp().getHashMapMoneyWithIdCuoc(getIdCuoc()));
        } else {
            money = (int) Math.round(getApp().getHashMapMoneyWithIdCuoc(getIdCuoc()));
        }
        return money;
    }

    private int getSubMoney() {
        int money;

        money = (int) Math.round(getApp().getHashMapMoneyWithIdCuoc(getIdCuoc()));

        return money;
    }

    /**
     * Writes three totals: the extra fees, primaryFee, and their sum, e.g. 10,000 + 205,200 =
     * 215,200.
     */
    private void updateTotalFee() {
        double tienphu = Util.getTotalSubView(new ArrayList<>(listSubFee.values()));
        ((TextView) findViewById(R.id.txtTotalSubView)).setText(UtilView.getFormatNumble1().format(Util.getTotalSubView(new ArrayList<>(listSubFee.values()))) + "VND");
        ((TextView) findViewById(R.id.txtTotal)).setText(UtilView.getFormatNumble1().format(primaryFee) + "VND");
        AutofitTextView txtTotal = findViewById(R.id.txt_money_detail);
        txtTotal.setText(UtilView.getFormatNumble1().format(tienphu + primaryFee));
    }

    /**
     * Fetches the extra-fee names allowed for the trip. On a parse failure the list keeps its
     * earlier value, so while it is still null the add-fee dialog shows an empty list.
     */
    private void getListSubFeeServer(int idCuoc) {
        HttpParamsList headers = new HttpParamsList();
        headers.put("token", getApp().Token.getValue());
        HttpParamsList param = new HttpParamsList();
        param.put("idCuoc", idCuoc);
        RequestServer requestServer = new RequestServer(1, headers, null, param, new RequestServer.ResultServerInterface() {
            @Override
            public void OnResultListener(String result) {
                if (result != null) {
                    try {
                        lisSubFeeServer = new Gson().fromJson(result, new TypeToken<List<SubFeeServerModel>>() {
                        }.getType());
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        requestServer.execute(Url.getListSubFeeServer(KetThucCuocActivity.this));
    }

    private DDApplication getApp() {
        return ((DDApplication) this.getApplication());
    }

    /**
     * Lets the driver add an extra fee. The name must be one from lisSubFeeServer and the amount
     * must not be 0. The typed amount is multiplied by 1000, so 15 becomes 15,000.
     */
    private void showDialogAddFee() {

        final DecimalFormat formatter = new DecimalFormat("#,###.##");
        formatter.setDecimalSeparatorAlwaysShown(true);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View ayeoutView = LayoutInflater.from(this).inflate(R.layout.dialog_app_fee, null);
        dialog.setContentView(ayeoutView);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.MyCustomTheme;
        final EditText editText = (EditText) ayeoutView.findViewById(R.id.edt_sotien_chuyen);

        editText.addTextChangedListener(new NumberTextWatcherCommon(editText));

        Button btnCancel = (Button) ayeoutView.findViewById(R.id.btn_cancel);
        Button btnConfirm = (Button) ayeoutView.findViewById(R.id.btn_xacnhan);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final InstantAutoCompleteTextView spinner = (InstantAutoCompleteTextView) dialog.findViewById(R.id.type_spinner);
        spinner.setShowAlways(true);

        List<String> list = new ArrayList<>();
        if (lisSubFeeServer != null) {
            if (lisSubFeeServer.size() > 0) {
                for (SubFeeServerModel model : lisSubFeeServer) {
                    list.add(model.getName());
                }
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, list);
        spinner.setAdapter(adapter);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spinner.getText().toString().isEmpty()) {
                    ((TextView) dialog.findViewById(R.id.txtConsole)).setVisibility(View.VISIBLE);
                    ((TextView) dialog.findViewById(R.id.txtConsole)).setText("Vui lòng nhập số loại phí");
                    return;

                }
                Number moneyEdit = 0;
                // Grouping separators are removed before parsing. A parse failure leaves 0, which
                // shows the amount error. intValue truncates, so 2.5 becomes 2 and then 2,000.
                String value = editText.getText().toString().replace(String.valueOf(formatter.getDecimalFormatSymbols().getGroupingSeparator()), "");
                try {
                    moneyEdit = formatter.parse(value);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (moneyEdit.intValue() == 0) {
                    ((TextView) dialog.findViewById(R.id.txtConsole)).setVisibility(View.VISIBLE);
                    ((TextView) dialog.findViewById(R.id.txtConsole)).setText("Vui lòng nhập số tiền");
                } else {
                    if (Util.isExistSubFee(lisSubFeeServer, spinner.getText().toString())) {
                        addSubFeeToView(llParentView, spinner.getText().toString(), moneyEdit.intValue() * 1000);
                        dialog.dismiss();
                        KUtils.hideKeyboard(KetThucCuocActivity.this);
                    } else {
                        ((TextView) dialog.findViewById(R.id.txtConsole)).setVisibility(View.VISIBLE);
                        ((TextView) dialog.findViewById(R.id.txtConsole)).setText("Vui lòng chỉ chọn tên trong danh sách");
                    }
                }

            }
        });

        dialog.show();
    }

    /**
     * Sends the extra fees with primaryFee as the real money and primaryFee plus extras as the
     * total. When a reply parses, it calls back, saves status 2 for the trip, and shows the
     * message if the status is not 1. With no fees it sets isXacNhanPhuPhi and calls back with
     * status 1 at once, without a request.
     */
    private void updateSubFeeToServer(int idCuoc, final UpdateSubFeeCallback callback) {
        final List<SubFeeModel> cuocXes = new ArrayList<>(listSubFee.values());
        if (cuocXes.size() > 0) {

            final Dialog dialogLoadingDot = UtilView.getDialogLoadingDot(KetThucCuocActivity.this);
            dialogLoadingDot.show();


            double tongTienTT = Util.getTotalSubView(new ArrayList<>(listSubFee.values()));
            double ttDongHo = primaryFee;
            double param = primaryFee + tongTienTT;

            RootSubFee rootSubFee = new RootSubFee();
            rootSubFee.setPhuPhis(cuocXes);
            rootSubFee.setTienThucTe((int) ttDongHo);
            rootSubFee.setTongTienThucThu((int) param);

            HttpParamsList headers = new HttpParamsList();
            headers.put("token", getApp().Token.getValue());
            HttpParamsList param1 = new HttpParamsList();
            param1.put("idCuoc", getIdCuoc());
            com.fenritor.util.Log.d(TAG, "dang cap nhat phu phi");
            // Reset before sending, so the waiting threads hold until the command 37 event
            // confirms this upload.
            isXacNhanPhuPhi = false;

            RequestServer requestServer = new RequestServer(0, headers, new Gson().toJson(rootSubFee), param1, 60000, new RequestServer.ResultServerInterface() {
                @Override
                public void OnResultListener(String result) {
                    if (dialogLoadingDot != null && dialogLoadingDot.isShowing()) {
                        dialogLoadingDot.dismiss();
                    }

                    if (result != null) {
                        RootRespModel modelUpdate;
                        try {
                            modelUpdate = (new Gson().fromJson(result, RootRespModel.class));
                        } catch (JsonParseException e) {
                            // A reply that is not JSON is taken as no reply.
                            return;
                        }
                        if (callback != null) {
                            callback.callback(modelUpdate);
                        }
                        getApp().saveHashMapStatusPhuPhi(getIdCuoc(), 2);
                        if (modelUpdate.getStatus() != 1)
                            UtilView.showDialogComfirmNotCancel(KetThucCuocActivity.this, "Thông báo", modelUpdate.getMessage(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });

                    }
                }
            });
            requestServer.execute(Url.nhapPhuPhiChoCuocXe(KetThucCuocActivity.this));
        } else {
            RootRespModel model = new RootRespModel();
            model.setStatus(1);
            isXacNhanPhuPhi = true;
            if (callback != null) {
                callback.callback(model);
            }
        }
    }

    /**
     * Receives the parsed reply of the extra-fee upload, or a status 1 model when there was
     * nothing to send.
     */
    interface UpdateSubFeeCallback {
        void callback(RootRespModel rootRespModel);
    }

    /**
     * Reloads the fee rows every time the screen comes back, and reapplies the paid tag and button
     * text from the application's flag.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (getThongTinKhachHang() != null) {
            checkPhuPhiSave();
        }

        if (getApp().isThanhToanThanhCong.getValue()) {
            if (!UtilView.isTagExist("Đã thanh toán", tagContainerLayout)) {
                tagContainerLayout.addTag("Đã thanh toán");
            }
            btnComfirm.setText("Về màn hình chính");
        }


    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while the activity is started. Sticky events posted in between are
        // delivered on the next register.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pay dialog's arguments and the remaining time from its countdown;
        // checksavedInstanceState reads them back.
        outState.putBoolean("isShowDialogPayOnline", isShowDialogPayOnline);
        outState.putDouble("discountDialogPayOnline", discountDialogPayOnline);
        outState.putDouble("moneyDialogPayOnline", moneyDialogPayOnline);
        outState.putInt("idCuocDialogPayOnline", idCuocDialogPayOnline);
        outState.putLong("timeoutDialogPayOnline", timeoutDialogPayOnline);
        outState.putInt("typeThanhToan", typeThanhToan);
    }

    private void checksavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            boolean isShowDialogPayOnline = savedInstanceState.getBoolean("isShowDialogPayOnline");
            double moneyDialog = savedInstanceState.getDouble("moneyDialogPayOnline");
            double discountDialogPayOnline = savedInstanceState.getDouble("discountDialogPayOnline");
            int idCuoc = savedInstanceState.getInt("idCuocDialogPayOnline");
            long timeout = savedInstanceState.getLong("timeoutDialogPayOnline");
            int typePayment = savedInstanceState.getInt("typeThanhToan");
            // A recreated activity reopens the dialog with the remaining time its countdown saved.
            // It also reuses the trip record kept in the saved pay record.
            if (isShowDialogPayOnline) {
                // The trip saved with the pay info lets a reopened card dialog still pay.
                PayOnlineModel payOnlineModel = getApp().getPayOnlineInfo();
                showPayOnline(moneyDialog, discountDialogPayOnline, idCuoc, timeout, false, typePayment, payOnlineModel != null ? payOnlineModel.getCuocVangLai() : null, null);
            }
        } else {
            // Fresh start. After 1 s, a saved type 0 record reopens only while time remains, e.g.
            // 40 s left gives 40,000 ms. A type 2 record reopens with a fixed 7,000,000 ms timeout
            // and its saved trip record.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PayOnlineModel payOnlineModel = getApp().getPayOnlineInfo();
                    if (payOnlineModel != null) {
                        if (payOnlineModel.getType() == 0) {
                            int secondTimeExist = Util.getSecondTimeExist(payOnlineModel.getTimeCreate(), getApp().getConfigServer().getTimeOutGiaoDichOnline());
                            if (secondTimeExist > 0)
                                if (payOnlineModel.isShowDialogPayOnline())
                                    showPayOnline(payOnlineModel.getMoneyDialogPayOnline(), payOnlineModel.getDiscountDialogPayOnline(), payOnlineModel.getIdCuocDialogPayOnline(), secondTimeExist * 1000, false, payOnlineModel.getType(), null, null);
                        } else if (payOnlineModel.getType() == 2) {
                            if (payOnlineModel.isShowDialogPayOnline()) {
                                showPayOnline(payOnlineModel.getMoneyDialogPayOnline(), payOnlineModel.getDiscountDialogPayOnline(), payOnlineModel.getIdCuocDialogPayOnline(), 7000000, false, payOnlineModel.getType(), payOnlineModel.getCuocVangLai(), null);
                            }
                        }
                    }
                }
            }, 1000);
        }
    }

    //Cập nhật trạng thái của cước xe

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(TaxiModelNew taxiModelNew) {
        // Sticky main-thread handler for trip state. Command 1 closes the screen. For events
        // without error, command 37 reloads the fees when it carries data and sets
        // isXacNhanPhuPhi, which releases the polling threads. Command 38 with status 1 in its
        // JSON message marks the trip paid.
        com.fenritor.util.Log.d(TAG, "thong tin state = " + taxiModelNew.getCommand());
        if (taxiModelNew != null) {

            if (taxiModelNew.getCommand() == 1) {
                finish();
            }
            if (!taxiModelNew.isError()) {
                if (taxiModelNew.getCommand() == 37) {

                    if (taxiModelNew.getData() != null) {
                        if (!taxiModelNew.getData().isEmpty()) {
                            checkPhuPhiSave();
                        }
                    }
                    if (dialogLoaing != null && dialogLoaing.isShowing()) {
                        dialogLoaing.dismiss();
                    }
                    isXacNhanPhuPhi = true;
                }
                if (taxiModelNew.getCommand() == 38) {
                    NotiPayOnlineModel notiPayOnlineModel = new Gson().fromJson(taxiModelNew.getMsg(), NotiPayOnlineModel.class);
                    if (notiPayOnlineModel != null && notiPayOnlineModel.getStatus() == 1) {
                        getApp().isThanhToanThanhCong.setValue(true);
                        if (!UtilView.isTagExist("Đã thanh toán", tagContainerLayout)) {
                            tagContainerLayout.addTag("Đã thanh toán");
                        }
                        btnComfirm.setText("Về màn hình chính");
                    }
                }
            }
        }
    }

    @Subscribe
    public void onEvent(Command command) {

        // Default thread mode, so it runs on the posting thread. Each known meter command string
        // picks a Snackbar by its type, 1 or 2; other strings and types are ignored.
        final View mainView = findViewById(android.R.id.content);
        switch (command.getCmd()) {
            case "*$$$$$$,METER|HIRED|015#\r\n":

                if (command.getType() == 1) {
                    Snackbar.make(mainView, "Bắt đầu cuốc không thành công, vui lòng thử lại", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else if (command.getType() == 2) {
                    Snackbar.make(mainView, "Bắt đầu cuốc thành công", Snackbar.LENGTH_LONG).show();
                }
                break;
            case "*$$$$$$,METER|STOP|233#\r\n":
                if (command.getType() == 1) {
                    Snackbar.make(mainView, "Đã có lỗi vui lòng thử lại", Snackbar.LENGTH_LONG).show();
                } else if (command.getType() == 2) {
                    // For the stop command, the message depends on the live meter's isStop flag.
                    if (getApp().getRootTaxiModel() != null && getApp().getRootTaxiModel().getThongTinDinhVi() != null
                            && getApp().getRootTaxiModel().getThongTinDinhVi().getThongTinDongHo() != null) {
                        if (getApp().getRootTaxiModel().getThongTinDinhVi().getThongTinDongHo().isStop()) {
                            Snackbar.make(mainView, "Đã gửi lệnh tiếp tục tính tiền chờ", Snackbar.LENGTH_LONG).show();
                        } else {
                            Snackbar.make(mainView, "Đã gửi lệnh ngưng tính tiền chờ", Snackbar.LENGTH_LONG).show();
                        }

                    }
                }
                break;
            case "*$$$$$$,METER|VACANT|096#\r\n":
                if (command.getType() == 1) {
                    Snackbar.make(mainView, "Kết thúc cuốc không thành công, vui lòng thử lại", Snackbar.LENGTH_LONG).show();
                } else if (command.getType() == 2) {

                    Snackbar.make(mainView, "Đã gửi lệnh kết thúc, đồng hồ sẽ ngưng tính tiền", Snackbar.LENGTH_LONG).show();
                }

                break;
        }

    }


    /**
     * Uploads the photo at realPath under the name "CUOC_" plus the trip id. An empty path returns
     * at once. A missing file shows an error dialog.
     */
    private void uploadImage() {
        if (realPath.isEmpty()) {

            getApp().getRootTaxiModel().getThongTinKhachHang();
            return;
        }
        final Dialog dialogLoading = UtilView.getDialogLoadingDot(this);
        dialogLoading.show();
        File file = new File(realPath);
        if (file.exists()) {
            getApp().getRootTaxiModel().getThongTinKhachHang();
            HttpParamsList headers = new HttpParamsList();
            headers.put("companyId", "ImageDongHo");
            headers.put("filename", "CUOC_" + getIdCuoc());
            RequestServer.SendImage sendImage = new RequestServer.SendImage(KetThucCuocActivity.this, Url.getUploadImage(KetThucCuocActivity.this), getApp().Token.getValue(),
                    realPath, headers, new RequestServer.SendImage.ResultServerInterface() {
                @Override
                public void OnResultListener(String result) {
                    if (dialogLoading != null && dialogLoading.isShowing()) {
                        dialogLoading.dismiss();
                    }
                    if (result != null) {
                        com.fenritor.util.Log.d(TAG, "upload hinh " + result);
                        getApp().getRootTaxiModel().getThongTinKhachHang();
                    } else {
                        UtilView.showDialogComfirmNotCancel(KetThucCuocActivity.this, "Thông báo", "Cập nhật hình ảnh thất bại vui lòng thử lại", null);

                    }
                }
            });
            sendImage.execute();
        } else {
            UtilView.showDialogComfirmNotCancel(KetThucCuocActivity.this, "Thông báo", "Hình ảnh không tồn tại vui lòng chụp lại ảnh khác", null);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow in the action bar closes the screen.
            case android.R.id.home:
                // app icon in action bar clicked; go home
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void ketThucCuocVoiPhuPhi() {

    }
}
