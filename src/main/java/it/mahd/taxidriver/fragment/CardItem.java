package it.mahd.taxidriver.fragment;

/**
 * One card of the app-type pager: a picture and a title.
 */
public class CardItem {
    /**
     * A drawable resource id, shown as the card's picture.
     */
    private int mImageResource;
    private String mTitle;

    public CardItem(int imageResource, String title) {
        mImageResource = imageResource;
        mTitle = title;
    }

    public int getImageResource() {
        return mImageResource;
    }

    public String getTitle() {
        return mTitle;
    }
}
