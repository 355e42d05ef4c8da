/*
 * Toast helper for the module's fragments.
 */
package com.mm.dss.monitor.base;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

/**
 * Base of the video module's fragments.
 */
public class BaseFragment extends Fragment {
    public void toast(int resId) {
        Context context = getContext();
        // getContext is null while the fragment is detached, and the toast is then skipped.
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }
}
