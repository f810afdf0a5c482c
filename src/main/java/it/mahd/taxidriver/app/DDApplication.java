/*
 * Acts as the process-wide store for a taxi driver client. It keeps dozens of typed preference
 * wrappers for login, position, Bluetooth and meter settings, plus Gson save/get pairs that turn
 * model objects into JSON strings in SharedPreferences and read them back. Plain in-memory fields
 * cache the latest server record, the latest Bluetooth positioning record and a merged record, and
 * the two megerData overloads pick which source feeds the merged one by comparing update times.
 * Other code reaches all of this through getInstance(), which returns the object stored in
 * onCreate. Most getters return null or a fresh default when nothing is stored, so callers must
 * handle both.
 */
package it.mahd.taxidriver.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;

import com.fenritor.ui.app.kbase.core_app.KBaseAppManager;
import com.fenritor.ui.app.kbase.core_app.KBaseApplication;
import com.fenritor.util.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import it.mahd.taxidriver.R;
import it.mahd.taxidriver.engine.ArrayPrefs;
import it.mahd.taxidriver.engine.BooleanPrefs;
import it.mahd.taxidriver.engine.IntegerPrefs;
import it.mahd.taxidriver.engine.LongPrefs;
import it.mahd.taxidriver.engine.StringPrefs;
import it.mahd.taxidriver.event.BluetoothEvent;
import it.mahd.taxidriver.history.ChotCaItem;
import it.mahd.taxidriver.model.AppConfig;
import it.mahd.taxidriver.model.BangGiaTuyen;
import it.mahd.taxidriver.model.ChotCaModelNew;
import it.mahd.taxidriver.model.CommonPayModel;
import it.mahd.taxidriver.model.ConfigServer;
import it.mahd.taxidriver.model.Location;
import it.mahd.taxidriver.model.MessageImageModel;
import it.mahd.taxidriver.model.NavDrawerItem;
import it.mahd.taxidriver.model.PayOnlineModel;
import it.mahd.taxidriver.model.Point;
import it.mahd.taxidriver.model.ProgressCurrentCuoc;
import it.mahd.taxidriver.model.ResQRCodeViettel;
import it.mahd.taxidriver.model.ResultSCCCardModel;
import it.mahd.taxidriver.model.SettingMode;
import it.mahd.taxidriver.model.SettingUserModel;
import it.mahd.taxidriver.model.SubFeeModel;
import it.mahd.taxidriver.model.TaxiModelNew;
import it.mahd.taxidriver.model.ThongTinDinhVi;
import it.mahd.taxidriver.model.ThongTinDongHo;
import it.mahd.taxidriver.model.ThongTinKhachHang;
import it.mahd.taxidriver.model.ThongTinKhachHang2;
import it.mahd.taxidriver.model.TichLuyDongHo;
import it.mahd.taxidriver.network.DieuXeModel;
import it.mahd.taxidriver.util.SaveLogs;
import it.mahd.taxidriver.util.Util;
import it.mahd.taxidriver.util.UtilView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * There is one instance per process. All field initialisers below run during construction, before
 * attachBaseContext and onCreate, so every wrapper already exists by the time any lifecycle method
 * runs.
 */
public class DDApplication extends KBaseApplication {
    /**
     * Assigned in onCreate, so getInstance() returns null to anything that calls it earlier in
     * process start-up.
     */
    private static DDApplication mInstance;

    public final static String ICON_BIKE = "BIKE";
    public final static String ICON_TAXI = "TAXI";

    /**
     * These are the two values kept in typeApp. isKDV() compares against KDV. When it is true, the
     * credential getters switch to the Kdv fields of SettingMode, getSotai returns an empty
     * string, portrait orientation is forced, and getDataMenu drops one drawer item.
     */
    public final static int CDV = 0;
    public final static int KDV = 1;

    /**
     * Names a separate preferences file, kept apart from the default SharedPreferences used by the
     * hashmap helpers. PREFS_INFO is the only key inside it and holds a string set, shared by
     * savePrefs, getPrefs, addPrefs and removeSmsInput.
     */
    public final static String PREFS_NAME = "QueuePrefs_infoCuoc";
    public final static String PREFS_INFO = "QueueInfoCuoc";
    public final BooleanPrefs IsAdminLogin = new BooleanPrefs(this, "is_login", false);
    public final StringPrefs DriverName = new StringPrefs(this, "drive_name", "");
    public final StringPrefs Password = new StringPrefs(this, "password", "");
    public final StringPrefs SoTai = new StringPrefs(this, "drive_sn", "");
    public final StringPrefs MaCongTy = new StringPrefs(this, "ma_cong_ty", "4370");
    public final StringPrefs Lat = new StringPrefs(this, "lat", "10.77688");
    public final StringPrefs Angle = new StringPrefs(this, "angle", "0");
    public final StringPrefs Long = new StringPrefs(this, "long", "106.68963");
    public final StringPrefs Speed = new StringPrefs(this, "speed", "0");
    public final StringPrefs TimeUpDate = new StringPrefs(this, "time", "11/11/2015 10:17:03");
    public final StringPrefs MaTaiXe = new StringPrefs(this, "ma_taixe", "");
    public final IntegerPrefs Style = new IntegerPrefs(this, "style", 1);
    public final StringPrefs Token = new StringPrefs(this, "token", "");
    public final StringPrefs User = new StringPrefs(this, "user_name", "");
    public final StringPrefs MatKhau = new StringPrefs(this, "mat_khau", "");
    public final StringPrefs InfoAddress = new StringPrefs(this, "address_info", "");
    public final StringPrefs InfoPhone = new StringPrefs(this, "phone_info", "");
    public final StringPrefs InfoName = new StringPrefs(this, "name_info", "");
    public final StringPrefs InfoNote = new StringPrefs(this, "note_info", "");
    public final StringPrefs InfoLat = new StringPrefs(this, "lat_info", "10.77688");
    public final StringPrefs InfoLong = new StringPrefs(this, "long_info", "106.68963");
    public final StringPrefs Type = new StringPrefs(this, "type", "0");
    //biến cho note giảm giá
    public final BooleanPrefs IsSellOff = new BooleanPrefs(this, "isselloff", false);
    public final StringPrefs SellOffCode = new StringPrefs(this, "selloffcode", "7TETAMLICH");
    public final StringPrefs MoneySellOff = new StringPrefs(this, "moneyselloff", "0");
    public final BooleanPrefs IsPercent = new BooleanPrefs(this, "ispercent", false);
    //biến cấu hình
    public final IntegerPrefs Index1 = new IntegerPrefs(this, "index1", 0);
    public final IntegerPrefs Index2 = new IntegerPrefs(this, "index2", 0);
    public final IntegerPrefs Index3 = new IntegerPrefs(this, "index3", 0);
    public final IntegerPrefs Value1 = new IntegerPrefs(this, "value1", 0);
    public final IntegerPrefs Value2 = new IntegerPrefs(this, "value2", 0);
    public final BooleanPrefs IsSaleNew = new BooleanPrefs(this, "is_sale_new", false);
    public final IntegerPrefs LevelPin = new IntegerPrefs(this, "level_pin", 100);
    public final BooleanPrefs IsPlug = new BooleanPrefs(this, "is_plug", true);
    public final StringPrefs CountDown = new StringPrefs(this, "count_down", "20");
    public final BooleanPrefs IsRotate = new BooleanPrefs(this, "is_rotate", true);
    public final StringPrefs TimeSync = new StringPrefs(this, "time_sync", "5");
    public final BooleanPrefs IsTungDiem = new BooleanPrefs(this, "tung_diem", false);
    public final StringPrefs BtAddress = new StringPrefs(this, "BtAddress", "EB:02:FA:B8:6D:07");
    public final StringPrefs BtName = new StringPrefs(this, "BtName", "ADSUN");
    public final BooleanPrefs isConnectBT = new BooleanPrefs(this, "is_connect_bt", false);
    public final BooleanPrefs IsGPS = new BooleanPrefs(this, "is_gps", false);
    public final StringPrefs DriverNameBT = new StringPrefs(this, "driver_name_bt", "");
    public final StringPrefs DriverLicense = new StringPrefs(this, "driver_license", "");
    public final IntegerPrefs AngleBT = new IntegerPrefs(this, "angle_bt", 0);
    public final BooleanPrefs isUseBluetooth = new BooleanPrefs(this, "is_use_bluetooth", false);
    public final BooleanPrefs old_UseBluetooth = new BooleanPrefs(this, "old_use_bleutooth", true);
    public final BooleanPrefs IsSongSong = new BooleanPrefs(this, "is_song_song", false);
    public final BooleanPrefs isUseUsb = new BooleanPrefs(this, "is_use_usb", true);
    public final StringPrefs StartAddress = new StringPrefs(this, "start_address", "");
    public final StringPrefs endAddress = new StringPrefs(this, "end_address", "");
    public final StringPrefs timeStart = new StringPrefs(this, "time_start", "");
    public final BooleanPrefs IsLostConnectSound = new BooleanPrefs(this, "is_lost_connect_sound", false);
    public final StringPrefs beginLostConnect = new StringPrefs(this, "begin_lost_connect", "");
    public final BooleanPrefs isAutoConnect = new BooleanPrefs(this, "is_auto_connect", true);
    public final ArrayPrefs ArrayFile = new ArrayPrefs(this, "array_file", "abcd");
    public final LongPrefs DownloadId = new LongPrefs(this, "download_id", 0);
    public final LongPrefs DownloadGPSId = new LongPrefs(this, "download_gps_id", 0);
    /**
     * Log helper bound to this application. Besides logging, getSetting reads its file as a
     * fallback source of settings JSON when the Setting preference is empty.
     */
    public SaveLogs Logs = new SaveLogs(this);
    public final BooleanPrefs IsExit = new BooleanPrefs(this, "is_exit", false);
    public final BooleanPrefs IsHandleLogout = new BooleanPrefs(this, "is_handle_logout", true);
    public final BooleanPrefs IsNotDisplayBluetooth = new BooleanPrefs(this, "is_not_display_bluetootj", false);
    public final BooleanPrefs IsCheckDistance = new BooleanPrefs(this, "is_check_distance", true);
    /**
     * The key for this flag comes from a call made once, when the application object is built. The
     * flag is therefore read and written under whatever string that call returned at start-up, not
     * under a fixed name.
     */
    public final BooleanPrefs isWhatNew = new BooleanPrefs(this, UtilView.getCurentTimeÌnfo3(), false);
    public final BooleanPrefs isAutoOffScreen = new BooleanPrefs(this, "auto_off_screen", true);
    public final BooleanPrefs isEditDiemDen = new BooleanPrefs(this, "is_edit_diemden", false);
    public final BooleanPrefs isBatDauCuocDisplay = new BooleanPrefs(this, "is_bat_dau_cuoc_display", false);
    public final BooleanPrefs isBatDauCuoc = new BooleanPrefs(this, "is_bat_dau_cuoc", false);
    public final BooleanPrefs isOfflineMode = new BooleanPrefs(this, "is_offline_mode", false);

