// Stands in for ZLoading's Z_TYPE (com.zyao89.view.zloading, not served by any registry here):
// the loading animation kinds; ZLoadingDialog draws every kind as the same spinner.
package com.zyao89.view.zloading;

public enum Z_TYPE {
    /**
     * This stub defines only PAC_MAN; ZLoading's Z_TYPE has many more kinds.
     */
    PAC_MAN
}
