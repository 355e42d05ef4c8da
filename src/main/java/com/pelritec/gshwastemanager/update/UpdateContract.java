/*
 * Declares the update feature's three MVP roles: a model fetching the APK description, a view
 * receiving it, and a presenter linking them through queryApkInfo.
 */
package com.pelritec.gshwastemanager.update;

import com.pelritec.gshwastemanager.base.BaseModel;
import com.pelritec.gshwastemanager.base.BasePresenter;
import com.pelritec.gshwastemanager.base.BaseView;
import com.pelritec.gshwastemanager.entity.ApkInfoEntity;
import com.pelritec.gshwastemanager.entity.BaseEntity;

import io.reactivex.Observable;

public interface UpdateContract {

    interface Model extends BaseModel {

        Observable<BaseEntity<ApkInfoEntity>> queryApkInfo();
    }

    interface View extends BaseView {

        void queryApkResult(ApkInfoEntity entity);
    }

    abstract class Presenter extends BasePresenter<View, Model> {

        /**
         * Package-private and abstract; UpdatePresenter implements it.
         */
        abstract void queryApkInfo();

    }
}
