/*
 * Builds one summary row from counter readings: the two-reading constructor stores the change
 * between a start and an end ChotCaModelNew, and the one-reading constructor copies the end
 * reading's totals as they are. All values are derived at construction, and the getters and
 * setters only read or overwrite them.
 */
package it.mahd.taxidriver.history;

import android.util.Log;

import it.mahd.taxidriver.model.ChotCaModelNew;
import it.mahd.taxidriver.util.Util;

public class ChotCaItem {
	private Double kmSudung;
	private Double money;
	private Double km;
	private String beginTime;
	private String timeTrongCuoc;

	private Double soCuoc;

	public Double getKmSudung() {
		return kmSudung;
	}

	public void setKmSudung(Double kmSudung) {
		this.kmSudung = kmSudung;
	}

	public Double getMoney() {
		return money;
	}

	public void setMoney(Double money) {
		this.money = money;
	}

	public Double getKm() {
		return km;
	}

	public void setKm(Double km) {
		this.km = km;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public Double getSoCuoc() {
		return soCuoc;
	}

	public void setSoCuoc(Double soCuoc) {
		this.soCuoc = soCuoc;
	}

	public String getTimeTrongCuoc() {
		return timeTrongCuoc;
	}

	public void setTimeTrongCuoc(String timeTrongCuoc) {
		this.timeTrongCuoc = timeTrongCuoc;
	}

	/**
	 * Đấu ca
	 * 
	 * @param start
	 * @param end
	 */
	public ChotCaItem(ChotCaModelNew start, ChotCaModelNew end) {
		// The row's begin time comes from the end reading, not the start one.
		beginTime = Util.parseTime1(end.getBeginTime());

		// The difference is divided by 10, so readings 1250 and 1000 give (1250 - 1000) / 10d =
		// 25.0; kmSudung is scaled the same way.
		km = (end.getKm() - start.getKm()) / 10d;

		kmSudung = (end.getKmSd() - start.getKmSd()) / 10d;

		// Money is multiplied by 100 instead: 520 minus 500 gives 2000.0.
		money = (end.getTien() - start.getTien()) * 100d;

		// The count is a plain difference, with no scaling.
		soCuoc = end.getCuoc() - start.getCuoc();
		Log.d("ChotcaItem",
				"bat dau: " + Util.parseTime1(end.getBeginTime())
						+ ", ket thuc: " + Util.getCurentTimeÌnfo());
		timeTrongCuoc = Util.timeTrip(
				Util.parseTime1(start.getBeginTime()),
				Util.parseTime1(end.getBeginTime()));

	}

	/**
	 * Chốt ca cuối cùg
	 * 
	 * @param end
	 */

	public ChotCaItem(ChotCaModelNew end) {
		beginTime = Util.parseTime1(end.getBeginTime());

		// Unlike the two-reading constructor, nothing is divided or multiplied here.
		km = (end.getKm());

		kmSudung = (end.getKmSd());

		money = (end.getTien());

		soCuoc = end.getCuoc();

		// The span ends at the current time rather than at another reading.
		timeTrongCuoc = Util.timeTrip(Util.parseTime1(end.getBeginTime()),
				Util.parseTime1(Util.getCurentTimeÌnfo()));
	}
}
