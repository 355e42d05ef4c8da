/* Stand-in for the video SDK's player component (com.android.dahua.dhplaycomponent), which is a renderer and is not rebuilt:
 * a talk with a platform device. */
package com.android.dahua.dhplaycomponent.audiotalk.param;

import com.android.dahua.dhplaycomponent.audiotalk.param.inner.DPSTalkParam;

public class DPSTalk {
    private final DPSTalkParam param;

    public DPSTalk(DPSTalkParam param) {
        this.param = param;
    }

    public DPSTalkParam getTalkParam() {
        return param;
    }
}
