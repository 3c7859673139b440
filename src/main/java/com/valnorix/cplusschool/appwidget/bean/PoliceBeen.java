/*
 * Holds one alarm report's location, two camera flags, two photo flags, an audio flag and the URLs
 * of two photos and an audio file. WidgetState.policeRecords keeps instances keyed by an Integer.
 * Getters return fields unchanged, with no null mapping.
 */
package com.valnorix.cplusschool.appwidget.bean;

import java.io.Serializable;

public class PoliceBeen implements Serializable {
    /**
     * Coordinates are primitives defaulting to 0.0, so a report with no location set cannot be
     * told apart from one at 0.0, 0.0.
     */
    private double mLongitude; //经度
    private double mLatitude; //纬度
    private boolean is_font_camaca;
    private boolean is_back_camaca;
    private boolean isFontPhoto;
    private boolean isBackPhoto;
    private boolean isUpAudio;
    private String font_photo_url;
    private String back_photo_url;
    private String audio_url;

    /**
     * Sets only the photo and audio flags and the URLs; the coordinates stay 0.0 and both
     * is_*_camaca flags stay false.
     */
    public PoliceBeen(boolean isFontPhoto, boolean isBackPhoto, boolean isUpAudio, String font_photo_url, String back_photo_url, String audio_url) {
        this.isFontPhoto = isFontPhoto;
        this.isBackPhoto = isBackPhoto;
        this.isUpAudio = isUpAudio;
        this.font_photo_url = font_photo_url;
        this.back_photo_url = back_photo_url;
        this.audio_url = audio_url;
    }

    /**
     * Leaves all flags false, the coordinates at 0.0 and the URLs null, for the setters to fill.
     */
    public PoliceBeen() {
    }

    public boolean isIs_back_camaca() {
        return is_back_camaca;
    }

    public void setIs_back_camaca(boolean is_back_camaca) {
        this.is_back_camaca = is_back_camaca;
    }

    public boolean isIs_font_camaca() {
        return is_font_camaca;
    }

    public void setIs_font_camaca(boolean is_font_camaca) {
        this.is_font_camaca = is_font_camaca;
    }

    public double getmLongitude() {
        return mLongitude;
    }

    public void setmLongitude(double mLongitude) {
        this.mLongitude = mLongitude;
    }

    public double getmLatitude() {
        return mLatitude;
    }

    public void setmLatitude(double mLatitude) {
        this.mLatitude = mLatitude;
    }

    public boolean isFontPhoto() {
        return isFontPhoto;
    }

    public void setFontPhoto(boolean fontPhoto) {
        isFontPhoto = fontPhoto;
    }

    public boolean isBackPhoto() {
        return isBackPhoto;
    }

    public void setBackPhoto(boolean backPhoto) {
        isBackPhoto = backPhoto;
    }

    public boolean isUpAudio() {
        return isUpAudio;
    }

    public void setUpAudio(boolean upAudio) {
        isUpAudio = upAudio;
    }

    /**
     * Unlike KCBean's getters, the URL getters return null when unset, so callers must check
     * before loading.
     */
    public String getFont_photo_url() {
        return font_photo_url;
    }

    public void setFont_photo_url(String font_photo_url) {
        this.font_photo_url = font_photo_url;
    }

    public String getBack_photo_url() {
        return back_photo_url;
    }

    public void setBack_photo_url(String back_photo_url) {
        this.back_photo_url = back_photo_url;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }
}
