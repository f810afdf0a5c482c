package it.mahd.taxidriver.model;

import java.util.List;

/**
 * The extra fees of a trip as the server takes them: the fee rows, the fare before the fees and
 * the total collected.
 */
public class RootSubFee {
    private List<SubFeeModel> PhuPhis;
    private int TienThucTe;
    private int TongTienThucThu;

    public RootSubFee() {
    }

    public void setPhuPhis(List<SubFeeModel> phuPhis) {
        this.PhuPhis = phuPhis;
    }

    public void setTienThucTe(int tienThucTe) {
        this.TienThucTe = tienThucTe;
    }

    public void setTongTienThucThu(int tongTienThucThu) {
        this.TongTienThucThu = tongTienThucThu;
    }
}
