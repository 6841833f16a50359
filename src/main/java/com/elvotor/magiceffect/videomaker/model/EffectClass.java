/*
 * Serializable model holding string identifiers and locations plus integer sizes and dimensions,
 * exposed both as public fields and through accessors. Several accessor pairs are aliases over one
 * field, so a value written under one name is read back under the other.
 */
package com.elvotor.magiceffect.videomaker.model;

public class EffectClass extends BaseSerializable {

    public String id;
    public String title;
    public String asset_name;

    /**
     * Unset ints stay 0, so a caller cannot tell a missing value from a real zero.
     */
    public int assets_size;
    public int duration;
    public int no_of_image;
    public int width;
    public int height;
    public int crop_width;
    public int crop_height;

    /**
     * Each of these three fields has two getter and setter pairs: new_assets through Asset_url and
     * Assets, new_video through Video_url and Video, newthumbnail through Image_url and Thumbnail.
     */
    public String new_assets;
    public String new_video;
    public String newthumbnail;


    public String getId() {
        return this.id;
    }

    /**
     * The name property is stored in title; there is no separate name field.
     */
    public String getName() {
        return this.title;
    }

    public String getImage_url() {
        return this.newthumbnail;
    }

    public String getVideo_url() {
        return this.new_video;
    }

    public String getAsset_url() {
        return this.new_assets;
    }

    public int getNo_of_image() {
        return this.no_of_image;
    }

    public int getDuration() {
        return this.duration;
    }

    public String getAsset_name() {
        return this.asset_name;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getAssets_size() {
        return this.assets_size;
    }

    public int getCrop_width() {
        return this.crop_width;
    }

    public int getCrop_height() {
        return this.crop_height;
    }

    public String getThumbnail() {
        return this.newthumbnail;
    }

    public String getVideo() {
        return this.new_video;
    }

    public String getAssets() {
        return this.new_assets;
    }

    public void setId(String str) {
        this.id = str;
    }

    public void setName(String str) {
        this.title = str;
    }

    public void setImage_url(String str) {
        this.newthumbnail = str;
    }

    public void setVideo_url(String str) {
        this.new_video = str;
    }

    public void setAsset_url(String str) {
        this.new_assets = str;
    }

    public void setNo_of_image(int i) {
        this.no_of_image = i;
    }

    public void setDuration(int i) {
        this.duration = i;
    }

    public void setAsset_name(String str) {
        this.asset_name = str;
    }

    public void setWidth(int i) {
        this.width = i;
    }

    public void setHeight(int i) {
        this.height = i;
    }

    public void setAssets_size(int i) {
        this.assets_size = i;
    }

    public void setCrop_width(int i) {
        this.crop_width = i;
    }

    public void setCrop_height(int i) {
        this.crop_height = i;
    }

    /**
     * Writes the same field as setImage_url, so whichever runs last wins: setImage_url("a") then
     * setThumbnail("b") leaves getImage_url returning "b".
     */
    public void setThumbnail(String str) {
        this.newthumbnail = str;
    }

    public void setVideo(String str) {
        this.new_video = str;
    }

    public void setAssets(String str) {
        this.new_assets = str;
    }
}
