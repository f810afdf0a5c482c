package it.mahd.taxidriver.model;

/**
 * One extra fee of a trip: its name (also the key of the screen's fee map) and its amount in VND.
 */
public class SubFeeModel {
    private String Key;
    private int Value;

    public SubFeeModel(String key, int value) {
        this.Key = key;
        this.Value = value;
    }

    public String getKey() {
        return Key;
    }

    public int getValue() {
        return Value;
    }

    public void setValue(int value) {
        this.Value = value;
    }
}
