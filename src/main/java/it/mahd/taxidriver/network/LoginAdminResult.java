package it.mahd.taxidriver.network;

/**
 * Result of the admin login: flag 1 = accepted (token set), 0 = refused, -1 = no reply.
 */
public class LoginAdminResult {
    private int flag;
    private String token;

    public LoginAdminResult(int flag, String token) {
        this.flag = flag;
        this.token = token;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
