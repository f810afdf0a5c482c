package it.mahd.taxidriver.network;

/**
 * Parsed login reply. flag: 1 = logged in (message = token), 0 = refused (message = reason),
 * -1 (default) = no usable reply from the server.
 */
public class ResultLogin {
    private int flag = -1;
    private String message = "";
    private String bs;
    private String model;
    private int socho;
    private String icon;
    private String sotai;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getBs() {
        return bs;
    }

    public void setBs(String bs) {
        this.bs = bs;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getSocho() {
        return socho;
    }

    public void setSocho(int socho) {
        this.socho = socho;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSotai() {
        return sotai;
    }

    public void setSotai(String sotai) {
        this.sotai = sotai;
    }
}
