/*
 * Long-click listener that consumes every long click on its view, so no default long-press action
 * follows.
 */
package com.jaltano.bn.ui;

import android.view.View;

final class LongClickBlocker implements View.OnLongClickListener {

    private StartProtocolFragment fragment;

    LongClickBlocker(StartProtocolFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View v) {
        return true; // 返回true，表示消费了事件，从而阻止了后续默认行为
    }
}
