package it.mahd.taxidriver.model;

/**
 * How a trip is being paid, kept per trip id: the payment kind (1 Viettel Pay QR, 2 SCC online or
 * card dialog) and its state (1 started).
 */
public class CommonPayModel {
    private int type;
    private int status;

    public CommonPayModel(int type, int status) {
        this.type = type;
        this.status = status;
    }
}
