/*
 * Defines the MVP contract for the monitoring pages. View receives results, Presenter issues the
 * requests, and Model returns RxJava Observables of BaseEntity-wrapped data. BasePresenter ties
 * each Presenter to one View and one Model through its generic types.
 */
package com.pelritec.gshwastemanager.ui.monitor;

import com.pelritec.gshwastemanager.base.BaseModel;
import com.pelritec.gshwastemanager.base.BasePresenter;
import com.pelritec.gshwastemanager.base.BaseView;
import com.pelritec.gshwastemanager.entity.BaseEntity;
import com.pelritec.gshwastemanager.entity.MonitorEntity;
import com.mm.dss.monitor.entity.ChannelEntity;

import io.reactivex.Observable;

import java.util.List;

public interface MonitorContract {
    interface View extends BaseView {
        //河道
        void getRiverListResult(List<MonitorEntity> entity);

        void slagListResult(List<MonitorEntity> entity);

        //视频
        void channelResult(List<ChannelEntity> entity);

        //获取区/含视频
        void monitorResult(MonitorEntity entity);


    }

    /**
     * The abstract request methods are package-private, so only code in this package can call
     * them. MonitorFragment is the caller here.
     */
    abstract class Presenter extends BasePresenter<View, Model> {
        abstract void getRiverList(String roleType, String code);
        abstract void qrSlagList(String roleType, String code);
        abstract void qrChannelList(String code);
        /**
         * flag carries the page's titleGroupId from MonitorFragment.
         */
        abstract void qrMonitorList(String roleType, String code, String flag);
    }

    interface Model extends BaseModel {
        Observable<BaseEntity<List<MonitorEntity>>> getRiverList(String roleType, String code);
        Observable<BaseEntity<List<MonitorEntity>>> qrSlagList(String roleType, String code);
        Observable<BaseEntity<List<ChannelEntity>>> qrChannelList(String code);
        /**
         * This returns a single root entity, unlike the list endpoints. Its area tree hangs below
         * it through getDtos.
         */
        Observable<BaseEntity<MonitorEntity>> qrMonitorList(String roleType, String code, String flag);
    }
}
