/*
 * Read-only tree node filled by Gson; its children are in dtos, which stays null when the JSON has
 * none.
 */
package com.pelritec.gshwastemanager.entity;

import java.util.List;

/**
 * A node of the backend's monitor tree: an area, a unit (with its video device devId), a river or
 * a river's channel entry (id is then a channel id). count is used by the offline list.
 */
public class MonitorEntity {
    private String id;
    private String name;
    private String devId;
    /**
     * Kept as a string, as the backend sends it.
     */
    private String count;
    private List<MonitorEntity> dtos;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDevId() {
        return devId;
    }

    public String getCount() {
        return count;
    }

    public List<MonitorEntity> getDtos() {
        return dtos;
    }
}
