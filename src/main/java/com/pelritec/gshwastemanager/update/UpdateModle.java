/*
 * Fetches the latest APK description from the network API and applies RxSchedulerHelper.io_main()
 * to the returned Observable, which the presenter then subscribes to.
 */
package com.pelritec.gshwastemanager.update;

import com.pelritec.gshwastemanager.api.NetWorks;
import com.pelritec.gshwastemanager.entity.ApkInfoEntity;
import com.pelritec.gshwastemanager.entity.BaseEntity;
import com.pelritec.gshwastemanager.rx.RxSchedulerHelper;

import io.reactivex.Observable;

public class UpdateModle implements UpdateContract.Model {


    @Override
    public Observable<BaseEntity<ApkInfoEntity>> queryApkInfo() {
        return NetWorks.getInstance().getNetApi()
                .queryApkInfo()
                .compose(RxSchedulerHelper.io_main());
    }
}
