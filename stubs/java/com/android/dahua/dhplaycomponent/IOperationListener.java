/* Stand-in for the video SDK's player component (com.android.dahua.dhplaycomponent), which is a renderer and is not rebuilt:
 * the listener of the user's operations on PlayWindow; the activities override only some methods. */
package com.android.dahua.dhplaycomponent;

import com.android.dahua.dhplaycomponent.windowcomponent.entity.ControlType;

public abstract class IOperationListener {
    public void onWindowSelected(int winIndex) {
    }

    public void onPageChange(int newPage, int oldPage, int pageState) {
    }

    public void onSplitNumber(int split, int page, int oldSplit, int oldPage) {
    }

    public void onControlClick(int winIndex, ControlType type) {
    }

    public void onSelectWinIndexChange(int winIndex, int oldWinIndex) {
    }

    public void onWindowDBClick(int winIndex, int state) {
    }

    public void onMoveWindowBegin(int winIndex) {
    }

    public void onMovingWindow(int winIndex, float x, float y) {
    }

    public boolean onMoveWindowEnd(int winIndex, float x, float y) {
        return false;
    }
}
