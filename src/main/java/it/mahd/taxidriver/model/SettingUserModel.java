/*
 * Holds one user's settings as private fields behind plain getters and setters, with no
 * validation, persistence or logic between them. A new object starts with every flag false except
 * isVibrator, every int at 0 except sizeNameCustomer at 17, and every String null. Boolean setters
 * drop the field's is prefix (setShowNoti writes isShowNoti), so renaming a field means updating
 * both accessors by hand.
 */
package it.mahd.taxidriver.model;

public class SettingUserModel {

    private String address;
    /**
     * Stored as a bare int with no range check; it is 0 until setCachNhanDiem is called.
     */
    private int cachNhanDiem;
    private String email;
    private String name;
    /**
     * Null until set, like address, email and name; no getter here substitutes an empty string.
     */
    private String subSDT;
    private boolean isNotSoundKetthuc;
    private boolean isShowNoti;
    private boolean isSoundNoti;
    private boolean isOneTouch;
    /**
     * Any int is accepted; the setter keeps whatever value it is given, negatives included.
     */
    private int typeTimeInterval;
    private int sizeDonKhach;
    private int sizeDiemDen;
    /**
     * Starts at 17 while sizeDonKhach and sizeDiemDen start at 0, so reading all three from a
     * fresh object gives 17, 0 and 0.
     */
    private int sizeNameCustomer = 17;
    private boolean isSoundLostConnect;
    /**
     * The only flag that starts true: a fresh object reports isVibrator() true and every other
     * boolean getter false.
     */
    private boolean isVibrator = true;
    private boolean isOnlyportrait;
    private boolean isOffSoundPress;
    private boolean isSingleAddress;

    public boolean isShowNoti() {
        return isShowNoti;
    }

    public void setShowNoti(boolean showNoti) {
        isShowNoti = showNoti;
    }

    public boolean isSoundNoti() {
        return isSoundNoti;
    }

    public void setSoundNoti(boolean soundNoti) {
        isSoundNoti = soundNoti;
    }

    public boolean isOneTouch() {
        return isOneTouch;
    }

    public void setOneTouch(boolean oneTouch) {
        isOneTouch = oneTouch;
    }

    public int getTypeTimeInterval() {
        return typeTimeInterval;
    }

    public void setTypeTimeInterval(int typeTimeInterval) {
        this.typeTimeInterval = typeTimeInterval;
    }

    public int getSizeDonKhach() {
        return sizeDonKhach;
    }

    public void setSizeDonKhach(int sizeDonKhach) {
        this.sizeDonKhach = sizeDonKhach;
    }

    public int getSizeDiemDen() {
        return sizeDiemDen;
    }

    public void setSizeDiemDen(int sizeDiemDen) {
        this.sizeDiemDen = sizeDiemDen;
    }

    public int getSizeNameCustomer() {
        return sizeNameCustomer;
    }

    public void setSizeNameCustomer(int sizeNameCustomer) {
        this.sizeNameCustomer = sizeNameCustomer;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSubSDT() {
        return subSDT;
    }

    public void setSubSDT(String subSDT) {
        this.subSDT = subSDT;
    }

    public boolean isSoundLostConnect() {
        return isSoundLostConnect;
    }

    public void setSoundLostConnect(boolean soundLostConnect) {
        isSoundLostConnect = soundLostConnect;
    }

    public int getCachNhanDiem() {
        return cachNhanDiem;
    }

    public void setCachNhanDiem(int cachNhanDiem) {
        this.cachNhanDiem = cachNhanDiem;
    }

    public boolean isOnlyportrait() {
        return isOnlyportrait;
    }

    public void setOnlyportrait(boolean onlyportrait) {
        isOnlyportrait = onlyportrait;
    }

    public boolean isOffSoundPress() {
        return isOffSoundPress;
    }

    public void setOffSoundPress(boolean offSoundPress) {
        isOffSoundPress = offSoundPress;
    }

    public boolean isSingleAddress() {
        return isSingleAddress;
    }

    public void setSingleAddress(boolean singleAddress) {
        isSingleAddress = singleAddress;
    }

    /**
     * Returns the raw field, which starts false, so a fresh object reports false here.
     */
    public boolean isNotSoundKetthuc() {
        return isNotSoundKetthuc;
    }

    public void setNotSoundKetthuc(boolean notSoundKetthuc) {
        isNotSoundKetthuc = notSoundKetthuc;
    }


    public boolean isVibrator() {
        return isVibrator;
    }

    public void setVibrator(boolean vibrator) {
        isVibrator = vibrator;
    }
}
