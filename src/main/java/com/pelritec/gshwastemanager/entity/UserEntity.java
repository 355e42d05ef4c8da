/*
 * Read-only holder filled by Gson; only getters exist, and a field missing from the JSON stays
 * null.
 */
package com.pelritec.gshwastemanager.entity;

/**
 * The user the login page hands over in loginSuccessData. All values are kept as strings.
 */
public class UserEntity {
    private String accessToken;
    private String id;
    private String name;
    private String province;
    private String cityRegion;
    private String regionCode;
    private String roleType;
    private String companyId;

    public String getAccessToken() {
        return accessToken;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProvince() {
        return province;
    }

    public String getCityRegion() {
        return cityRegion;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getRoleType() {
        return roleType;
    }

    public String getCompanyId() {
        return companyId;
    }

    /**
     * Logged at login, so the token is left out.
     */
    @Override
    public String toString() {
        // Every other field is included; a null field prints as the text null inside its quotes.
        return "UserEntity{id='" + id + "', name='" + name + "', roleType='" + roleType
                + "', province='" + province + "', cityRegion='" + cityRegion
                + "', regionCode='" + regionCode + "', companyId='" + companyId + "'}";
    }
}
