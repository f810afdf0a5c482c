package it.mahd.taxidriver.model;

/**
 * The end point of a trip as sent to the server: coordinates and address.
 */
public class DiaChiKetThuc {
    private double Lat;
    private double Lng;
    private String DiaChi;

    public DiaChiKetThuc(Location location) {
        this.Lat = location.getLat();
        this.Lng = location.getLng();
        this.DiaChi = location.getAddr();
    }
}
