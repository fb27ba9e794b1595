/*
 * Mutable holder whose fields are 0 or null until set; as a Serializable AbstractModel it passes
 * between registration steps in a Bundle under "user".
 */
package com.taldelix.five.model;

/**
 * What registration collects before it is sent: genders, coordinates and the selfie video path.
 */
public class User extends AbstractModel {

    private int gender;
    private int lookUpGender;
    private float latitude;
    private float longitude;
    /**
     * Null until a video is recorded or picked; a phone registration stays on the video step while
     * it is null.
     */
    private String selfieVideo;

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getLookUpGender() {
        return lookUpGender;
    }

    public void setLookUpGender(int lookUpGender) {
        this.lookUpGender = lookUpGender;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public String getSelfieVideo() {
        return selfieVideo;
    }

    public void setSelfieVideo(String selfieVideo) {
        this.selfieVideo = selfieVideo;
    }

    @Override
    protected String getBundleKey() {
        // MakeVideoFragment reads it back with getSerializable("user"), so this key and that read
        // must match.
        return "user";
    }
}
