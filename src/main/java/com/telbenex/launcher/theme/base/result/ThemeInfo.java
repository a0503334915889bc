/*
 * Description of one theme from the list server; only the position, which the page assigns, can
 * change.
 */
package com.telbenex.launcher.theme.base.result;

/**
 * One theme of a result list, as the list server gives it. The position is set by the page when it
 * places the theme in a row: row * 10 + column.
 */
public class ThemeInfo {
    private static final String[] TYPE_NAMES = {"Free", "Hot", "New", "3D"};

    private String id;
    private String packageName;
    private String imageUrl;
    private int type;
    /**
     * Set by the page, not the server: row 2, column 3 gives 23. It is 0 until set.
     */
    private int position;

    public ThemeInfo(String id, String packageName, String imageUrl, int type) {
        this.id = id;
        this.packageName = packageName;
        this.imageUrl = imageUrl;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The label under a cell for a theme's type code; an unknown code gives an empty label.
     */
    public static String getTypeName(int type) {
        // Type codes 0 to 3 map to Free, Hot, New and 3D in that order; 4 or -1 gives an empty
        // label.
        return type >= 0 && type < TYPE_NAMES.length ? TYPE_NAMES[type] : "";
    }
}
