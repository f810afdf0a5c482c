/*
 * Holds one trip history record as plain fields with getters and setters and no logic of its own.
 * Nothing is set at construction, so Strings start as null, numbers as 0 and booleans as false
 * until a setter runs. The From and To fields are declared near the end, but Java lets methods
 * above them use them.
 */
package it.mahd.taxidriver.history;

public class CuocHistoryModel {

	private String Id;
	private String TicketSellOffId;
	private String SessionId;
	private String EventSellOffName;
	private String TaxiId;

	private String DriverPhone;

	private String DriverName;
	private String TaxiSerial;
	private String TimeBegin;
	private String TimeEnd;
	private String Account;

	/**
	 * The distance is kept as a String, unlike Money, so callers must parse it before doing
	 * arithmetic.
	 */
	private String Distacne;

	private double Money;
	/**
	 * Exposed through isComplete and setComplete, which drop the Is prefix of the field name.
	 */
	private boolean IsComplete;

	private String CompanyId;

	/**
	 * Exposed through isSubPercent and setSubPercent, following the same naming pattern as
	 * IsComplete.
	 */
	private boolean IsSubPercent;
	private int PhuPhi;

	private boolean ThanhToanOnlineThanhCong;
	private String BookId;

	// Mã vé
	private String TiketCode;

	/**
	 * Named int constants with the values 0 and 1; nothing in this class reads them.
	 */
	public static final int CUOC_APP = 0;
	public static final int CUOC_VANG_LAI = 1;
	/**
	 * Stored as an int, while Money is a double, so a fractional amount cannot be kept here.
	 */
	private int MoneySellOff;

	// Hinh thức thanh toán
	private int HinhThucThanhToan;

	// Loại cước
	private int LoaiCuoc;

	public String getAccount() {
		return Account;
	}

	public void setAccount(String account) {
		Account = account;
	}

	public String getBookId() {
		return BookId;
	}

	public void setBookId(String bookId) {
		BookId = bookId;
	}

	public String getCompanyId() {
		return CompanyId;
	}

	public void setCompanyId(String companyId) {
		CompanyId = companyId;
	}

	public String getDistacne() {
		return Distacne;
	}

	public void setDistacne(String distacne) {
		Distacne = distacne;
	}

	public String getDriverName() {
		return DriverName;
	}

	public void setDriverName(String driverName) {
		DriverName = driverName;
	}

	public String getDriverPhone() {
		return DriverPhone;
	}

	public void setDriverPhone(String driverPhone) {
		DriverPhone = driverPhone;
	}

	public String getEventSellOffName() {
		return EventSellOffName;
	}

	public void setEventSellOffName(String eventSellOffName) {
		EventSellOffName = eventSellOffName;
	}

	/**
	 * The return type resolves to the class From, while the returned expression resolves to the
	 * field of the same name.
	 */
	public From getFrom() {
		return From;
	}

	public void setFrom(From from) {
		From = from;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public boolean isComplete() {
		return IsComplete;
	}

	public void setComplete(boolean isComplete) {
		IsComplete = isComplete;
	}

	public String getSessionId() {
		return SessionId;
	}

	public void setSessionId(String sessionId) {
		SessionId = sessionId;
	}

	public String getTaxiId() {
		return TaxiId;
	}

	public void setTaxiId(String taxiId) {
		TaxiId = taxiId;
	}

	public String getTaxiSerial() {
		return TaxiSerial;
	}

	public void setTaxiSerial(String taxiSerial) {
		TaxiSerial = taxiSerial;
	}

	public String getTicketSellOffId() {
		return TicketSellOffId;
	}

	public void setTicketSellOffId(String ticketSellOffId) {
		TicketSellOffId = ticketSellOffId;
	}

	public String getTiketCode() {
		return TiketCode;
	}

	public void setTiketCode(String tiketCode) {
		TiketCode = tiketCode;
	}

	public String getTimeBegin() {
		return TimeBegin;
	}

	public void setTimeBegin(String timeBegin) {
		TimeBegin = timeBegin;
	}

	public String getTimeEnd() {
		return TimeEnd;
	}

	public void setTimeEnd(String timeEnd) {
		TimeEnd = timeEnd;
	}

	public To getTo() {
		return To;
	}

	public void setTo(To to) {
		To = to;
	}

	public double getMoney() {
		return Money;
	}

	public void setMoney(double money) {
		Money = money;
	}

	/**
	 * The field shares its name with its type. Where Java expects a type, From means the class;
	 * where it expects an expression, it means this field. That is why the getter and setter above
	 * compile.
	 */
	private From From;

	/**
	 * Follows the same rule as From: To names the class in type positions and this field in
	 * expressions.
	 */
	private To To;

	public int getMoneySellOff() {
		return MoneySellOff;
	}

	public void setMoneySellOff(int moneySellOff) {
		MoneySellOff = moneySellOff;
	}

	public boolean isSubPercent() {
		return IsSubPercent;
	}

	public void setSubPercent(boolean isSubPercent) {
		IsSubPercent = isSubPercent;
	}

	public int getPhuPhi() {
		return PhuPhi;
	}

	public void setPhuPhi(int phuPhi) {
		PhuPhi = phuPhi;
	}

	public int getHinhThucThanhToan() {
		return HinhThucThanhToan;
	}

	public void setHinhThucThanhToan(int hinhThucThanhToan) {
		HinhThucThanhToan = hinhThucThanhToan;
	}

	public boolean isThanhToanOnlineThanhCong() {
		return ThanhToanOnlineThanhCong;
	}

	public void setThanhToanOnlineThanhCong(boolean thanhToanOnlineThanhCong) {
		ThanhToanOnlineThanhCong = thanhToanOnlineThanhCong;
	}

	public int getLoaiCuoc() {
		return LoaiCuoc;
	}

	public void setLoaiCuoc(int loaiCuoc) {
		LoaiCuoc = loaiCuoc;
	}
}
