/*
 * Implements the Model by sending each request to the shared API that NetWorks provides. Arguments
 * pass through unchanged, and every Observable gets the same io_main transformer from
 * RxSchedulerHelper before the presenter subscribes to it.
 */
package com.pelritec.gshwastemanager.ui.monitor;

import com.pelritec.gshwastemanager.api.NetWorks;
import com.pelritec.gshwastemanager.entity.BaseEntity;
import com.pelritec.gshwastemanager.entity.MonitorEntity;
import com.pelritec.gshwastemanager.rx.RxSchedulerHelper;
import com.mm.dss.monitor.entity.ChannelEntity;

import io.reactivex.Observable;

import java.util.List;

public class MonitorModel implements MonitorContract.Model {

    @Override
    public Observable<BaseEntity<MonitorEntity>> qrMonitorList(String roleType, String code, String flag) {
        // flag is the page's titleGroupId, and the reply is one root entity that holds the area
        // tree.
        return NetWorks.getInstance()
                .getNetApi()
                .qrMonitorList(roleType, code, flag)
                .compose(RxSchedulerHelper.io_main());
    }
    //河道
    @Override
    public Observable<BaseEntity<List<MonitorEntity>>> getRiverList(String roleType, String code) {
        // The reply is a flat list of rivers, and each river carries its channel entries in
        // getDtos.
        return NetWorks.getInstance()
                .getNetApi()
                .getRiverList(roleType, code)
                .compose(RxSchedulerHelper.io_main());
    }
    @Override
    public Observable<BaseEntity<List<MonitorEntity>>> qrSlagList(String roleType, String code) {
        // This has the same shape as getRiverList but calls the qrSlagList endpoint.
        return NetWorks.getInstance()
                .getNetApi()
                .qrSlagList(roleType, code)
                .compose(RxSchedulerHelper.io_main());
    }
    //视频通道
    @Override
    public Observable<BaseEntity<List<ChannelEntity>>> qrChannelList(String code) {
        // This is the only request keyed by code alone, with no role.
        return NetWorks.getInstance()
                .getNetApi()
                .qrChannelList(code)
                .compose(RxSchedulerHelper.io_main());
    }
}
