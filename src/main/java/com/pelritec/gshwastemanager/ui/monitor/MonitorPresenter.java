/*
 * Bridges MonitorModel and the View. Each method logs its parameters, except qrChannelList, and
 * subscribes to the model's Observable. It then registers the subscription with mRxManager. On
 * success, a response code of 200 sends the data to the matching View callback. Any other code
 * sends the server's message to onRequestError. A thrown error is logged in full, and the View
 * receives one fixed failure text instead. Because every path ends in a View callback, the view's
 * loading dialog is always closed after a reply or failure.
 */
package com.pelritec.gshwastemanager.ui.monitor;

import com.pelritec.gshwastemanager.entity.BaseEntity;
import com.pelritec.gshwastemanager.entity.MonitorEntity;
import com.pelritec.gshwastemanager.utils.GsonUtils;
import com.pelritec.gshwastemanager.utils.LogUtils;
import com.mm.dss.monitor.entity.ChannelEntity;

import io.reactivex.functions.Consumer;

import java.util.List;

public class MonitorPresenter extends MonitorContract.Presenter {

    @Override
    void getRiverList(String roleType, String code) {
        LogUtils.LogI(MonitorPresenter.class,"请求参数--getRiverLis:--roleType-->"+roleType+"--code-->"+code);
        // The subscription is kept in mRxManager alongside this presenter's other subscriptions.
        mRxManager.add(mModel.getRiverList(roleType, code)
                .subscribe(new Consumer<BaseEntity<List<MonitorEntity>>>() {
                    @Override
                    public void accept(BaseEntity<List<MonitorEntity>> entity) throws Exception {
                        LogUtils.LogI(MonitorPresenter.class, GsonUtils.toJson(entity));
                        // Only code 200 counts as success. A reply with code 500, for example,
                        // passes its own message to onRequestError, which MonitorFragment shows in
                        // the placeholder and a toast.
                        if (entity.getCode() == 200) {
                            mView.getRiverListResult(entity.getData());
                        } else {
                            mView.onRequestError(entity.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // The raw throwable text goes only to the log. The user always sees the
                        // fixed message below.
                        String msg = throwable.toString();
                        LogUtils.LogI(MonitorPresenter.class, "onError:" + msg);
                        mView.onRequestError("加载数据失败，请稍后再试");
                    }
                }));
    }

    @Override
    void qrSlagList(String roleType, String code) {
        LogUtils.LogI(MonitorPresenter.class,"请求参数--qrSlagList:--roleType-->"+roleType+"--code-->"+code);
        mRxManager.add(mModel.qrSlagList(roleType, code)
                .subscribe(new Consumer<BaseEntity<List<MonitorEntity>>>() {
                    @Override
                    public void accept(BaseEntity<List<MonitorEntity>> entity) throws Exception {
                        LogUtils.LogI(MonitorPresenter.class, GsonUtils.toJson(entity));
                        if (entity.getCode() == 200) {
                            // MonitorFragment only closes its dialog on this result, so the data
                            // is not shown.
                            mView.slagListResult(entity.getData());
                        } else {
                            mView.onRequestError(entity.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        String msg = throwable.toString();
                        LogUtils.LogI(MonitorPresenter.class, "onError:" + msg);
                        mView.onRequestError("加载数据失败，请稍后再试");
                    }
                }));
    }

    @Override
    void qrChannelList(String code) {
        // Unlike the other three requests, this one logs no parameters before subscribing.
        mRxManager.add(mModel.qrChannelList(code)
                .subscribe(new Consumer<BaseEntity<List<ChannelEntity>>>() {
                    @Override
                    public void accept(BaseEntity<List<ChannelEntity>> entity) throws Exception {
                        LogUtils.LogI(MonitorPresenter.class, GsonUtils.toJson(entity));
                        if (entity.getCode() == 200) {
                            mView.channelResult(entity.getData());
                        } else {
                            mView.onRequestError(entity.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        String msg = throwable.toString();
                        LogUtils.LogI(MonitorPresenter.class, "onError:" + msg);
                        mView.onRequestError("加载数据失败，请稍后再试");
                    }
                }));
    }

    @Override
    void qrMonitorList(String roleType, String code, String flag) {
        // flag is logged along with the other parameters so each tab's request can be told apart
        // in the log.
        LogUtils.LogI(MonitorPresenter.class,"请求参数--qrMonitor:--roleType-->"+roleType+"--code-->"+code+"--flag-->"+flag);
        mRxManager.add(mModel.qrMonitorList(roleType,code,flag)
                .subscribe(new Consumer<BaseEntity<MonitorEntity>>() {
                    @Override
                    public void accept(BaseEntity<MonitorEntity> entity) throws Exception {
                        LogUtils.LogI(MonitorPresenter.class, GsonUtils.toJson(entity));
                        if (entity.getCode() == 200) {
                            // The data is forwarded as it came, and MonitorFragment reads its name
                            // and child entries directly.
                            mView.monitorResult(entity.getData());
                        } else {
                            mView.onRequestError(entity.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        String msg = throwable.toString();
                        LogUtils.LogI(MonitorPresenter.class, "onError:" + msg);
                        // This is the same fixed text used by every request in this presenter, so
                        // every network failure looks the same to the user.
                        mView.onRequestError("加载数据失败，请稍后再试");
                    }
                }));
    }

}
