/*
 * Mutable bean with a plain getter and setter per field and no checks, so any mix of slot and
 * static fields can be set; the int and boolean fields start at 0 and false until set.
 */
package com.elvotor.magiceffect.videomaker.model;

/**
 * One slot of an effect: an image slot (id, name, size) the user fills with a cropped picture, or
 * a static file of the effect (static_name).
 */
public class ImageList extends BaseSerializable {
    public int id;
    public String name;
    /**
     * Width and height are held as text; nothing here parses or validates them.
     */
    public String width;
    public String height;
    public String static_name;
    public String imageLink;
    /**
     * imageLink and imageChange start as null and false; only their setters change them.
     */
    public boolean imageChange;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getStatic_name() {
        return static_name;
    }

    public void setStatic_name(String static_name) {
        this.static_name = static_name;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public boolean isImageChange() {
        return imageChange;
    }

    public void setImageChange(boolean imageChange) {
        this.imageChange = imageChange;
    }
}
