/*
 * Holds the view and model between attachVM and detachVM.
 */
package com.pelritec.gshwastemanager.base;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter base. Requests are added to mRxManager; detachVM drops the pending ones and the view.
 */
public abstract class BasePresenter<V, M> {
    protected V mView;
    protected M mModel;
    protected CompositeDisposable mRxManager = new CompositeDisposable();

    public void attachVM(V v, M m) {
        this.mView = v;
        this.mModel = m;
    }

    public void detachVM() {
        // clear disposes the pending requests but keeps the container usable, so the presenter can
        // be attached again; mModel stays set.
        mRxManager.clear();
        mView = null;
    }
}
