package com.elvotor.magiceffect.videomaker.model;

import android.graphics.drawable.Drawable;

/**
 * A sort menu row: an icon and a title.
 */
public class IconPowerMenuItem {
    public Drawable icon;
    public String title;

    public IconPowerMenuItem(Drawable icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
