/*
 * Read-only holder filled by Gson from the update-check reply; toString renders it back to JSON
 * through GsonUtils.
 */
package com.pelritec.gshwastemanager.entity;

import com.pelritec.gshwastemanager.utils.GsonUtils;

/**
 * The newest APK on the backend. url is its path relative to the base URL, md5 lowercase hex,
 * size in bytes.
 */
public class ApkInfoEntity {
    private int version;
    private String versionName;
    private String description;
    /**
     * Read through getForce; as with the other fields, a value absent from the JSON stays at its
     * default of false, 0 or null.
     */
    private boolean force;
    private String url;
    private String md5;
    private long size;

    public int getVersion() {
        return version;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDescription() {
        return description;
    }

    public boolean getForce() {
        return force;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public long getSize() {
        return size;
    }

    @Override
    public String toString() {
        return GsonUtils.toJson(this);
    }
}
