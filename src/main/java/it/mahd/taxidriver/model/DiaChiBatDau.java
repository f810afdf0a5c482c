package it.mahd.taxidriver.model;

/**
 * The start point of a trip as sent to the server: coordinates and address.
 */
public class DiaChiBatDau {
    private double Lat;
    private double Lng;
    private String DiaChi;

    public DiaChiBatDau(Location location) {
        this.Lat = location.getLat();
        this.Lng = location.getLng();
        this.DiaChi = location.getAddr();
    }
}
