package it.mahd.taxidriver.PlaceAutocomplete;

/**
 * One address suggestion as the search list shows it: the place (primary text) and where it lies
 * (secondary text), whichever map service found it.
 */
public class ItemStruct {
    private String primaryText;
    private String secondaryText;

    public ItemStruct(String primaryText, String secondaryText) {
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public String getSecondaryText() {
        return secondaryText;
    }
}
