package it.mahd.taxidriver.history;

/**
 * The end point of a trip in the server's trip history (JSON key "To" of CuocHistoryModel).
 */
public class To {
    private String addr;

    public String getAddr() {
        return addr;
    }
}
