package it.mahd.taxidriver.model;

/**
 * Payment notice pushed by the server (taxi state command 38); status 1 means the trip is paid.
 */
public class NotiPayOnlineModel {
    private int status;

    public int getStatus() {
        return status;
    }
}
