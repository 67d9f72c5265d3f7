/*
 * Base of the row holders that BnListAdapter creates: itemView becomes the row view, and setData
 * runs each time the row is bound to an item.
 */
package com.jaltano.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One row of a BnListAdapter: inflates the row layout, then initView looks up its views.
 */
public abstract class BnListViewHolder<T> {
    protected Context context;
    protected View itemView;

    public BnListViewHolder(Context context, int layoutId, ViewGroup group) {
        this.context = context;
        this.itemView = LayoutInflater.from(context).inflate(layoutId, group, false);
        // initView runs inside this constructor, before a subclass's own field initializers and
        // constructor body, so it may only use what this constructor has already set.
        initView();
    }

    public abstract void initView();

    public abstract void setData(T data);
}
