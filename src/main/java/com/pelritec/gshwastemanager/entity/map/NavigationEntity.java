/*
 * Read-only holder filled by Gson. The coordinates are strings, so numeric use needs parsing,
 * which fails on empty or non-numeric text.
 */
package com.pelritec.gshwastemanager.entity.map;

/**
 * A navigation target from the page: {"address":..., "latitude":..., "longitude":...}.
 */
public class NavigationEntity {
    private String address;
    private String latitude;
    private String longitude;

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
