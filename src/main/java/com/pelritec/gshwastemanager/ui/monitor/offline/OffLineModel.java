/*
 * Fetches the offline list for a role type and scope value from the shared network API, applying
 * the RxSchedulerHelper.io_main transformer so the presenter receives a ready Observable.
 */
package com.pelritec.gshwastemanager.ui.monitor.offline;

import com.pelritec.gshwastemanager.api.NetWorks;
import com.pelritec.gshwastemanager.entity.BaseEntity;
import com.pelritec.gshwastemanager.entity.MonitorEntity;
import com.pelritec.gshwastemanager.rx.RxSchedulerHelper;

import io.reactivex.Observable;

public class OffLineModel implements OffLineContract.Model {
    @Override
    public Observable<BaseEntity<MonitorEntity>> qrErrorList(String roleType, String info) {
        return NetWorks.getInstance().getNetApi().qrErrorList(roleType,info)
                .compose(RxSchedulerHelper.io_main());
    }
}
