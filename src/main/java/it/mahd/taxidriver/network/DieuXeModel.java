/*
 * Carries one booking's data as a serializable bean with plain getters and setters: pickup
 * coordinates and address, customer contact fields, estimated distance and money, sell-off
 * settings, the condition list and the end location. Instances come from three paths: the no-arg
 * constructor, a constructor that copies a ThongTinKhachHang, and addCuoc, which copies a
 * TaxiModel into a fresh instance. countROI, isRemove, isUpdateLocale and isSealNew are never set
 * by any of these paths and stay at their defaults until a caller uses the setters.
 */
package it.mahd.taxidriver.network;

import com.fenritor.util.Log;

import it.mahd.taxidriver.model.End;
import it.mahd.taxidriver.model.ThongTinKhachHang;

import java.io.Serializable;
import java.util.ArrayList;

public class DieuXeModel implements Serializable {

    /**
     * startAddress and startTime start as empty strings on every construction path; only the
     * no-arg constructor then replaces startAddress with a placeholder message.
     */
    private String id, info_address, info_name, info_phone, info_note, description, sellOffCode, startAddress = "", startTime = "";
    private double info_lat, info_long, estDistance, estMoney, moneySellOff;
    private boolean isSellOff, isPerCent, cuocTuTongDai, isUpdateLocale = false, isSealNew;
    /**
     * Stays null unless the ThongTinKhachHang constructor fills it, or addCuoc copies it because
     * the source is sell-off or seal-new.
     */
    private ArrayList<ConditionModel> ConditionSeal;
    /**
     * Set only by the ThongTinKhachHang constructor or the setter; addCuoc leaves it null.
     */
    private End endLocation;

    private int countROI;
    private boolean isRemove;

    public boolean isCuocTuTongDai() {
        return cuocTuTongDai;
    }

    public void setCuocTuTongDai(boolean cuocTuTongDai) {
        this.cuocTuTongDai = cuocTuTongDai;
    }

    public boolean isUpdateLocale() {
        return isUpdateLocale;
    }

    public void setUpdateLocale(boolean updateLocale) {
        isUpdateLocale = updateLocale;
    }

    /**
     * All other fields keep their defaults (null, 0, false). addCuoc builds through this
     * constructor, so its results also carry this placeholder start address.
     */
    public DieuXeModel() {
        startAddress = "Không lấy được đia chi điểm đến...";
    }

    /**
     * Sell-off fields are copied here unconditionally, unlike addCuoc. startAddress stays the
     * empty string and isSealNew stays false because this constructor never touches them.
     */
    public DieuXeModel(ThongTinKhachHang taxiModel) {
        // Whatever getId returns is turned into text with String.valueOf, so a numeric id 42 is
        // stored as "42".
        this.id = String.valueOf(taxiModel.getId());
        // With no location, info_lat and info_long stay 0.0 and info_address stays null.
        if (taxiModel.getLocation() != null) {
            this.info_lat = taxiModel.getLocation().getLat();
            this.info_long = taxiModel.getLocation().getLng();
            this.info_address = taxiModel.getLocation().getAddr();
        }

        this.info_phone = taxiModel.getPhone();
        this.info_note = taxiModel.getNote();
        this.info_name = taxiModel.getName();
        this.description = taxiModel.getDescription();
        this.cuocTuTongDai = false;

        this.endLocation = taxiModel.getEnd();

        this.estDistance = taxiModel.getDistance();
        this.estMoney = taxiModel.getMoney();
        this.isSellOff = taxiModel.getIsselloff();
        this.sellOffCode = taxiModel.getSelloffcode();
        this.moneySellOff = taxiModel.getMoneyselloff();
        this.isPerCent = taxiModel.getIspercent();
        this.ConditionSeal = taxiModel.getCondition();
    }

    public int getCountROI() {
        return countROI;
    }

    public void setCountROI(int countROI) {
        this.countROI = countROI;
    }

    public boolean isRemove() {
        return isRemove;
    }

