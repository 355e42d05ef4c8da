/*
 * Gives the module's activities a toast helper and a single reusable progress dialog. Both are
 * marshalled through runOnUiThread, which runs the work at once when already on the main thread
 * and posts it otherwise.
 */
package com.mm.dss.monitor.base;

import android.app.ProgressDialog;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the video module's screens. Toasts and the progress dialog may be asked for from any
 * thread (player listeners, worker threads); they always run on the main thread.
 */
public class BaseActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;

    public void toast(final int resId) {
        toast(getText(resId));
    }

    public void toast(final CharSequence text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Showing a dialog for an activity that is going away fails on its window token,
                // so the request is dropped.
                if (isFinishing()) return;
                // Built once and reused, so repeated show calls do not stack dialogs.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(BaseActivity.this);
                    progressDialog.setMessage("加载中...");
                }
                progressDialog.show();
            }
        });
    }

    public void dissmissProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checking isShowing makes a dismiss without a matching show harmless.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
