/*
 * Keeps one address string fixed at construction; getFormattedAddress returns it unchanged,
 * including null if null was given.
 */
package it.mahd.taxidriver.model;

/**
 * An address found by reverse geocoding.
 */
public class CustomeAddress {
    private String formattedAddress;

    public CustomeAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }
}
