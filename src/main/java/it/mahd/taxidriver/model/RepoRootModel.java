/*
 * Holds a data string, an integer status and a message. Any structure inside Data must be parsed
 * separately by whoever reads it.
 */
package it.mahd.taxidriver.model;

public class RepoRootModel {
    private String Data;
    private int Status;
    private String Message;

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
