/*
 * Runs the offline-list request and routes its outcome to the view. A response with code 200
 * passes its data to errorListResult, and any other code passes the server message to
 * onRequestError. A thrown error logs its cause and sends a fixed failure message instead. The
 * subscription is registered with mRxManager.
 */
package com.pelritec.gshwastemanager.ui.monitor.offline;

import com.pelritec.gshwastemanager.entity.BaseEntity;
import com.pelritec.gshwastemanager.entity.MonitorEntity;
import com.pelritec.gshwastemanager.utils.GsonUtils;
import com.pelritec.gshwastemanager.utils.LogUtils;

import io.reactivex.functions.Consumer;

public class OffLinePresenter extends OffLineContract.Presenter {

    @Override
    void qrErrorList(String roleType, String info) {
        LogUtils.LogI(OffLinePresenter.class, "请求参数--qrError:--roleType-->"+roleType+"--info-->"+info);
        mRxManager.add(mModel.qrErrorList(roleType,info).subscribe(new Consumer<BaseEntity<MonitorEntity>>() {
            @Override
            public void accept(BaseEntity<MonitorEntity> monitorEntityBaseEntity) throws Exception {
                LogUtils.LogI(OffLinePresenter.class,GsonUtils.toJson(monitorEntityBaseEntity));
                // Only code 200 counts as success; every other code goes to the error path with
                // the server's own message.
                if (monitorEntityBaseEntity.getCode() == 200){
                    mView.errorListResult(monitorEntityBaseEntity.getData());
                }else {
                    mView.onRequestError(monitorEntityBaseEntity.getMessage());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                // The log keeps the exception's class and message, while the user sees only the
                // fixed text.
                String message = throwable.toString();
                LogUtils.LogI(OffLinePresenter.class, "onError:" + message);
                mView.onRequestError("加载数据失败，请稍后再试");
            }
        }));
    }
}
