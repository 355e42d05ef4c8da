package com.mm.dss.monitor.entity;

/**
 * Element of the backend's channel list (NetApi.qrChannelList); no field is read.
 */
public class ChannelEntity {
}
