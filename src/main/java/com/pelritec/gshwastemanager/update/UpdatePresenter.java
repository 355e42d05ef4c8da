/*
 * Subscribes to the model's APK query and routes the answer to the view: code 200 hands the data
 * to queryApkResult, anything else goes to onRequestError. The subscription is kept in mRxManager.
 */
package com.pelritec.gshwastemanager.update;

import com.pelritec.gshwastemanager.entity.ApkInfoEntity;
import com.pelritec.gshwastemanager.entity.BaseEntity;
import com.pelritec.gshwastemanager.utils.LogUtils;

import io.reactivex.functions.Consumer;

public class UpdatePresenter extends UpdateContract.Presenter {
    @Override
    public void queryApkInfo() {

        mRxManager.add(mModel.queryApkInfo()
                        .subscribe(new Consumer<BaseEntity<ApkInfoEntity>>() {
                            @Override
                            public void accept(BaseEntity<ApkInfoEntity> apkInfoEntityBaseEntity) throws Exception {
                                // Only a 200 code in the body counts as success; the data may
                                // still be null, which DownloadService treats as no update this
                                // round.
                                if (apkInfoEntityBaseEntity.getCode() == 200) {
                                    mView.queryApkResult(apkInfoEntityBaseEntity.getData());
                                } else {
                                    mView.onRequestError(apkInfoEntityBaseEntity.getMessage());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                                throwable.printStackTrace();
                                String error = throwable.toString();
                                LogUtils.LogI(UpdatePresenter.class, "onError:" + error);
                                // Network or parsing errors reach the view as one fixed busy
                                // message, so the view cannot tell them apart; the thrown error is
                                // only printed and logged.
                                mView.onRequestError("系统繁忙，请稍后再试");
                            }
                        })
        );

    }
}
