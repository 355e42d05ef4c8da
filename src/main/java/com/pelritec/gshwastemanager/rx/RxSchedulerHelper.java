/*
 * Thread switching for Observables, applied with compose.
 */
package com.pelritec.gshwastemanager.rx;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxSchedulerHelper {
    /**
     * Requests run on an io thread, results arrive on the main thread.
     */
    public static <T> ObservableTransformer<T, T> io_main() {
        // subscribeOn moves the request to the io pool, and observeOn delivers items and errors on
        // the main thread, so views can be touched there.
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
