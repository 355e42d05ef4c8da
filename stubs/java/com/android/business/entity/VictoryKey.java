// Stand-in for the video platform SDK's VictoryKey: a media key, id and value as Base64 text.
package com.android.business.entity;

public class VictoryKey {
    private final String vkId;
    private final String vkValue;

    public VictoryKey(String vkId, String vkValue) {
        this.vkId = vkId;
        this.vkValue = vkValue;
    }

    public String getVkId() {
        return vkId;
    }

    public String getVkValue() {
        return vkValue;
    }
}