    /**
     * Defaults to CDV, so isKDV() is false until KDV has been stored here.
     */
    public final IntegerPrefs typeApp = new IntegerPrefs(this, "type_application", CDV);
    public final IntegerPrefs LastIdCuocSuccess = new IntegerPrefs(this, "last_id_cuoc_success", 0);
    public final BooleanPrefs isThanhToanThanhCong = new BooleanPrefs(this, "is_thanhtoan_thanhcong", false);

    public final StringPrefs stringQRCodeViettel = new StringPrefs(this, "string_qrcode_viettel", "");

    public final IntegerPrefs IdThongbao = new IntegerPrefs(this, "id_thong_bao_forceground", 0);

    public final StringPrefs ArrayListKeyFee = new StringPrefs(this, "array_list_key_fee", "");
    /**
     * Plain field, not a preference, so it starts as false on every process start, whatever was
     * set before.
     */
    private boolean isShowConsoleBluetooth = false;
    /**
     * The StringPrefs from here down mostly hold Gson JSON of one model object or list. An empty
     * string means nothing is saved, and most of the matching getters test for it before parsing.
     */
    public final StringPrefs TichLuyDongHo = new StringPrefs(this, "tich_luy_dong_ho", "");
    public final StringPrefs TichLuyDongHoOld = new StringPrefs(this, "tich_luy_dong_ho_old", "");
    public final StringPrefs RootTaxiModel = new StringPrefs(this, "root_taxi_model", "");
    public final StringPrefs ConfigfromServer = new StringPrefs(this, "config_from_server", "");
    public final StringPrefs CreateTimeHandlerBaoBan = new StringPrefs(this, "create_time_handler_bao_ban", "");
    public final StringPrefs InfoCuoc = new StringPrefs(this, "info_cuoc", "");
    public final StringPrefs Setting = new StringPrefs(this, "setting", "");
    public final StringPrefs AppConfig = new StringPrefs(this, "AppConfig_from_resource", "");
    /**
     * Holds a ProgressCurrentCuoc wrapper around the customer record plus a time stamp. It is
     * private, so it changes only through saveProgressCurrentCuoc and updateProgressCurrentCuoc.
     */
    private StringPrefs ProgressCurrentCuoc = new StringPrefs(this, "progress_current_cuoc", "");
    public final StringPrefs SettingUser = new StringPrefs(this, "setting_user", "");
    /**
     * JSON array of MessageImageModel entries. Only addThongBaoChuaHien, getListThongBaoChuaHien
     * and deleteThongBaoChuaHien touch it.
     */
    private final StringPrefs ThongBaoChuaHien = new StringPrefs(this, "thong_bao_chua_hien", "");
    public final StringPrefs ArrayChotCa = new StringPrefs(this, "array_chot_ca", "");
    /**
     * Written both by setChotCaCuoc with a ChotCaModelNew and by setSaveCuoc with a ChotCaItem.
     * getChotCaCuoc always parses it as ChotCaModelNew, so the last writer decides what that parse
     * sees.
     */
    private StringPrefs ChotCaCuoi = new StringPrefs(this, "chot_ca_cuoi", "");
    public StringPrefs ThongTinKhachHang = new StringPrefs(this, "thong_tin_khach_hang", "");
    public StringPrefs ThongTinKhachHangLog = new StringPrefs(this, "thong_tin_khach_hang_log", "");
    private StringPrefs CuocBiTroi = new StringPrefs(this, "cuoc_bi_troi_khong_nhan", "");
    private StringPrefs PayOnlineInfo = new StringPrefs(this, "pay_online_info_save", "");
    private StringPrefs ViettelPayInfo = new StringPrefs(this, "viettel_pay_info_save", "");
    public StringPrefs LocationDiemDau = new StringPrefs(this, "location_diem_dau", "");
    public StringPrefs LocationDiemDen = new StringPrefs(this, "location_diem_den", "");

    /**
     * Defaults to -1, which differs from any index that starts at zero.
     */
    public IntegerPrefs IdCamera = new IntegerPrefs(this, "id_camera", -1);
    /**
     * The fields from here to idCuoc live only in memory. They are empty again after the process
     * restarts, unlike the preference-backed values above.
     */
    private BluetoothEvent.BluetoothCommand bluetoothCommand;
    private ThongTinDinhVi thongTinDinhVi;
    private ThongTinDongHo oldThongTinDongHo;
    private boolean isUserBaoBan;
    private float distanceToDriver;
    private DieuXeModel cuocNhan;
    private TaxiModelNew taxiModelNew;
    private long progDieuxe;
    private String idCuoc;
    /**
     * Static maps shared by all code in the process. Nothing here clears them, and their contents
     * do not survive a process restart.
     */
    public static Map<Integer, Boolean> infoCustomeShowed = new HashMap<>();
    public static Map<String, Boolean> infoCuocShowed = new HashMap<>();
    /**
     * Public and also exposed through isShowThongBao/setShowThongBao, so it can be changed either
     * way.
     */
    public boolean isShowThongBao = true;
    public boolean ignoreScanBT;

    public final StringPrefs versionGooglePlay = new StringPrefs(this, "version_google_play", "0");

