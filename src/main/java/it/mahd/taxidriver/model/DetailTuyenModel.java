/*
 * An immutable row of three strings set once in the constructor and read back through the matching
 * getters; no field has a setter.
 */
package it.mahd.taxidriver.model;

/**
 * One row of a fare breakdown: label, detail and amount.
 */
public class DetailTuyenModel {
    private String value1;
    private String value2;
    private String value3;

    public DetailTuyenModel(String value1, String value2, String value3) {
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
    }

    public String getValue1() {
        return value1;
    }

    public String getValue2() {
        return value2;
    }

    public String getValue3() {
        return value3;
    }
}
