/*
 * Binds the offline-list screen's three roles: the model fetches a MonitorEntity wrapped in
 * BaseEntity for a role type and scope value, the presenter starts that fetch, and the view
 * receives the unwrapped entity.
 */
package com.pelritec.gshwastemanager.ui.monitor.offline;

import com.pelritec.gshwastemanager.base.BaseModel;
import com.pelritec.gshwastemanager.base.BasePresenter;
import com.pelritec.gshwastemanager.base.BaseView;
import com.pelritec.gshwastemanager.entity.BaseEntity;
import com.pelritec.gshwastemanager.entity.MonitorEntity;

import io.reactivex.Observable;

public interface OffLineContract {
    interface Model extends BaseModel {
        Observable<BaseEntity<MonitorEntity>> qrErrorList(String roleType, String info);
    }
    interface View extends BaseView {
        void errorListResult(MonitorEntity data);
    }
    abstract class Presenter extends BasePresenter<OffLineContract.View,OffLineContract.Model> {
        /**
         * Package-private, so only classes in this package can start the request.
         */
        abstract void qrErrorList(String roleType, String info);
    }
}
