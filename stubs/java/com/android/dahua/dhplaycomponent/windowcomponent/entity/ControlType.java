/* Stand-in for the video SDK's player component (com.android.dahua.dhplaycomponent), which is a renderer and is not rebuilt:
 * the controls of a window cell: open on an empty cell, refresh on a stopped one. */
package com.android.dahua.dhplaycomponent.windowcomponent.entity;

public enum ControlType {
    Control_Open, Control_Reflash
}
