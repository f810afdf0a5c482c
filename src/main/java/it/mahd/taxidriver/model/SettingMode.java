/*
 * Holds device and driver settings as plain fields: identifiers and passwords, a wifi name and
 * password, a Bluetooth device name and address, driver details for Bluetooth, a second set of Kdv
 * credentials, several on/off flags and a GPS update choice. Each accessor reads or writes one
 * field with no checks, so values are only as valid as what callers store. Field initializers run
 * before either constructor body, so bs starts empty and isSongSong starts true under both
 * constructors. Strings that a constructor does not set start null.
 */
package it.mahd.taxidriver.model;

public class SettingMode {
    private String sotai;
    private String driverName;
    private String model;
    private int socho;
    private String Icon;
    private String matkhau;
    private String macongty;
    private String mnv;
    private String user;
    private String password;
    /**
     * The only string with a non-null default, so getBs returns an empty string rather than null
     * unless setBs is given null.
     */
    private String bs = "";
    private String nameWifi;
    private String passWifi;
    private String bluetoothName;
    private String bluetoothAddress;
    private String driverNameBT;
    private String driverLicenseBT;
    private String userKdv;
    private String passwordKdv;
    private String passDisplayKdv;
    private String passDisplay;
    private String sotaiKdv;
    private boolean isUseBluetooth;
    private boolean isCheckBluetooth;
    private boolean isCheckDistance;
    private boolean isUserSetSoTai;
    private boolean isSoundNoti;
    private boolean isUserSettingBT;
    private boolean isHardScreenBrightess;
    /**
     * Defaults to true, unlike the other boolean flags, which start false.
     */
    private boolean isSongSong = true;
    /**
     * Starts at 0 and accepts any int; no range is checked here.
     */
    private int selectUpdateGPS;

    public String getSotaiKdv() {
        return sotaiKdv;
    }