    public void setRemove(boolean remove) {
        isRemove = remove;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<ConditionModel> getConditionSeal() {
        return ConditionSeal;
    }

    public void setConditionSeal(ArrayList<ConditionModel> conditionSeal) {
        ConditionSeal = conditionSeal;
    }

    public double getInfo_lat() {
        return info_lat;
    }

    public void setInfo_lat(double info_lat) {
        this.info_lat = info_lat;
    }

    public double getInfo_long() {
        return info_long;
    }

    public void setInfo_long(double info_long) {
        this.info_long = info_long;
    }

    public String getInfo_address() {
        return info_address;
    }

    public void setInfo_address(String info_address) {
        this.info_address = info_address;
    }

    public String getInfo_name() {
        return info_name;
    }

    public void setInfo_name(String info_name) {
        this.info_name = info_name;
    }

    public String getInfo_phone() {
        return info_phone;
    }

    public void setInfo_phone(String info_phone) {
        this.info_phone = info_phone;
    }

    public String getInfo_note() {
        return info_note;
    }

    public void setInfo_note(String info_note) {
        this.info_note = info_note;
    }

    public boolean isSellOff() {
        return isSellOff;
    }

    public void setSellOff(boolean sellOff) {
        isSellOff = sellOff;
    }

    public boolean isPerCent() {
        return isPerCent;
    }

    public void setPerCent(boolean perCent) {
        isPerCent = perCent;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getSellOffCode() {
        return sellOffCode;
    }

    public void setSellOffCode(String sellOffCode) {
        this.sellOffCode = sellOffCode;
    }

    public End getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(End endLocation) {
        this.endLocation = endLocation;
    }

    public double getEstDistance() {
        return estDistance;
    }

    public void setEstDistance(double estDistance) {
        this.estDistance = estDistance;
    }

    public double getEstMoney() {
        return estMoney;
    }

    public void setEstMoney(double estMoney) {
        this.estMoney = estMoney;
    }

    public double getMoneySellOff() {
        return moneySellOff;
    }

    public void setMoneySellOff(double moneySellOff) {
        this.moneySellOff = moneySellOff;
    }

    public boolean isSealNew() {
        return isSealNew;
    }

    public void setSealNew(boolean sealNew) {
        isSealNew = sealNew;
    }

    /**
     * Builds a new DieuXeModel from the given TaxiModel.
     */
    public DieuXeModel addCuoc(TaxiModel taxi) {
        // Nothing is read from or written to this instance. The result keeps the placeholder
        // startAddress and an empty startTime, and its endLocation, estDistance and estMoney stay
        // at their defaults because they are not copied.
        DieuXeModel dxModel = new DieuXeModel();
        dxModel.setId(taxi.getId());
        dxModel.setInfo_lat(taxi.getInfo_lat());
        dxModel.setInfo_long(taxi.getInfo_long());
        dxModel.setInfo_address(taxi.getInfo_address());
        dxModel.setInfo_phone(taxi.getInfo_phone());
        dxModel.setInfo_note(taxi.getInfo_note());
        dxModel.setInfo_name(taxi.getInfo_name());
        dxModel.setDescription(taxi.getDescription());
        dxModel.setCuocTuTongDai(taxi.isCuocTuTongDai());

        // Only a sell-off source fills these fields. Otherwise the result keeps isSellOff false,
        // sellOffCode null, moneySellOff 0 and isPerCent false.
        if (taxi.isSellOff()) {
            Log.d("taximodel", "thong so " + taxi.getSellOffCode());
            dxModel.setSellOff(taxi.isSellOff());
            dxModel.setSellOffCode(taxi.getSellOffCode());
            dxModel.setMoneySellOff(taxi.getMoneySellOff());
            dxModel.setPerCent(taxi.isPerCent());
            dxModel.setConditionSeal(taxi.getConditionSeal());
        } else {
            Log.d("taximodel", "thong so khong khuyen mai");
        }

        // The condition list is copied even when the source is not sell-off; if both flags are
        // true, the same list is simply set twice. The isSealNew flag itself is not copied to the
        // result.
        if (taxi.isSealNew()) {
            dxModel.setConditionSeal(taxi.getConditionSeal());
        }

        return dxModel;
    }

}
