package it.mahd.taxidriver.model;

/**
 * The plain {status, message} reply of the company server; status 1 means done.
 */
public class RootRespModel {
    private int status;
    private String message;

    public RootRespModel() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }
}
