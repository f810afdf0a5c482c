package it.mahd.taxidriver.model;

/**
 * One entry of the main screen's drawer menu: a title and an icon.
 */
public class NavDrawerItem {
    private String title;
    private int imgId;

    public NavDrawerItem() {
    }

    public NavDrawerItem(String title, int imgId) {
        this.title = title;
        this.imgId = imgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }
}
