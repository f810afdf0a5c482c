package it.mahd.taxidriver.model;

/**
 * Reply of the Viettel Pay QR request: status 1 with the QR payload in code, or a message.
 */
public class ResQRCodeViettel {
    private int status;
    private String code;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
