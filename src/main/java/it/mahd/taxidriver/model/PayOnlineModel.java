/*
 * Keeps the values named for a pay-online dialog: a show flag, an amount, a discount, a trip id, a
 * creation time and a type, plus an optional CuocVangLaiVer2. The constructor sets everything
 * except the CuocVangLaiVer2, which stays null until setCuocVangLai is called, so readers of
 * getCuocVangLai must handle null.
 */
package it.mahd.taxidriver.model;

public class PayOnlineModel {
    /**
     * Starts false; a model built through the constructor takes the flag it is given instead.
     */
    private boolean isShowDialogPayOnline = false;
    /**
     * The amount and the discount are stored separately as doubles; nothing in this class
     * subtracts one from the other.
     */
    private double moneyDialogPayOnline;
    private double discountDialogPayOnline;
    private int idCuocDialogPayOnline;
    private String timeCreate;
    /**
     * An int code whose meaning is set by callers; the class does not check its range.
     */
    private int type;
    /** The trip a card payment is for, so a card dialog reopened later can still pay it. */
    private CuocVangLaiVer2 cuocVangLai;

    public CuocVangLaiVer2 getCuocVangLai() {
        return cuocVangLai;
    }

    public void setCuocVangLai(CuocVangLaiVer2 cuocVangLai) {
        this.cuocVangLai = cuocVangLai;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isShowDialogPayOnline() {
        return isShowDialogPayOnline;
    }

    public void setShowDialogPayOnline(boolean showDialogPayOnline) {
        isShowDialogPayOnline = showDialogPayOnline;
    }

    public double getMoneyDialogPayOnline() {
        return moneyDialogPayOnline;
    }

    public void setMoneyDialogPayOnline(double moneyDialogPayOnline) {
        this.moneyDialogPayOnline = moneyDialogPayOnline;
    }

    public double getDiscountDialogPayOnline() {
        return discountDialogPayOnline;
    }

    public void setDiscountDialogPayOnline(double discountDialogPayOnline) {
        this.discountDialogPayOnline = discountDialogPayOnline;
    }

    public int getIdCuocDialogPayOnline() {
        return idCuocDialogPayOnline;
    }

    public void setIdCuocDialogPayOnline(int idCuocDialogPayOnline) {
        this.idCuocDialogPayOnline = idCuocDialogPayOnline;
    }

    public String getTimeCreate() {
        return timeCreate;
    }

    public void setTimeCreate(String timeCreate) {
        this.timeCreate = timeCreate;
    }

    public PayOnlineModel(boolean isShowDialogPayOnline, double moneyDialogPayOnline, double discountDialogPayOnline, int idCuocDialogPayOnline, String timeCreate, int type) {
        this.isShowDialogPayOnline = isShowDialogPayOnline;
        this.moneyDialogPayOnline = moneyDialogPayOnline;
        this.discountDialogPayOnline = discountDialogPayOnline;
        this.idCuocDialogPayOnline = idCuocDialogPayOnline;
        this.timeCreate = timeCreate;
        this.type = type;
    }
}
