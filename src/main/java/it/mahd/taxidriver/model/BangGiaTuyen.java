/*
 * Plain mutable record of one priced entry: two ids, an ordering number, a name, a type string, a
 * seat count, a distance and several integer amounts, with getters and setters that copy values
 * unchanged.
 */
package it.mahd.taxidriver.model;

/**
 * There is no constructor or validation, so unset ints read as 0 and unset strings read as null.
 */
public class BangGiaTuyen {
	private int Id;
	private int IdTuyen;
	private int Sothutu;
	private String TenTuyen;
	private int TienQuaKm;
	private int TienQuaThoiGian;
	private String LoaiXe;
	private int SoGhe;
	/**
	 * The only fractional value; every other numeric field is an int.
	 */
	private double KmKhongChe;
	/**
	 * The paired ThoiGian fields and the paired Tien fields are stored independently, and nothing
	 * here keeps them consistent with each other.
	 */
	private int ThoiGianKhongChe1Chieu;
	private int ThoiGianKhongChe2Chieu;
	private int Tien1Chieu;
	private int Tien2Chieu;

	public int getId() {
		return Id;
	}

	/**
	 * Like every setter here, this assigns its argument directly and accepts zero or negative
	 * values.
	 */
	public void setId(int id) {
		this.Id = id;
	}

	public int getIdTuyen() {
		return IdTuyen;
	}

	public void setIdTuyen(int idTuyen) {
		this.IdTuyen = idTuyen;
	}

	/**
	 * Sothutu is only stored; no method here sorts or compares by it.
	 */
	public int getSothutu() {
		return Sothutu;
	}

	public void setSothutu(int sothutu) {
		this.Sothutu = sothutu;
	}

	public String getTenTuyen() {
		return TenTuyen;
	}

	public void setTenTuyen(String tenTuyen) {
		this.TenTuyen = tenTuyen;
	}

	public int getTienQuaKm() {
		return TienQuaKm;
	}

	public void setTienQuaKm(int tienQuaKm) {
		this.TienQuaKm = tienQuaKm;
	}

	public int getTienQuaThoiGian() {
		return TienQuaThoiGian;
	}

	public void setTienQuaThoiGian(int tienQuaThoiGian) {
		this.TienQuaThoiGian = tienQuaThoiGian;
	}

	public String getLoaiXe() {
		return LoaiXe;
	}

	public void setLoaiXe(String loaiXe) {
		this.LoaiXe = loaiXe;
	}

	public int getSoGhe() {
		return SoGhe;
	}

	public void setSoGhe(int soGhe) {
		this.SoGhe = soGhe;
	}

	public double getKmKhongChe() {
		return KmKhongChe;
	}

	public void setKmKhongChe(double kmKhongChe) {
		this.KmKhongChe = kmKhongChe;
	}

	public int getThoiGianKhongChe1Chieu() {
		return ThoiGianKhongChe1Chieu;
	}

	public void setThoiGianKhongChe1Chieu(int thoiGianKhongChe1Chieu) {
		this.ThoiGianKhongChe1Chieu = thoiGianKhongChe1Chieu;
	}

	public int getThoiGianKhongChe2Chieu() {
		return ThoiGianKhongChe2Chieu;
	}

	public void setThoiGianKhongChe2Chieu(int thoiGianKhongChe2Chieu) {
		this.ThoiGianKhongChe2Chieu = thoiGianKhongChe2Chieu;
	}

	public int getTien1Chieu() {
		return Tien1Chieu;
	}

	public void setTien1Chieu(int tien1Chieu) {
		this.Tien1Chieu = tien1Chieu;
	}

	public int getTien2Chieu() {
		return Tien2Chieu;
	}

	public void setTien2Chieu(int tien2Chieu) {
		this.Tien2Chieu = tien2Chieu;
	}
}
