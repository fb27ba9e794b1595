/*
 * Describes one user profile: id, avatar and selfie-video links in three qualities, a distance
 * string, personal data, location, the gender sought, three push-notification switches and an
 * Android push token. Every field has a plain setter and getter, so the object can be filled from
 * JSON or built up locally. Gender is stored as an int and turned into the Gender enum only when
 * getGenderEnum is called.
 */
package com.taldelix.five.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Client {

    /**
     * Stays 0 when neither JSON nor setId supplies it.
     */
    @JsonProperty("id")
    private int id;

    @JsonProperty("avatarImageUrl")
    private String avatarImageUrl;

    @JsonProperty("lowQualitySelfieVideo")
    private String lowQualitySelfieVideoUrl;

    @JsonProperty("mediumQualitySelfieVideo")
    private String mediumQualitySelfieVideoUrl;

    @JsonProperty("highQualitySelfieVideo")
    private String highQualitySelfieVideoUrl;

    /**
     * Kept as a String rather than a number, so it is passed on without parsing.
     */
    @JsonProperty("distance")
    private String distance;

    private String name;
    private int age;
    private String email;
    /**
     * Expected to hold 1 or 2 to match Gender.toGender; the default 0 is outside that range.
     */
    private int gender;

    /**
     * Coordinates are float, so they keep only about seven significant digits.
     */
    private float latitude;
    private float longitude;

    /**
     * Uses an int like gender, but nothing here converts it to Gender.
     */
    private int lookUpGender;
    /**
     * The three notification switches are independent and each is false until set.
     */
    private boolean pushNotificationSympathy;
    private boolean pushNotificationSendNewProfiles;
    private boolean pushNotificationSendNewMutualSympathy;

    private String androidPushToken;

    public void setAge(int age) {
        this.age = age;
    }

    public void setAndroidPushToken(String androidPushToken) {
        this.androidPushToken = androidPushToken;
    }

    public void setAvatarImageUrl(String avatarImageUrl) {
        this.avatarImageUrl = avatarImageUrl;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHighQualitySelfieVideoUrl(String highQualitySelfieVideoUrl) {
        this.highQualitySelfieVideoUrl = highQualitySelfieVideoUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setLookUpGender(int lookUpGender) {
        this.lookUpGender = lookUpGender;
    }

    public void setLowQualitySelfieVideoUrl(String lowQualitySelfieVideoUrl) {
        this.lowQualitySelfieVideoUrl = lowQualitySelfieVideoUrl;
    }

    public void setMediumQualitySelfieVideoUrl(String mediumQualitySelfieVideoUrl) {
        this.mediumQualitySelfieVideoUrl = mediumQualitySelfieVideoUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPushNotificationSendNewMutualSympathy(boolean pushNotificationSendNewMutualSympathy) {
        this.pushNotificationSendNewMutualSympathy = pushNotificationSendNewMutualSympathy;
    }

    public void setPushNotificationSendNewProfiles(boolean pushNotificationSendNewProfiles) {
        this.pushNotificationSendNewProfiles = pushNotificationSendNewProfiles;
    }

    public void setPushNotificationSympathy(boolean pushNotificationSympathy) {
        this.pushNotificationSympathy = pushNotificationSympathy;
    }

    public int getId() {
        return id;
    }

    public String getAvatarImageUrl() {
        return avatarImageUrl;
    }

    public String getLowQualitySelfieVideoUrl() {
        return lowQualitySelfieVideoUrl;
    }

    public String getMediumQualitySelfieVideoUrl() {
        return mediumQualitySelfieVideoUrl;
    }

    public String getHighQualitySelfieVideoUrl() {
        return highQualitySelfieVideoUrl;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public int getLookUpGender() {
        return lookUpGender;
    }

    public String getAndroidPushToken() {
        return androidPushToken;
    }

    public boolean isPushNotificationSendNewMutualSympathy() {
        return pushNotificationSendNewMutualSympathy;
    }

    public boolean isPushNotificationSendNewProfiles() {
        return pushNotificationSendNewProfiles;
    }

    public boolean isPushNotificationSympathy() {
        return pushNotificationSympathy;
    }

    public String getName() {
        return name;
    }

    public int getAge() {
        return age;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Converts through Gender.toGender, so gender must already hold 1 (MALE) or 2 (FEMALE); the
     * unset value 0 would index -1 and throw ArrayIndexOutOfBoundsException.
     */
    public Gender getGenderEnum() {
        return Gender.toGender(gender);
    }

    public String getDistance() {
        return distance;
    }

    /**
     * Returns the medium-quality link as the selfie video; low and high stay available through
     * their own getters.
     */
    public String getSelfieVideoUrl() {
        return mediumQualitySelfieVideoUrl;
    }

    /**
     * Raw int form, unlike getGenderEnum, so it never throws on out-of-range values.
     */
    public int getGender() {
        return gender;
    }

}
