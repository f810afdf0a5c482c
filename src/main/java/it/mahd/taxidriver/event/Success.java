package it.mahd.taxidriver.event;

/**
 * Posted when a trip's payment went through, so the payment screens can close.
 */
public class Success {
    private boolean success;

    /**
     * Receivers read the outcome through isSuccess.
     */
    public Success(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
