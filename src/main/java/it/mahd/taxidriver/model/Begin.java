package it.mahd.taxidriver.model;

/**
 * Start point of a distance update; the coordinates are kept as text.
 */
public class Begin {
    private String lat;
    private String lng;
    private String addr;

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    /**
     * Unset fields print as "null".
     */
    @Override
    public String toString() {
        return "ClassPojo [lat = " + lat + ", lng = " + lng + ", addr = " + addr + "]";
    }
}
