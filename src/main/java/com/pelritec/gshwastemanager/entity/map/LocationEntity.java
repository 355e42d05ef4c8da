/*
 * Created from coordinates, with address and city added by setters afterwards. toString serializes
 * the fields through GsonUtils, and that string is the JSON the pages receive.
 */
package com.pelritec.gshwastemanager.entity.map;

import com.pelritec.gshwastemanager.utils.GsonUtils;

/**
 * The device's last location, handed to the pages as JSON by mobileLocation.
 */
public class LocationEntity {
    private double latitude;
    private double longitude;
    private String address;
    /**
     * Has no getter; it reaches the JSON only because Gson serializes fields directly.
     */
    private String city;

    /**
     * address and city start as null until their setters run.
     */
    public LocationEntity(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public String toString() {
        return GsonUtils.toJson(this);
    }
}
