package com.valridex.omenuforbuisiness.navigationdrawer;

/**
 * A navigation drawer entry: a fixed key that selects its screen, an icon and the shown title.
 */
public class DrawerItem {
    private String itemName;
    private int imgResID;
    private String title;

    public DrawerItem(String itemName, int imgResID, String title) {
        this.itemName = itemName;
        this.imgResID = imgResID;
        this.title = title;
    }

    public String getItemName() {
        return itemName;
    }

    public int getImgResID() {
        return imgResID;
    }

    public String getTitle() {
        return title;
    }
}