    public void setSotaiKdv(String sotaiKdv) {
        this.sotaiKdv = sotaiKdv;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBs() {
        return bs;
    }

    public void setBs(String bs) {
        this.bs = bs;
    }

    /**
     * Sets sotai, macongty and matkhau to empty strings, so their getters return an empty string
     * rather than null. The three false assignments repeat Java's defaults. Other strings, such as
     * user, password and the wifi and Bluetooth fields, remain null.
     */
    public SettingMode() {
        this.sotai = "";
        this.macongty = "";
        this.matkhau = "";
        this.isUseBluetooth = false;
        this.isCheckBluetooth = false;
        this.isCheckDistance = false;
    }

    /**
     * Stores the arguments as given, so a null Sotai, macongty or matkhau stays null, unlike the
     * empty strings set by the no-arg constructor.
     */
    public SettingMode(String Sotai, String macongty, String matkhau, boolean isUseBluetooth, boolean isCheckBluetooth, boolean isCheckDistance) {
        this.sotai = Sotai;
        this.macongty = macongty;
        this.matkhau = matkhau;
        this.isUseBluetooth = isUseBluetooth;
        this.isCheckBluetooth = isCheckBluetooth;
        this.isCheckDistance = isCheckDistance;
    }

    public String getMnv() {
        return mnv;
    }

    public void setMnv(String mnv) {
        this.mnv = mnv;
    }

    /**
     * Boolean accessors follow the isX/setX pattern: the getter keeps the field's is prefix and
     * the setter drops it, as in isUserSetSoTai and setUserSetSoTai.
     */
    public boolean isUserSetSoTai() {
        return isUserSetSoTai;
    }

    public void setUserSetSoTai(boolean userSetSoTai) {
        isUserSetSoTai = userSetSoTai;
    }

    public int getSocho() {
        return socho;
    }

    public void setSocho(int socho) {
        this.socho = socho;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getNameWifi() {
        return nameWifi;
    }

    public void setNameWifi(String nameWifi) {
        this.nameWifi = nameWifi;
    }

    public String getPassWifi() {
        return passWifi;
    }

    public void setPassWifi(String passWifi) {
        this.passWifi = passWifi;
    }

    public boolean isHardScreenBrightess() {
        return isHardScreenBrightess;
    }

    public void setHardScreenBrightess(boolean hardScreenBrightess) {
        isHardScreenBrightess = hardScreenBrightess;
    }

    public boolean isUserSettingBT() {
        return isUserSettingBT;
    }

    public void setUserSettingBT(boolean userSettingBT) {
        isUserSettingBT = userSettingBT;
    }

    public String getDriverNameBT() {
        return driverNameBT;
    }

    public void setDriverNameBT(String driverNameBT) {
        this.driverNameBT = driverNameBT;
    }

    public String getDriverLicenseBT() {
        return driverLicenseBT;
    }

    public void setDriverLicenseBT(String driverLicenseBT) {
        this.driverLicenseBT = driverLicenseBT;
    }

    public boolean isSongSong() {
        return isSongSong;
    }

    public void setSongSong(boolean songSong) {
        isSongSong = songSong;
    }

    public boolean isSoundNoti() {
        return isSoundNoti;
    }

    public void setSoundNoti(boolean soundNoti) {
        isSoundNoti = soundNoti;
    }

    public String getBluetoothName() {
        return bluetoothName;
    }

    public void setBluetoothName(String bluetoothName) {
        this.bluetoothName = bluetoothName;
    }

    public String getBluetoothAddress() {
        return bluetoothAddress;
    }

    public void setBluetoothAddress(String bluetoothAddress) {
        this.bluetoothAddress = bluetoothAddress;
    }

    public String getPassDisplay() {
        return passDisplay;
    }

    /**
     * passDisplay and password are separate fields; setting one does not change the other.
     */
    public void setPassDisplay(String passDisplay) {
        this.passDisplay = passDisplay;
    }

    public String getUserKdv() {
        return userKdv;
    }

    public void setUserKdv(String userKdv) {
        this.userKdv = userKdv;
    }

    public String getPasswordKdv() {
        return passwordKdv;
    }

    /**
     * The Kdv credentials live apart from user and password, so both sets can be held at once.
     */
    public void setPasswordKdv(String passwordKdv) {
        this.passwordKdv = passwordKdv;
    }

    public String getPassDisplayKdv() {
        return passDisplayKdv;
    }

    public void setPassDisplayKdv(String passDisplayKdv) {
        this.passDisplayKdv = passDisplayKdv;
    }

    public String getSotai() {
        return sotai;
    }

    public void setSotai(String sotai) {
        this.sotai = sotai;
    }

    public String getMacongty() {
        return macongty;
    }

    public void setMacongty(String macongty) {
        this.macongty = macongty;
    }

    public String getMatkhau() {
        return matkhau;
    }

    public void setMatkhau(String matkhau) {
        this.matkhau = matkhau;
    }

    public boolean isUseBluetooth() {
        return isUseBluetooth;
    }

    public void setUseBluetooth(boolean useBluetooth) {
        isUseBluetooth = useBluetooth;
    }

    public boolean isCheckBluetooth() {
        return isCheckBluetooth;
    }

    public void setCheckBluetooth(boolean checkBluetooth) {
        isCheckBluetooth = checkBluetooth;
    }

    public boolean isCheckDistance() {
        return isCheckDistance;
    }

    /**
     * The parameter shares the field's name, so this. is required; without it, the assignment
     * would only change the parameter.
     */
    public void setCheckDistance(boolean isCheckDistance) {
        this.isCheckDistance = isCheckDistance;
    }

    public int getSelectUpdateGPS() {
        return selectUpdateGPS;
    }

    /**
     * Any int is accepted; nothing here checks it against a range or a list of choices.
     */
    public void setSelectUpdateGPS(int selectUpdateGPS) {
        this.selectUpdateGPS = selectUpdateGPS;
    }
}
