package com.dorvetix.model;

/**
 * One row of the side menu: a title and an icon drawable.
 */
public class SideMenu {

    private String menuTitle;
    /**
     * A drawable resource id; 0 is not a resource.
     */
    private int menuIcon;

    public SideMenu(String menuTitle, int menuIcon) {
        this.menuTitle = menuTitle;
        this.menuIcon = menuIcon;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public void setMenuTitle(String menuTitle) {
        this.menuTitle = menuTitle;
    }

    public int getMenuIcon() {
        return menuIcon;
    }

    public void setMenuIcon(int menuIcon) {
        this.menuIcon = menuIcon;
    }
}