    /**
     * The merged record. Both megerData overloads update it and return it. The server overload
     * replaces it only with non-error data, and the Bluetooth overload creates it when it is null.
     */
    private TaxiModelNew rootTaxiModel;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored after super.onCreate, so getInstance() works from the first line after this
        // method returns.
        mInstance = this;
        // Becomes the handler for every thread that has not set its own. It gets the application
        // context rather than this object.
        Thread.setDefaultUncaughtExceptionHandler(new MyUncaughtExceptionHandler(getApplicationContext()));

    }

    @Override
    protected KBaseAppManager onCreateAppManager(Context context) {
        // Returns the manager built on the application context; the base class calls this factory.
        return new DDAppManager(getApplicationContext());
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files while the base context is attached, before onCreate and
        // before other app classes are loaded. Classes outside the main dex would fail to load if
        // this came later.
        MultiDex.install(base);
    }
    public static synchronized DDApplication getInstance() {
        return mInstance;
    }

    /**
     * Returns a device identifier string. From API 29 on, this is always the Settings.Secure
     * ANDROID_ID. Below 29, it is the telephony device id, or ANDROID_ID when that is null. If
     * anything throws, for example a missing phone-state permission, the caught exception leaves
     * imei at "Not get imei".
     */
    public String getImei() {
        String imei = "Not get imei";
        Context context = this.getApplicationContext();
        try{
            if (Build.VERSION.SDK_INT >= 29) {

                imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            }
            else{
                final TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE);
                // getDeviceId() is called twice, once for the null test and once for the value.
                if (mTelephony.getDeviceId() != null) {
                    imei = (String) mTelephony.getDeviceId();
                } else {
                    imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return imei;
    }

    public String getMacAddress() {
        // Has the side effect of switching Wi-Fi on before reading the connection info, and the
        // MAC address comes from that connection info.
        WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
        wm.setWifiEnabled(true);
        String macAddress = wm.getConnectionInfo().getMacAddress();
        return macAddress;
    }

    /**
     * Walks the input two characters at a time, parses each pair as base 16, and appends the
     * decimal value as text. Example: "4142" gives the pairs 41 and 42, which become 65 and 66, so
     * the method returns "6566". With an odd length the last character is skipped. A pair that is
     * not hex throws NumberFormatException to the caller.
     */
    public String convertHexToString(String hex) {
        StringBuilder sb = new StringBuilder();
        StringBuilder temp = new StringBuilder();
        //49204c6f7665204a617661 split into two characters 49, 20, 4c...
        for (int i = 0; i < hex.length() - 1; i += 2) {
            //grab the hex in pairs
            String output = hex.substring(i, (i + 2));
            //convert hex to decimal
            int decimal = Integer.parseInt(output, 16);
            //convert the decimal to character
            sb.append((char) decimal);
            temp.append(decimal);
        }
        // Prints the decimal result to standard output every time the method runs.
        System.out.println("Decimal : " + temp.toString());
        return temp.toString();
    }

    public boolean isShowConsoleBluetooth() {
        return isShowConsoleBluetooth;
    }

    public void setShowConsoleBluetooth(boolean showConsoleBluetooth) {
        isShowConsoleBluetooth = showConsoleBluetooth;
    }

    public BluetoothEvent.BluetoothCommand getBluetoothCommand() {
        return bluetoothCommand;
    }

    public void setBluetoothCommand(BluetoothEvent.BluetoothCommand bluetoothCommand) {
        this.bluetoothCommand = bluetoothCommand;
    }

    /**
     * Replaces the whole string set under PREFS_INFO. commit() writes synchronously on the calling
     * thread, unlike the apply() used by the other helpers here.
     */
    public void savePrefs(Set<String> resultSet) {
        SharedPreferences preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putStringSet(PREFS_INFO, resultSet);
        editor.commit();
    }

    /**
     * Adds the value only if it is absent. The set is a copy of the one held by SharedPreferences,
     * which is modified and then saved.
     */
    public void addPrefs(String value) {
        Set<String> sets = getPrefs();
        if (!sets.contains(value)) {
            sets.add(value);
            savePrefs(sets);
        }
    }

    /**
     * Returns an empty set when the key is absent. Because the result is a new HashSet, changes
     * reach storage only through savePrefs.
     */
    public Set<String> getPrefs() {
        SharedPreferences preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        Set<String> set = new HashSet<String>(preferences.getStringSet(PREFS_INFO, new HashSet<String>()));
        return set;
    }

    /**
     * Writes back only when the value was present, so removing a missing value does not touch
     * storage.
     */
    public void removeSmsInput(String value) {
        Set<String> sets = getPrefs();
        if (sets.contains(value)) {
            sets.remove(value);
            savePrefs(sets);
        }
    }

    /**
     * Serializes the object to default preferences under "thong_tin_khach_hang". getHashMapTTKH
     * reads that same key back as an Integer-keyed map of ThongTinKhachHang, so the saved object
     * must have that shape to parse.
     */
    public void saveHashMapTTKH(String key, Object object) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(object);
        prefsEditor.putString("thong_tin_khach_hang", json);
        prefsEditor.apply();
    }

    /**
     * Passing null stores an empty string, which getTichLuyDongHo then reports as null.
     */
    public void saveTichLuyDongHo(TichLuyDongHo tichLuyDongHo) {
        if (tichLuyDongHo != null) {
            Gson gson = new Gson();
            TichLuyDongHo.setValue(gson.toJson(tichLuyDongHo));
        } else {
            TichLuyDongHo.setValue("");
        }
    }

    /**
     * Returns null when nothing is stored. Otherwise it returns a new object parsed on every call,
     * so changing it does not change the stored value.
     */
    public TichLuyDongHo getTichLuyDongHo() {
        TichLuyDongHo data = null;
        if (!TichLuyDongHo.getValue().isEmpty()) {
            Gson gson = new Gson();
            data = gson.fromJson(TichLuyDongHo.getValue(), TichLuyDongHo.class);
        }
        return data;
    }

    /**
     * Same scheme as saveTichLuyDongHo but in a separate slot, so the current and old
     * accumulations can be kept side by side.
     */
    public void saveTichLuyDongHoOld(TichLuyDongHo tichLuyDongHo) {
        if (tichLuyDongHo != null) {
            Gson gson = new Gson();
            TichLuyDongHoOld.setValue(gson.toJson(tichLuyDongHo));
        } else {
            TichLuyDongHoOld.setValue("");
        }
    }

    public TichLuyDongHo getTichLuyDongHoOld() {
        TichLuyDongHo data = null;
        if (!TichLuyDongHoOld.getValue().isEmpty()) {
            Gson gson = new Gson();
            data = gson.fromJson(TichLuyDongHoOld.getValue(), TichLuyDongHo.class);
        }
        return data;
    }

    /**
     * Serializes the whole map under "tich_luy_dong_ho_hashmap". A null object is written as the
     * JSON text "null", which getHashMapTLDH parses back to null.
     */
    public void saveHashMapTLDH(Object object) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(object);
        prefsEditor.putString("tich_luy_dong_ho_hashmap", json);
        prefsEditor.apply();
    }

    /**
     * Read-modify-write of the stored map, keyed by the record's total count. A record with the
     * same total as an existing entry replaces it. For example, two records with total 12.5 leave
     * one entry, the later one.
     */
    public void putHashMapTLDH(TichLuyDongHo tichLuyDongHo) {
        HashMap<Double, TichLuyDongHo> tichLuyDongHoList = getHashMapTLDH();
        // getHashMapTLDH returns null when the key was never written (Gson parses "" to null) or
        // when parsing fails, so a fresh map is started.
        if (tichLuyDongHoList == null) {
            tichLuyDongHoList = new HashMap<>();
        }

        tichLuyDongHoList.put(tichLuyDongHo.getTotalCount(), tichLuyDongHo);

        saveHashMapTLDH(tichLuyDongHoList);
    }

    /**
     * getString falls back to "", so json is never null here; an empty string parses to null. Gson
     * writes the Double keys as JSON strings and the TypeToken turns them back into Double. Parse
     * errors are caught and also give null.
     */
    public HashMap<Double, TichLuyDongHo> getHashMapTLDH() {
        HashMap<Double, TichLuyDongHo> mCustomerDetailModelHashMap = null;
        try {
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            Gson gson = new Gson();
            String json = mPrefs.getString("tich_luy_dong_ho_hashmap", "");
            if (json != null) {
                Type type = new TypeToken<HashMap<Double, TichLuyDongHo>>() {
                }.getType();
                mCustomerDetailModelHashMap = gson.fromJson(json, type);
            }
            return mCustomerDetailModelHashMap;
        } catch (Exception e) {
            e.printStackTrace();
            return mCustomerDetailModelHashMap;
        }
    }

    /**
     * Null clears the slot to an empty string. This is separate from the in-memory rootTaxiModel
     * field, which this method leaves unchanged.
     */
    public void saveRootTaximodel(TaxiModelNew rootTaxiModel) {
        if (rootTaxiModel != null) {
            Gson gson = new Gson();
            RootTaxiModel.setValue(gson.toJson(rootTaxiModel));
        } else {
            RootTaxiModel.setValue("");
        }
    }

    public TaxiModelNew getRootTaximodelSave() {
        TaxiModelNew data = null;
        if (!RootTaxiModel.getValue().isEmpty()) {
            Gson gson = new Gson();
            data = gson.fromJson(RootTaxiModel.getValue(), TaxiModelNew.class);
        }
        return data;
    }

    /**
     * Returns null when the key is missing, empty or malformed. A non-null result is a fresh map
     * that must be handed to saveHashMapTTDT to keep changes.
     */
    public HashMap<String, ThongTinDongHo> getHashMapTTDH() {
        HashMap<String, ThongTinDongHo> CustomerDetailModelHashMap = null;
        try {
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            Gson gson = new Gson();
            String json = mPrefs.getString("thong_tin_dong_ho", "");
            if (json != null) {
                Type type = new TypeToken<HashMap<String, ThongTinDongHo>>() {
                }.getType();
                CustomerDetailModelHashMap = gson.fromJson(json, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CustomerDetailModelHashMap;
    }

    /**
     * Null stores an empty string, which getHashMapTTDH turns into a null map.
     */
    public void saveHashMapTTDT(Object object) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = "";
        if (object != null)
            json = gson.toJson(object);
        prefsEditor.putString("thong_tin_dong_ho", json);
        prefsEditor.apply();
    }

    /**
     * The keys are parsed as Integer to match the declared key type, so lookups by Integer find
     * the saved entry.
     */
    public HashMap<Integer, ResultSCCCardModel> getHashMapAddQRCard() {
        HashMap<Integer, ResultSCCCardModel> CustomerDetailModelHashMap = null;
        try {
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            Gson gson = new Gson();
            // An empty or missing value gives a null map. Malformed JSON is caught and also gives
            // null.
            String json = mPrefs.getString("list_qr_card_pay", "");
            if (json != null) {
                Type type = new TypeToken<HashMap<Integer, ResultSCCCardModel>>() {
                }.getType();
                CustomerDetailModelHashMap = gson.fromJson(json, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CustomerDetailModelHashMap;
    }

    /**
     * Null stores an empty string, read back as a null map by getHashMapAddQRCard.
     */
    public void saveHashMapAddQRCard(Object object) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = "";
        if (object != null)
            json = gson.toJson(object);
        prefsEditor.putString("list_qr_card_pay", json);
        prefsEditor.apply();
    }

    /**
     * Unlike the other map getters, this one has no try block. Malformed JSON raises Gson's
     * JsonSyntaxException to the caller. A missing key gives an empty string and so a null map.
     */
    public HashMap<Integer, ThongTinKhachHang> getHashMapTTKH() {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        Gson gson = new Gson();
        String json = mPrefs.getString("thong_tin_khach_hang", "");
        Type type = new TypeToken<HashMap<Integer, ThongTinKhachHang>>() {
        }.getType();
        HashMap<Integer, ThongTinKhachHang> mCustomerDetailModelHashMap = gson.fromJson(json, type);
        return mCustomerDetailModelHashMap;
    }

    /**
     * Writes the route price table map under "bang_gia_tuyen". Null stores an empty string.
     */
    public void saveHashMapBGT(Object object) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = "";
        if (object != null)
            json = gson.toJson(object);
        prefsEditor.putString("bang_gia_tuyen", json);
        prefsEditor.apply();
    }

    /**
     * Like getHashMapTTKH, it returns null for an empty value and lets a parse exception reach the
     * caller.
     */
    public HashMap<Integer, BangGiaTuyen> getHashMapBGT() {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        Gson gson = new Gson();
        String json = mPrefs.getString("bang_gia_tuyen", "");
        Type type = new TypeToken<HashMap<Integer, BangGiaTuyen>>() {
        }.getType();
        HashMap<Integer, BangGiaTuyen> mCustomerDetailModelHashMap = gson.fromJson(json, type);
        return mCustomerDetailModelHashMap;
    }

    /**
     * Returns null when nothing has been stored. Otherwise it returns a fresh ConfigServer parsed
     * on each call.
     */
    public ConfigServer getConfigServer() {
        ConfigServer data = null;
        if (!ConfigfromServer.getValue().isEmpty()) {
            Gson gson = new Gson();
            data = gson.fromJson(ConfigfromServer.getValue(), ConfigServer.class);
        }
        return data;
    }

    /**
     * Parses as ThongTinKhachHang2 even though the declared type is ThongTinKhachHang, so fields
     * that only ThongTinKhachHang2 declares are filled from the JSON. Callers may cast back to the
     * subclass.
     */
    public final ThongTinKhachHang getInfoCuoc() {
        ThongTinKhachHang data = null;
        if (!InfoCuoc.getValue().isEmpty()) {
            Gson gson = new Gson();
            data = gson.fromJson(InfoCuoc.getValue(), ThongTinKhachHang2.class);
        }
        return data;
    }

    /**
     * Resolves settings in three steps. It uses stored JSON when present. Otherwise it uses the
     * log file content when that is non-empty and Util.isAppInGooglePlay() is true, and it copies
     * that content into Setting first so the next call finds it. Otherwise it builds defaults from
     * other preferences.
     */
    public SettingMode getSetting() {
        SettingMode data;

        if (!Setting.getValue().isEmpty()) {
            Gson gson = new Gson();
            data = gson.fromJson(Setting.getValue(), SettingMode.class);
        } else {
            if(!Logs.ReadFile().isEmpty() && Util.isAppInGooglePlay()){
                Setting.setValue(Logs.ReadFile());
                Gson gson = new Gson();
                data = gson.fromJson(Setting.getValue(), SettingMode.class);
                return data;
            }
            // These defaults are not saved. Each call returns a new object, so a caller must pass
            // its changes to setSetting or they are lost.
            data = new SettingMode();
            data.setMacongty("7E49");
            data.setSotai(SoTai.getValue());
            data.setCheckBluetooth(false);
            data.setUseBluetooth(isUseBluetooth.getValue());
            data.setBluetoothName(BtName.getValue());
            data.setBluetoothAddress(BtAddress.getValue());
            data.setUserSettingBT(false);
            data.setHardScreenBrightess(false);
            data.setSongSong(IsSongSong.getValue());
            data.setUserSetSoTai(false);
            data.setNameWifi("");
            data.setPassWifi("");
            data.setDriverName("");
        }
        return data;
    }

    /**
     * Returns null when nothing is stored. The else branch returns early but gives the same result
     * as falling through.
     */
    public AppConfig getAppConfig() {
        AppConfig data = null;

        if (!AppConfig.getValue().isEmpty()) {
            Gson gson = new Gson();
            data = gson.fromJson(AppConfig.getValue(), AppConfig.class);
        } else {
            return null;
        }
        return data;
    }

    /**
     * Wraps the record with a time stamp from UtilView before saving, so a later reader can tell
     * when the progress was recorded. Null clears the slot.
     */
    public void saveProgressCurrentCuoc(ThongTinKhachHang data) {
       if (data != null) {
            ProgressCurrentCuoc currentCuoc = new ProgressCurrentCuoc(data, UtilView.getCurentTimeÌnfo4());
            Gson gson = new Gson();
            ProgressCurrentCuoc.setValue(gson.toJson(currentCuoc));
        } else
            ProgressCurrentCuoc.setValue("");
    }

    public ProgressCurrentCuoc getProgressCurrentCuoc() {
        ProgressCurrentCuoc data = null;
        if (ProgressCurrentCuoc.getValue().isEmpty()) {
            return null;
        } else {
            Gson gson = new Gson();
            data = gson.fromJson(ProgressCurrentCuoc.getValue(), ProgressCurrentCuoc.class);
        }
        return data;
    }

    /**
     * Does nothing when no progress is saved. Otherwise it parses, sets the accepting user, and
     * writes the whole object back.
     */
    public void updateProgressCurrentCuoc(String userAccept) {
        if (ProgressCurrentCuoc.getValue().isEmpty()) {
            return;
        } else {
            Gson gson = new Gson();
            ProgressCurrentCuoc currentCuoc = gson.fromJson(ProgressCurrentCuoc.getValue(), ProgressCurrentCuoc.class);
            currentCuoc.setUserAccept(userAccept);
            Gson gsonSave = new Gson();
            ProgressCurrentCuoc.setValue(gsonSave.toJson(currentCuoc));
        }
    }

    /**
     * Always overwrites Setting. A null argument is stored as the JSON text "null", which
     * getSetting then parses to null rather than rebuilding defaults.
     */
    public void setSetting(SettingMode data) {
        new SettingMode();
        Gson gson = new Gson();
        Setting.setValue(gson.toJson(data));
    }

    /**
     * Returns the stored user settings, or a new default object when nothing is stored. As with
     * getSetting, the defaults are not saved until something else writes SettingUser.
     */
    public SettingUserModel getSettingUser() {

        SettingUserModel data = null;
        if (!SettingUser.getValue().isEmpty()) {
            Gson gson = new Gson();
            data = gson.fromJson(SettingUser.getValue(), SettingUserModel.class);
        } else {
            data = new SettingUserModel();

            data.setShowNoti(true);
            data.setSoundNoti(true);
            data.setOneTouch(true);
            data.setSizeDonKhach(22);
            data.setSizeDiemDen(22);
            data.setCachNhanDiem(0);
            data.setSizeNameCustomer(19);
            data.setSoundLostConnect(true);
            data.setNotSoundKetthuc(false);
        }
        return data;
    }

    /**
     * getListThongBaoChuaHien returns an empty list when nothing is stored, so the new message is
     * still added and saved in that case. The list is parsed twice: once for the null test and
     * once for the data that is saved.
     */
    public void addThongBaoChuaHien(MessageImageModel messageImageModel) {
        if (getListThongBaoChuaHien() != null) {
            ArrayList<MessageImageModel> data = getListThongBaoChuaHien();
            data.add(messageImageModel);
            Gson gson = new Gson();
            ThongBaoChuaHien.setValue(gson.toJson(data));
        }
    }

    /**
     * Returns a new list each call. It is empty when the slot is empty, and it is whatever Gson
     * parses when the slot is not empty.
     */
    public ArrayList<MessageImageModel> getListThongBaoChuaHien() {
        ArrayList<MessageImageModel> data = new ArrayList<>();
        ;
        if (!ThongBaoChuaHien.getValue().isEmpty()) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<MessageImageModel>>() {
            }.getType();
            data = gson.fromJson(ThongBaoChuaHien.getValue(), type);
        }
        return data;
    }

    /**
     * Entries are matched by their time field, and every matching entry is removed. Either way,
     * the list is written back.
     */
    public void deleteThongBaoChuaHien(MessageImageModel messageImageModel) {
        if (getListThongBaoChuaHien() != null) {
            ArrayList<MessageImageModel> data = getListThongBaoChuaHien();
            if (data != null && data.size() > 0) {
                // Walks from the end so removing index i does not shift the entries still to be
                // visited. A forward loop would skip the element right after each one it removes.
                for (int i = data.size() - 1; i >= 0; i--) {
                    if (data.get(i).getTime() != null && data.get(i).getTime().equals(messageImageModel.getTime())) {
                        data.remove(i);
                    }
                }
            }
            Gson gson = new Gson();
            ThongBaoChuaHien.setValue(gson.toJson(data));
        }
    }

    /**
     * A null record is written as the JSON text "null". getInfoCuoc then sees a non-empty string
     * and parses it back to null.
     */
    public void saveInfoCuoc(ThongTinKhachHang data) {
        try {
            Gson gson = new Gson();
            InfoCuoc.setValue(gson.toJson(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DieuXeModel getCuocNhan() {
        return cuocNhan;
    }

    public void setCuocNhan(DieuXeModel cuocNhan) {
        this.cuocNhan = cuocNhan;
    }

    /**
     * Returns an empty list when nothing is stored, so saveChotCa can append to it directly. The
     * stored JSON is parsed twice, and the second result is the one returned.
     */
    public ArrayList<ChotCaItem> getArrayChotCaItem() {
        ArrayList<ChotCaItem> data = null;
        if (!ArrayChotCa.getValue().isEmpty()) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<ChotCaItem>>() {
            }.getType();
            data = gson.fromJson(ArrayChotCa.getValue(), type);

            Gson gson2 = new Gson();
            Type type2 = new TypeToken<ArrayList<ChotCaItem>>() {
            }.getType();
            data = gson2.fromJson(ArrayChotCa.getValue(), type2);
        } else {
            data = new ArrayList<ChotCaItem>();
        }
        return data;
    }

    /**
     * Appends at the end, so index 0 always holds the oldest entry. If the stored JSON parses to
     * null, nothing is saved.
     */
    public void saveChotCa(ChotCaItem data) {
        ArrayList<ChotCaItem> currentData = getArrayChotCaItem();
        if (currentData != null) {
            int currentCount = currentData.size();
            // keep at most 10 entries, dropping the oldest
            if (currentCount == 10) {
                currentData.remove(0);
            }
            currentData.add(data);
            Gson gson = new Gson();
            ArrayChotCa.setValue(gson.toJson(currentData));
        }
    }

    /**
     * Null is ignored, so the previous value stays in place instead of being cleared.
     */
    public void setChotCaCuoc(ChotCaModelNew data) {
        if (data != null) {
            Gson gson = new Gson();
            ChotCaCuoi.setValue(gson.toJson(data));
        }
    }

    /**
     * Null clears the slot. getThongTinKhachHang then parses the empty string and returns null.
     */
    public void saveThongTinKhachHang(ThongTinKhachHang data) {
        if (data != null) {
            Gson gson = new Gson();
            ThongTinKhachHang.setValue(gson.toJson(data));
        } else
            ThongTinKhachHang.setValue("");
    }

    /**
     * Leaves storage unchanged when both records exist and have the same id. It writes the new
     * record when there is no stored record or the id differs, and it clears the slot when the new
     * record is null.
     */
    public void updateThongTinKhachHang(ThongTinKhachHang khachHang) {
        ThongTinKhachHang oldInfocuoc = getThongTinKhachHang();
        if (oldInfocuoc != null && khachHang != null) {
            if (khachHang.getId() == oldInfocuoc.getId()) {
                //nếu id bằng với cuốc cũ thì sẽ ko cập nhật
            } else {
                if (khachHang != null) {
                    Gson gson = new Gson();
                    ThongTinKhachHang.setValue(gson.toJson(khachHang));
                } else
                    ThongTinKhachHang.setValue("");
            }
        } else {
            if (khachHang != null) {
                Gson gson = new Gson();
                ThongTinKhachHang.setValue(gson.toJson(khachHang));
            } else
                ThongTinKhachHang.setValue("");
        }
    }

    /**
     * The check is for null, not for emptiness. An empty stored value still goes to Gson, which
     * returns null for it, so the result is null in both cases. Parsing uses ThongTinKhachHang2,
     * as in getInfoCuoc.
     */
    public ThongTinKhachHang getThongTinKhachHang() {
        ThongTinKhachHang data = null;
        if (ThongTinKhachHang.getValue() != null) {
            Gson gson = new Gson();
            data = gson.fromJson(ThongTinKhachHang.getValue(), ThongTinKhachHang2.class);
        }
        return data;
    }

    /**
     * Separate slot from ThongTinKhachHang, so a logged copy can differ from the current customer
     * record. Null clears it.
     */
    public void saveThongTinKhachHangLog(ThongTinKhachHang data) {
        if (data != null) {
            Gson gson = new Gson();
            ThongTinKhachHangLog.setValue(gson.toJson(data));
        } else
            ThongTinKhachHangLog.setValue("");
    }

    public ThongTinKhachHang getThongTinKhachHangLogs() {
        ThongTinKhachHang data = null;
        if (ThongTinKhachHangLog.getValue() != null) {
            Gson gson = new Gson();
            data = gson.fromJson(ThongTinKhachHangLog.getValue(), ThongTinKhachHang2.class);
        }
        return data;
    }


    /**
     * Parses the shared ChotCaCuoi slot as ChotCaModelNew. It returns null only when the slot is
     * empty.
     */
    public ChotCaModelNew getChotCaCuoc() {
        ChotCaModelNew data = null;
        if (!ChotCaCuoi.getValue().isEmpty()) {
            Gson gson = new Gson();
            data = gson.fromJson(ChotCaCuoi.getValue(), ChotCaModelNew.class);
        }
        return data;
    }

    public float getDistanceToDriver() {
        return distanceToDriver;
    }

    public void setDistanceToDriver(float distanceToDriver) {
        this.distanceToDriver = distanceToDriver;
    }

    public boolean isUserBaoBan() {
        return isUserBaoBan;
    }

    public void setUserBaoBan(boolean userBaoBan) {
        isUserBaoBan = userBaoBan;
    }

    /**
     * Writes a ChotCaItem into the same slot that setChotCaCuoc uses. Null is ignored and leaves
     * the old value.
     */
    public void setSaveCuoc(ChotCaItem data) {
        if (data != null) {
            Gson gson = new Gson();
            ChotCaCuoi.setValue(gson.toJson(data));
        }
    }

    public ThongTinDinhVi getThongTinDinhVi() {
        return thongTinDinhVi;
    }

    public void setThongTinDinhVi(ThongTinDinhVi thongTinDinhVi) {
        this.thongTinDinhVi = thongTinDinhVi;
    }

    public ThongTinDongHo getOldThongTinDongHo() {
        return oldThongTinDongHo;
    }

    public void setOldThongTinDongHo(ThongTinDongHo oldThongTinDongHo) {
        this.oldThongTinDongHo = oldThongTinDongHo;
    }

    public TaxiModelNew getTaxiModelNew() {
        return taxiModelNew;
    }

    public void setTaxiModelNew(TaxiModelNew taxiModelNew) {
        this.taxiModelNew = taxiModelNew;
    }

    /**
     * Merges a server record into rootTaxiModel. Error-free server data becomes the new root. The
     * first call seeds thongTinDinhVi from the server data when no Bluetooth reading exists yet.
     * taxiModelNew always takes the incoming data, errors included, and the method returns the
     * root, which may still be null or stale when the data has an error.
     */
    public TaxiModelNew megerData(TaxiModelNew data) {
        if (!data.isError()) {

            rootTaxiModel = data;// Set giá trị fromserver

        }
        if (thongTinDinhVi == null) {//nếu bluetooth chưa có giá trị thì lấy từ data server
            thongTinDinhVi = new ThongTinDinhVi(data);
        }
        if (thongTinDinhVi != null && !data.isError()) {// nếu có giá trị vẫn gán bth thì sẽ so sánh nếu data bằng bth lần trước ko merge data blth vào
            // Compares the server update time with the time of the cached positioning record.
            // Which branch runs decides whether position comes from the server or from the
            // Bluetooth reading.
            boolean isDuyetData = Util.CompareTime(data.getTimeUpdate(), Util.parseTime(thongTinDinhVi.getCurrentTime()));//trả về true tức là có băng hoặc sau
            if (isDuyetData) {
                ThongTinDinhVi thongTinDinhVi2 = new ThongTinDinhVi(data);
                // The bearing is measured from the root's previous position to the new server
                // position and rounded to an int angle. When there is no previous position or no
                // bearing, the angle that ThongTinDinhVi built from the data is kept.
                if (rootTaxiModel.getThongTinDinhVi() != null) {
                    Float angle = Util.getBearing(
                            rootTaxiModel.getThongTinDinhVi().getLat(),
                            rootTaxiModel.getThongTinDinhVi().getLng(),
                            thongTinDinhVi2.getLat(),
                            thongTinDinhVi2.getLng());
                    if (angle != null) {
                        thongTinDinhVi2.setAngle(Math.round(angle));
                    }
                }
                // Both flags are set to false in this branch, which marks the merged record as
                // server-sourced.
                rootTaxiModel.setThongTinDinhVi(thongTinDinhVi2);
                rootTaxiModel.setConnectBT(false);
                rootTaxiModel.setDataFrom(false);// serverdata

            } else {
                // Puts the cached Bluetooth reading onto the fresh server root and marks it as
                // Bluetooth-sourced.
                rootTaxiModel.setThongTinDinhVi(thongTinDinhVi);
                rootTaxiModel.setConnectBT(true);
                rootTaxiModel.setDataFrom(true);//Data from bluetooth
            }


        }
        // taxiModelNew keeps the raw server record. The Bluetooth overload compares against its
        // time, so this assignment must stay even when the data has an error.
        taxiModelNew = data; // server
        Log.d("megerData", "merdataServer: " + new Gson().toJson(rootTaxiModel));
        return rootTaxiModel; //nếu xuất ra giá trị dữ liệu merger giữ liệu ban đầu thì rootTaxiModel lưu ở đây-

    }

    public TaxiModelNew getRootTaxiModel() {
        return rootTaxiModel;
    }

    public void setRootTaxiModel(TaxiModelNew rootTaxiModel) {
        this.rootTaxiModel = rootTaxiModel;
    }

    /**
     * Merges a Bluetooth reading into rootTaxiModel. Missing root and server records are created
     * first, so this can run before any server data arrives. The reading is always cached in
     * thongTinDinhVi. When the server record is current per CompareTime, the root is returned with
     * its position unchanged. Otherwise the reading replaces the root's position.
     */
    public TaxiModelNew megerData(ThongTinDinhVi data) {
        if (rootTaxiModel == null) {
            rootTaxiModel = new TaxiModelNew();
            // The placeholder root gets the 1970 epoch as its update time, so any real time
            // compares as later.
            rootTaxiModel.setTimeUpdate("01/01/1970 00:00:00");
        }
        if (taxiModelNew == null) {
            taxiModelNew = new TaxiModelNew();
        }
        thongTinDinhVi = data;// Set giá trị from bluetooth

        boolean isDuyetData = Util.CompareTime(taxiModelNew.getTimeUpdate(), Util.parseTime(thongTinDinhVi.getCurrentTime()));//trả về true tức là có băng hoặc sau
        if (isDuyetData) {
            rootTaxiModel.setDataFrom(false);// use server data
            rootTaxiModel.setConnectBT(false);
            return rootTaxiModel;
        } else {
            // Bearing from the root's last position to the new reading, rounded and stored on the
            // reading itself before it is attached to the root.
            Float angle = Util.getBearing(
                    rootTaxiModel.getThongTinDinhVi().getLat(),
                    rootTaxiModel.getThongTinDinhVi().getLng(),
                    data.getLat(),
                    data.getLng());
            if (angle != null) {
                data.setAngle(Math.round(angle));
            }
            rootTaxiModel.setThongTinDinhVi(data);
            // Only an error root, for example a placeholder with no usable server data, takes gps,
            // state and command from the reading. The values chosen depend on whether the reading
            // carries meter info. A valid server root keeps its own state.
            if (rootTaxiModel.isError()) {
                rootTaxiModel.setGps(data.isGps() ? 1 : 0);
                if (data.getThongTinDongHo() != null) {
                    rootTaxiModel.setState(6);
                    rootTaxiModel.setCommand(4);
                } else {
                    rootTaxiModel.setState(1);
                    rootTaxiModel.setCommand(1);
                }
            }
            // Mirrors lat/lng onto the root itself as well as its positioning record, so readers
            // of either field see the Bluetooth position.
            rootTaxiModel.setConnectBT(true);
            rootTaxiModel.setDataFrom(true);
            rootTaxiModel.setLat(data.getLat());
            rootTaxiModel.setLng(data.getLng());
        }

        Log.d("megerData", "merdataBluetooth: " + new Gson().toJson(rootTaxiModel));
        return rootTaxiModel;
    }

    /**
     * Sets the creation time on the caller's own object before serializing it, so the caller also
     * sees the new time. Null clears the slot.
     */
    public void saveCuocBiTroi(ThongTinKhachHang data) {
        if (data != null) {
            data.setCreateTime(Util.getCurentTimeÌnfo());
            Gson gson = new Gson();
            CuocBiTroi.setValue(gson.toJson(data));
        } else
            CuocBiTroi.setValue("");
    }

    /**
     * Parses as the base ThongTinKhachHang class, unlike getInfoCuoc and getThongTinKhachHang,
     * which use ThongTinKhachHang2.
     */
    public ThongTinKhachHang getCuocBiTroi() {
        ThongTinKhachHang data = null;
        if (!CuocBiTroi.getValue().isEmpty()) {
            Gson gson = new Gson();
            data = gson.fromJson(CuocBiTroi.getValue(), ThongTinKhachHang.class);
        }
        return data;
    }

    /**
     * Null clears the slot, and getPayOnlineInfo then returns null.
     */
    public void savePayOnlineInfo(PayOnlineModel data) {
        if (data != null) {
            Gson gson = new Gson();
            PayOnlineInfo.setValue(gson.toJson(data));
        } else
            PayOnlineInfo.setValue("");
    }

    public PayOnlineModel getPayOnlineInfo() {
        PayOnlineModel data = null;
        if (!PayOnlineInfo.getValue().isEmpty()) {
            Gson gson = new Gson();
            data = gson.fromJson(PayOnlineInfo.getValue(), PayOnlineModel.class);
        }
        return data;
    }

    /**
     * Same scheme for the QR payment response. Null clears the slot, which the getter reports as
     * null.
     */
    public void saveViettelPayInfo(ResQRCodeViettel data) {
        if (data != null) {
            Gson gson = new Gson();
            ViettelPayInfo.setValue(gson.toJson(data));
        } else
            ViettelPayInfo.setValue("");
    }


    public ResQRCodeViettel getViettelPayInfo() {
        ResQRCodeViettel data = null;
        if (!ViettelPayInfo.getValue().isEmpty()) {
            Gson gson = new Gson();
            data = gson.fromJson(ViettelPayInfo.getValue(), ResQRCodeViettel.class);
        }
        return data;
    }

    public long getProgDieuxe() {
        return progDieuxe;
    }

    public void setProgDieuxe(long progDieuxe) {
        this.progDieuxe = progDieuxe;
    }

    /**
     * Null is ignored, so the last saved start point stays until a non-null point replaces it.
     */
    public void saveDiemDau(Point point) {
        if (point != null) {
            Gson gson = new Gson();
            String json = gson.toJson(point);
            LocationDiemDau.setValue(gson.toJson(point));
        }
    }

    /**
     * Returns null when no start point is saved. The value is parsed twice, and the second parse
     * is the one returned.
     */
    public Point restoreDiemDau() {
        if (!LocationDiemDau.getValue().isEmpty()) {
            Gson gson = new Gson();
            Point data = gson.fromJson(LocationDiemDau.getValue(), Point.class);
            Gson gsonsave = new Gson();
            data = gsonsave.fromJson(LocationDiemDau.getValue(), Point.class);
            return data;
        } else {
            return null;
        }
    }

    /**
     * Null clears the destination, which getLocationDiemDen then returns as null.
     */
    public void saveLocationDiemDen(Location item) {
        if (item != null) {
            Gson gson = new Gson();
            LocationDiemDen.setValue(gson.toJson(item));
        } else {
            LocationDiemDen.setValue("");
        }
    }

    public Location getLocationDiemDen() {
        Location data = null;
        if (!LocationDiemDen.getValue().isEmpty()) {
            Gson gson = new Gson();
            data = gson.fromJson(LocationDiemDen.getValue(), Location.class);
        }
        return data;
    }

    /**
     * Each of these three getters calls getSetting() again, so each one parses the settings JSON
     * anew or rebuilds the defaults.
     */
    public String getUser_2() {
        return isKDV() ? getSetting().getUserKdv() : getSetting().getUser();
    }
    public String getSotai() {
        return isKDV() ? "" : getSetting().getSotai();
    }
    public String getPass() {
        return isKDV() ? getSetting().getPasswordKdv() : getSetting().getPassword();
    }

    public String getIdCuoc() {
        return idCuoc;
    }

    public void setIdCuoc(String idCuoc) {
        this.idCuoc = idCuoc;
    }

    /**
     * Returns null for a missing, empty or malformed value. A non-null map has to go back through
     * saveHashMapNhacKhach for changes to persist.
     */
    public HashMap<String, Integer> getHashMapNhacKhach() {
        HashMap<String, Integer> mCustomerDetailModelHashMap = null;
        try {
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            Gson gson = new Gson();
            String json = mPrefs.getString("nhac_khach_cuoc", "");
            if (json != null) {
                Type type = new TypeToken<HashMap<String, Integer>>() {
                }.getType();
                mCustomerDetailModelHashMap = gson.fromJson(json, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCustomerDetailModelHashMap;
    }

    public boolean isKDV() {
        return typeApp.getValue() == KDV;
    }
    public boolean isShowThongBao() {
        return isShowThongBao;
    }

    public void setShowThongBao(boolean showThongBao) {
        isShowThongBao = showThongBao;
    }


    /**
     * Portrait is forced when the user setting asks for it or when the app type is KDV. Otherwise
     * the system chooses. getSettingUser() parses or rebuilds user settings on each call.
     */
    public int getRequestedOrientation() {
        if (getSettingUser().isOnlyportrait()) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            if (isKDV())
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            else
                return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
    }

    /**
     * Null stores an empty string, which getHashMapNhacKhach turns into a null map.
     */
    public void saveHashMapNhacKhach(Object object) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = "";
        if (object != null)
            json = gson.toJson(object);
        prefsEditor.putString("nhac_khach_cuoc", json);
        prefsEditor.apply();
    }

    /**
     * Builds a new one-entry map and overwrites the whole key, so only the last id saved can be
     * found. Saving id 5 and then id 7 makes a lookup for 5 return false. The other per-id save
     * methods below work the same way.
     */
    public void saveHashMapNhanDon(Integer id, boolean nhanDon) {
        HashMap<Integer, Boolean> hashMap = new HashMap<>();
        hashMap.put(id, nhanDon);
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = "";
        if (hashMap != null)
            json = gson.toJson(hashMap);
        prefsEditor.putString("nhan_don_dang_don_khach", json);
        prefsEditor.apply();
    }

    /**
     * Returns false when the key is absent, the JSON is empty or malformed, or the stored id
     * differs. It returns the stored value only for a matching id.
     */
    public boolean getHashMapNhanDon(Integer id) {
        boolean result = false;
        try {
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            Gson gson = new Gson();
            String json = mPrefs.getString("nhan_don_dang_don_khach", "");
            if (json != null) {

                Type type = new TypeToken<HashMap<Integer, Boolean>>() {
                }.getType();
                HashMap<Integer, Boolean> hashMap = gson.fromJson(json, type);
                if (hashMap != null && hashMap.get(id) != null) {
                    result = hashMap.get(id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return result;
    }


    /**
     * Stores the drop-off list for one trip id, replacing any list stored earlier for any id.
     */
    public void saveHashMapListDiemTra(Integer id, List<Location> list) {
        HashMap<Integer, List<Location>> hashMap = new HashMap<>();
        hashMap.put(id, list);
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = "";
        if (hashMap != null)
            json = gson.toJson(hashMap);
        prefsEditor.putString("list_diem_trakhach_theo_iccuoc", json);
        prefsEditor.apply();
    }

    /**
     * Returns null when nothing matches or parsing fails, so callers must tell "no list" apart
     * from an empty list.
     */
    public List<Location> getHashMapListDiemTra(Integer id) {
        List<Location> result = null;
        try {
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            Gson gson = new Gson();
            String json = mPrefs.getString("list_diem_trakhach_theo_iccuoc", "");
            if (json != null) {

                Type type = new TypeToken<HashMap<Integer, List<Location>>>() {
                }.getType();
                HashMap<Integer, List<Location>> hashMap = gson.fromJson(json, type);
                if (hashMap != null && hashMap.get(id) != null) {
                    result = hashMap.get(id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Stores which drop-off point is selected for one trip id. The previous id's selection is
     * lost.
     */
    public void saveHashMapSelectDiemTra(Integer id, Integer selectedDiemTra) {
        HashMap<Integer, Integer> hashMap = new HashMap<>();
        hashMap.put(id, selectedDiemTra);
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = "";
        if (hashMap != null)
            json = gson.toJson(hashMap);
        prefsEditor.putString("selected_diem_trakhach_theo_iccuoc", json);
        prefsEditor.apply();
    }

    /**
     * Falls back to 0, so "nothing saved" looks the same as a saved selection of index 0.
     */
    public int getHashMapSelectDiemTra(Integer id) {
        int result = 0;
        try {
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            Gson gson = new Gson();
            String json = mPrefs.getString("selected_diem_trakhach_theo_iccuoc", "");
            if (json != null) {

                Type type = new TypeToken<HashMap<Integer, Integer>>() {
                }.getType();
                HashMap<Integer, Integer> hashMap = gson.fromJson(json, type);
                if (hashMap != null && hashMap.get(id) != null) {
                    result = hashMap.get(id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        return result;
    }

    /**
     * Keeps the pick-up time text for the latest trip id only.
     */
    public void saveHashMapTimeDonKhach(Integer id, String timePick) {
        HashMap<Integer, String> hashMap = new HashMap<>();
        hashMap.put(id, timePick);
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = "";
        if (hashMap != null)
            json = gson.toJson(hashMap);
        prefsEditor.putString("thoi_gian_donkhach_theo_iccuoc", json);
        prefsEditor.apply();
    }

    /**
     * Returns an empty string when there is no match or when parsing fails.
     */
    public String getHashMapTimeDonKhach(Integer id) {
        String result = "";
        try {
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            Gson gson = new Gson();
            String json = mPrefs.getString("thoi_gian_donkhach_theo_iccuoc", "");
            if (json != null) {

                Type type = new TypeToken<HashMap<Integer, String>>() {
                }.getType();
                HashMap<Integer, String> hashMap = gson.fromJson(json, type);
                if (hashMap != null && hashMap.get(id) != null) {
                    result = hashMap.get(id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return result;
    }

    /**
     * Keeps the start address for a single trip id. getHashMapStartAddress returns null for any
     * other id.
     */
    public void saveHashMapStartAddress(Integer id, Location startAddress) {
        HashMap<Integer, Location> hashMap = new HashMap<>();
        hashMap.put(id, startAddress);
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = "";
        if (hashMap != null)
            json = gson.toJson(hashMap);
        prefsEditor.putString("diachi_batdau_theo_iccuoc", json);
        prefsEditor.apply();
    }

    /**
     * Stores the payment model for one trip id under its own key, replacing whatever any earlier
     * id had stored.
     */
    public void saveHashMapCommonPay(Integer id, CommonPayModel commonPayModel) {
        HashMap<Integer, CommonPayModel> hashMap = new HashMap<>();
        hashMap.put(id, commonPayModel);
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = "";
        if (hashMap != null)
            json = gson.toJson(hashMap);
        prefsEditor.putString("save_hash_map_common_pay", json);
        prefsEditor.apply();
    }
    /**
     * Returns null for an unknown id, an empty value or a parse error.
     */
    public CommonPayModel getHashMapCommonPay(Integer id) {
        CommonPayModel result = null;
        try {
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            Gson gson = new Gson();
            String json = mPrefs.getString("save_hash_map_common_pay", "");
            if (json != null) {

                Type type = new TypeToken<HashMap<Integer, CommonPayModel>>() {
                }.getType();
                HashMap<Integer, CommonPayModel> hashMap = gson.fromJson(json, type);
                if (hashMap != null && hashMap.get(id) != null) {
                    result = hashMap.get(id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        return result;
    }

    /**
     * Looks up the start address saved by saveHashMapStartAddress. It returns null for a different
     * id or a parse failure.
     */
    public Location getHashMapStartAddress(Integer id) {
        Location result = null;
        try {
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            Gson gson = new Gson();
            String json = mPrefs.getString("diachi_batdau_theo_iccuoc", "");
            if (json != null) {

                Type type = new TypeToken<HashMap<Integer, Location>>() {
                }.getType();
                HashMap<Integer, Location> hashMap = gson.fromJson(json, type);
                if (hashMap != null && hashMap.get(id) != null) {
                    result = hashMap.get(id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Saves the confirmed distance for one trip id. Gson reads the Double value back through the
     * HashMap<Integer, Double> TypeToken.
     */
    public void saveHashMapDistanceWithIdCuoc(Integer id, double distance) {
        HashMap<Integer, Double> hashMap = new HashMap<>();
        hashMap.put(id, distance);
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = "";
        if (hashMap != null)
            json = gson.toJson(hashMap);
        prefsEditor.putString("quang_duong_xacnhan_theo_iccuoc", json);
        prefsEditor.apply();
    }

    /**
     * Falls back to 0, so a trip with no saved distance reads the same as one with a saved zero.
     */
    public double getHashMapDistanceWithIdCuoc(Integer id) {
        double result = 0;
        try {
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            Gson gson = new Gson();
            String json = mPrefs.getString("quang_duong_xacnhan_theo_iccuoc", "");
            if (json != null) {

                Type type = new TypeToken<HashMap<Integer, Double>>() {
                }.getType();
                HashMap<Integer, Double> hashMap = gson.fromJson(json, type);
                if (hashMap != null && hashMap.get(id) != null) {
                    result = hashMap.get(id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        return result;
    }


    /**
     * Saves the confirmed amount for one trip id. Like the distance, it replaces any earlier id's
     * value.
     */
    public void saveHashMapMoneyWithIdCuoc(Integer id, double money) {
        HashMap<Integer, Double> hashMap = new HashMap<>();
        hashMap.put(id, money);
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = "";
        if (hashMap != null)
            json = gson.toJson(hashMap);
        prefsEditor.putString("sotien_xacnhan_theo_iccuoc", json);
        prefsEditor.apply();
    }

    /**
     * Returns 0 when no amount is saved for this id or the JSON cannot be parsed.
     */
    public double getHashMapMoneyWithIdCuoc(Integer id) {
        double result = 0;
        try {
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            Gson gson = new Gson();
            String json = mPrefs.getString("sotien_xacnhan_theo_iccuoc", "");
            if (json != null) {

                Type type = new TypeToken<HashMap<Integer, Double>>() {
                }.getType();
                HashMap<Integer, Double> hashMap = gson.fromJson(json, type);
                if (hashMap != null && hashMap.get(id) != null) {
                    result = hashMap.get(id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        return result;
    }

    /**
     * Stores the entered surcharge list for one trip id. The preference key contains a space and
     * must be matched exactly by getHashMapListPhuPhi.
     */
    public void saveHashMapListPhuPhi(Integer id, List<SubFeeModel> list) {
        HashMap<Integer, List<SubFeeModel>> hashMap = new HashMap<>();
        hashMap.put(id, list);
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = "";
        if (hashMap != null)
            json = gson.toJson(hashMap);
        prefsEditor.putString("list_phu phi_da_nhap_theo_iccuoc", json);
        prefsEditor.apply();
    }

    /**
     * Returns null rather than an empty list when nothing matches.
     */
    public List<SubFeeModel> getHashMapListPhuPhi(Integer id) {
        List<SubFeeModel> result = null;
        try {
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            Gson gson = new Gson();
            String json = mPrefs.getString("list_phu phi_da_nhap_theo_iccuoc", "");
            if (json != null) {

                Type type = new TypeToken<HashMap<Integer, List<SubFeeModel>>>() {
                }.getType();
                HashMap<Integer, List<SubFeeModel>> hashMap = gson.fromJson(json, type);
                if (hashMap != null && hashMap.get(id) != null) {
                    result = hashMap.get(id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Stores one integer status for one trip id's surcharges.
     */
    public void saveHashMapStatusPhuPhi(Integer id, Integer status) {
        HashMap<Integer, Integer> hashMap = new HashMap<>();
        hashMap.put(id, status);
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = "";
        if (hashMap != null)
            json = gson.toJson(hashMap);
        prefsEditor.putString("status_phu_phi_theo_iccuoc", json);
        prefsEditor.apply();
    }

    /**
     * Defaults to 0 for an unknown id or a parse error, so 0 cannot be told apart from a saved
     * status of 0.
     */
    public int getHashMapStatusPhuPhi(Integer id) {
        int result = 0;
        try {
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            Gson gson = new Gson();
            String json = mPrefs.getString("status_phu_phi_theo_iccuoc", "");
            if (json != null) {

                Type type = new TypeToken<HashMap<Integer, Integer>>() {
                }.getType();
                HashMap<Integer, Integer> hashMap = gson.fromJson(json, type);
                if (hashMap != null && hashMap.get(id) != null) {
                    result = hashMap.get(id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        return result;
    }

    /**
     * Marks whether one trip id is complete, replacing any earlier id's flag.
     */
    public void saveHashMapHoanThanh(Integer id, boolean hoanthanh) {
        HashMap<Integer, Boolean> hashMap = new HashMap<>();
        hashMap.put(id, hoanthanh);
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = "";
        if (hashMap != null)
            json = gson.toJson(hashMap);
        prefsEditor.putString("status_hoanthanh_cuoc_theo_iccuoc", json);
        prefsEditor.apply();
    }

    /**
     * Returns false unless the stored map holds true for exactly this id.
     */
    public boolean getHashMapHoanThanh(Integer id) {
        boolean result = false;
        try {
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            Gson gson = new Gson();
            String json = mPrefs.getString("status_hoanthanh_cuoc_theo_iccuoc", "");
            if (json != null) {

                Type type = new TypeToken<HashMap<Integer, Boolean>>() {
                }.getType();
                HashMap<Integer, Boolean> hashMap = gson.fromJson(json, type);
                if (hashMap != null && hashMap.get(id) != null) {
                    result = hashMap.get(id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        return result;
    }

    /**
     * Builds a new list on each call with eight fixed items. The info_ca item is inserted fifth
     * only when IsSongSong is true and the app is not KDV, so every item after the fourth moves
     * down one position when it is present.
     */
    public List<NavDrawerItem> getDataMenu() {
        // preparing navigation drawer items

        List<NavDrawerItem> data = new ArrayList<NavDrawerItem>();
        data.add(new NavDrawerItem(getString(R.string.wallet), R.drawable.wallet_icon));
        data.add(new NavDrawerItem(getString(R.string.profile_title), R.drawable.icon_profile));
        data.add(new NavDrawerItem(getString(R.string.history), R.drawable.icon_history));
        data.add(new NavDrawerItem(getString(R.string.notification), R.drawable.ic_notification));
        if (IsSongSong.getValue() && !isKDV())
            data.add(new NavDrawerItem(this.getString(R.string.info_ca), R.drawable.info_ca_icon));
        data.add(new NavDrawerItem(getString(R.string.feedback), R.drawable.icon_feedback));
        data.add(new NavDrawerItem(getString(R.string.setting_app), R.drawable.icon_setting_menu));
        data.add(new NavDrawerItem(getString(R.string.restart_app), R.drawable.icon_restart));
        data.add(new NavDrawerItem(getString(R.string.logout_title), R.drawable.icon_logout));
        return data;
    }

}
