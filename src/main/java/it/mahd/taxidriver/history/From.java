package it.mahd.taxidriver.history;

/**
 * The start point of a trip in the server's trip history (JSON key "From" of CuocHistoryModel).
 */
public class From {
    /**
     * There is no setter; the value comes from the trip-history JSON.
     */
    private String addr;

    public String getAddr() {
        return addr;
    }
}
