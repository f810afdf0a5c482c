/*
 * Stores a code, an id and a type, all as strings, with no checks or conversion in its accessors.
 */
package it.mahd.taxidriver.model;

public class QRCodeModel {

    private String Code;
    private String Id;

    private String Type;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }
}
