/*
 * Serializable model of a video effect entry whose values are kept in public fields, each mirrored
 * by a plain getter and setter with no checks or conversion. Every text value, including VideoW,
 * VideoH and VideoD, is a String, so callers convert any numbers themselves. Only
 * VideoDownloadStatus is an int, and isAdmob and isHome are booleans.
 */
package com.elvotor.magiceffect.videomaker.model;

public class VideoItemList extends BaseSerializable {


    public String EffectName;
    public String EffectThumb;
    public String EffectZip;
    public String ExtractZipPath;
    public String EffectSample;
    public String EffectUsed;
    public String ID;
    public String EffectView;
    public String Date;
    public String isActive;
    public String VideoW;
    public String VideoH;
    public String VideoD;

    /**
     * Defaults to 0 until set; this class attaches no meaning to particular values.
     */
    public int VideoDownloadStatus;
    /**
     * Defaults to false; its accessors follow the boolean bean style, isAdmob() and setAdmob.
     */
    public boolean isAdmob;
    /**
     * Explicitly set to false, the same value Java would give by default; read through isHome()
     * and written through setHome, not setIsHome.
     */
    public boolean isHome = false;

    public String getEffectName() {
        return EffectName;
    }

    public void setEffectName(String effectName) {
        EffectName = effectName;
    }

    public String getEffectThumb() {
        return EffectThumb;
    }

    public void setEffectThumb(String effectThumb) {
        EffectThumb = effectThumb;

    }

    public String getEffectZip() {
        return EffectZip;
    }

    public void setEffectZip(String effectZip) {
        EffectZip = effectZip;
    }

    public String getExtractZipPath() {
        return ExtractZipPath;
    }

    public void setExtractZipPath(String extractZipPath) {
        ExtractZipPath = extractZipPath;
    }



    public String getEffectSample() {
        return EffectSample;
    }

    public void setEffectSample(String effectSample) {
        EffectSample = effectSample;
    }

    public String getEffectUsed() {
        return EffectUsed;
    }

    public void setEffectUsed(String effectUsed) {
        EffectUsed = effectUsed;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    /**
     * The method and the field share the name isHome; Java keeps method and field names apart, so
     * this compiles.
     */
    public boolean isHome() {
        return isHome;
    }

    public void setHome(boolean home) {
        isHome = home;
    }

    public String getEffectView() {
        return EffectView;
    }

    public void setEffectView(String effectView) {
        EffectView = effectView;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public boolean isAdmob() {
        return isAdmob;
    }

    public void setAdmob(boolean admob) {
        isAdmob = admob;
    }


    /**
     * isActive is a String rather than a boolean, so it holds whatever text is stored and nothing
     * here parses it as true or false.
     */
    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String active) {
        isActive = active;
    }


    public String getVideoW() {
        return VideoW;
    }

    public void setVideoW(String videoW) {
        VideoW = videoW;
    }

    public String getVideoH() {
        return VideoH;
    }

    public void setVideoH(String videoH) {
        VideoH = videoH;
    }
    public String getVideoD() {
        return VideoD;
    }

    public void setVideoD(String videoD) {
        VideoD = videoD;
    }

    public int getVideoDownloadStatus() {
        return VideoDownloadStatus;
    }

    public void setVideoDownloadStatus(int videoDownloadStatus) {
        VideoDownloadStatus = videoDownloadStatus;
    }
}
