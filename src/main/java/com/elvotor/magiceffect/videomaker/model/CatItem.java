/*
 * Mutable Serializable holder of three strings (id, cat_image and cat_name), each reachable both
 * as a public field and through a plain getter and setter with no checks.
 */
package com.elvotor.magiceffect.videomaker.model;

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

    public void setCat_image(String catImage) {
        this.cat_image = catImage;
    }

    public void setCat_name(String catName) {
        this.cat_name = catName;
    }

    public void setId(String id) {
        this.id = id;
    }
}
