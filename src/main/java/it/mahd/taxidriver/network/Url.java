package it.mahd.taxidriver.network;

import android.content.Context;

import it.mahd.taxidriver.R;
import it.mahd.taxidriver.engine.StringPrefs;

/**
 * Addresses of the company server. The base address is a setting: the preference "ServerUrl"
 * (file PrefsItem.PrefsName), default R.string.server_url (this machine's loopback).
 */
public class Url {

    /**
     * Also the key read by getBaseApiUrl. Anything that writes the server address must use this
     * name in the same prefs file.
     */
    public static final String PREF_SERVER_URL = "ServerUrl";

    public static String getBaseApiUrl(Context context) {
        String base = new StringPrefs(context, PREF_SERVER_URL, context.getString(R.string.server_url)).getValue();
        // A stored value that is null or blank also falls back to R.string.server_url, not only an
        // unset one.
        if (base == null || base.trim().length() == 0) {
            base = context.getString(R.string.server_url);
        }
        base = base.trim();
        // A loop, not a single check, so "x//" loses both slashes.
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base;
    }

    /**
     * Every endpoint below is the base plus "/api/" plus a fixed path. The base is read from prefs
     * on each call, so a changed ServerUrl applies to the next request.
     */
    private static String api(Context context, String path) {
        return getBaseApiUrl(context) + "/api/" + path;
    }

    // login
    public static String getLogin3(Context context) { return api(context, "login3"); }

    public static String getLoginUrlMoi(Context context) { return api(context, "loginmoi"); }

    public static String getLoginmoiver3(Context context) { return api(context, "loginmoiver3"); }

    public static String getAutoLoginUrl(Context context) { return api(context, "autologin"); }

    public static String getQuenMatKhau(Context context) { return api(context, "quenmatkhau"); }

    public static String getAdminUrl(Context context) { return api(context, "adminlogin"); }

    // driver feedback (Main drawer entry "feedback")
    public static String getFeedback(Context context) { return api(context, "feedback"); }

    // history, logs, notifications
    public static String getHistory(Context context) { return api(context, "history"); }

    public static String getUploadLogs(Context context) { return api(context, "uploadlogs"); }

    /** The driver's avatar (DownLoadImage: companyId, id). */
    public static String getAvatar(Context context) { return api(context, "avatar"); }

    public static String getNotification(Context context) { return api(context, "notification"); }

    // wallet
    public static String getLichSuThayDoiSodu(Context context) { return api(context, "lichsuthaydoisodu"); }

    public static String getLichSuThayDoiSodu2(Context context) { return api(context, "lichsuthaydoisodu2"); }

    public static String chuyentien2sang1(Context context) { return api(context, "chuyentien2sang1"); }

    // trip end, fees, payment
    public static String getThanhToan(Context context) { return api(context, "thanhtoan"); }

    public static String getListSubFeeServer(Context context) { return api(context, "listsubfee"); }

    public static String nhapPhuPhiChoCuocXe(Context context) { return api(context, "nhapphuphichocuocxe"); }

    public static String taocuocvanglaiCotienthucte(Context context) { return api(context, "taocuocvanglaicotienthucte"); }

    public static String getUpdatetaximeter(Context context) { return api(context, "updatetaximeter"); }

    public static String getUpdatetaximeterVer2(Context context) { return api(context, "updatetaximeterver2"); }

    public static String getUpdatetaximeterVer3(Context context) { return api(context, "updatetaximeterver3"); }

    public static String GetQrCodeVietel(Context context) { return api(context, "qrcodeviettel"); }

    public static String xacThucThanhToan(Context context) { return api(context, "xacthucthanhtoan"); }

    public static String resendPayCode(Context context) { return api(context, "resendpaycode"); }

    public static String thanhToanQRCode(Context context) { return api(context, "thanhtoanqrcode"); }

    /**
     * The trip photo upload (KetThucCuocActivity). Its own setting, the pref "ImageServerUrl"
     * (a base address); unset, the company server's base.
     */
    public static String getUploadImage(Context context) {
        // A blank or null image setting falls back to the company server's base.
        String base = new StringPrefs(context, "ImageServerUrl", "").getValue();
        if (base == null || base.trim().length() == 0) {
            base = getBaseApiUrl(context);
        }
        return base.trim().replaceAll("/+$", "") + "/api/Image/UploadImage";
    }

    // background service: taxi state and ride offers, the driver's answers and commands
    public static String getSyncTaxi(Context context) { return api(context, "service/sync"); }

    public static String getServiceCommand(Context context) { return api(context, "service/command"); }

    // SCC card check (Util.scanQRCard)
    public static String checkSCCCard(Context context) { return api(context, "kiemtrathescc"); }
}
