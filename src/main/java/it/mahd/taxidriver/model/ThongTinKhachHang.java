/*
 * Holds one record: name, phone and note, a Location, an End, sell-off fields with their
 * ConditionModel list, cachdieu and type codes, money and distance figures and a BangGiaTuyen.
 * Beyond plain accessors, the TaxiModel constructor copies the fields that model supplies and
 * builds a Location from its coordinates, and isTungDiem derives its answer from cachdieu.
 */
package it.mahd.taxidriver.model;

import it.mahd.taxidriver.network.ConditionModel;
import it.mahd.taxidriver.network.TaxiModel;

import java.util.ArrayList;

public class ThongTinKhachHang {
    /**
     * Both constant groups reuse the values 0, 1 and 2, so a stored int alone does not show which
     * group it belongs to; no setter in this class checks values against them.
     */
    public static final int TINH_TIEN_DONG_HO = 0;
    public static final int TINH_TIEN_UOC_LUONG = 1;
    public static final int TINH_TIEN_UOC_LUONG_OTHER = 2;
    public static final int CUOC_APP = 0;
    public static final int CUOC_APP_CHIDINH = 1;
    public static final int CUOC_TONGDAI = 2;

    private int Id;
    private Location location;
    private String phone;
    private String note;
    private int type;
    private boolean isselloff;
    /**
     * Stored apart from ispercent and isselloff; no method here combines the three.
     */
    private int moneyselloff;
    private boolean ispercent;
    private String selloffcode;
    private ArrayList<ConditionModel> condition;
    private String description;
    private String name;
    private int cachdieu;
    private End end;
    private String time;
    /**
     * distance and money are ints here, while ThongTinDongHo keeps its own as doubles.
     */
    private int distance;
    private int money;
    private BangGiaTuyen bangGiaTuyen;
    private int IdBangGiaTuyen;
    private String createTime;
    /**
     * Written by setTungDiem but not read by isTungDiem(), which derives its answer from cachdieu.
     */
    private boolean isTungDiem;

    /**
     * @return The location
     */
    public Location getLocation() {
        return location;
    }

    /**
     * @param location The location
     */
    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean getIsselloff() {
        return isselloff;
    }

    public void setIsselloff(boolean isselloff) {
        this.isselloff = isselloff;
    }

    public String getSelloffcode() {
        return selloffcode;
    }

    public void setSelloffcode(String selloffcode) {
        this.selloffcode = selloffcode;
    }

    public int getMoneyselloff() {
        return moneyselloff;
    }

    public void setMoneyselloff(int moneyselloff) {
        this.moneyselloff = moneyselloff;
    }

    public boolean getIspercent() {
        return ispercent;
    }

    public void setIspercent(boolean ispercent) {
        this.ispercent = ispercent;
    }

    public ArrayList<ConditionModel> getCondition() {
        return condition;
    }

    public void setCondition(ArrayList<ConditionModel> condition) {
        this.condition = condition;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public End getEnd() {
        return end;
    }

    public void setEnd(End end) {
        this.end = end;
    }

    public int getCachdieu() {
        return cachdieu;
    }

    public void setCachdieu(int cachdieu) {
        this.cachdieu = cachdieu;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public BangGiaTuyen getBangGiaTuyen() {
        return bangGiaTuyen;
    }

    public void setBangGiaTuyen(BangGiaTuyen bangGiaTuyen) {
        this.bangGiaTuyen = bangGiaTuyen;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * True only when cachdieu is exactly 1: cachdieu 1 gives true, 0 or 2 give false, whatever
     * setTungDiem last stored.
     */
    public boolean isTungDiem() {
        return cachdieu == 1;
    }

    public void setTungDiem(boolean tungDiem) {
        isTungDiem = tungDiem;
    }

    public int getIdBangGiaTuyen() {
        return IdBangGiaTuyen;
    }

    public void setIdBangGiaTuyen(int idBangGiaTuyen) {
        IdBangGiaTuyen = idBangGiaTuyen;
    }

    public ThongTinKhachHang() {
    }

    /**
     * Fills id, contact fields, description, sell-off fields, conditions and location; type,
     * moneyselloff, cachdieu, end, time, distance, money, bangGiaTuyen, IdBangGiaTuyen and
     * createTime stay at their defaults, so cachdieu 0 makes isTungDiem false.
     */
    public ThongTinKhachHang(TaxiModel taxiModel) {
        // Integer.valueOf converts the model's id for setId; if that id is a String, a non-numeric
        // one throws NumberFormatException and no object is made.
        this.setId(Integer.valueOf(taxiModel.getId()));
        this.setPhone(taxiModel.getInfo_phone());
        this.setNote(taxiModel.getInfo_note());
        this.setName(taxiModel.getInfo_name());
        this.setDescription(taxiModel.getDescription());
        this.setIsselloff(taxiModel.isSellOff());
        this.setSelloffcode(taxiModel.getSellOffCode());
        this.setIspercent(taxiModel.isPerCent());
        this.setCondition(taxiModel.getConditionSeal());
        // A new Location gets only the model's lat and lng; its other fields keep their defaults.
        Location location = new Location();
        location.setLat(taxiModel.getLat());
        location.setLng(taxiModel.getLng());
        this.setLocation(location);
    }
}
