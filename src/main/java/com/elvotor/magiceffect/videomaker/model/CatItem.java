package com.elvotor.magiceffect.videomaker.model;

/**
 * Setters store any value unchecked, including null; the public fields can also be written
 * directly.
 */
public class CatItem extends BaseSerializable {
    public String id;
    public String cat_image;
    public String cat_name;

    public String getCat_image() {
        return this.cat_image;
    }

    public String getCat_name() {
        return this.cat_name;
    }

    public String getId() {
        return this.id;
    }

    public void setCat_image(String str) {
        this.cat_image = str;
    }

    public void setCat_name(String str) {
        this.cat_name = str;
    }

    public void setId(String str) {
        this.id = str;
    }
}
