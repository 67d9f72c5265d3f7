/*
 * Turns a list of items into ListView rows. Row count and item lookup read datalist directly.
 * getView either reuses the holder stored on a recycled row or asks onCreateViewHolder for a new
 * one, then binds the item at that position.
 */
package com.jaltano.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over datalist. Each row gets a view holder from onCreateViewHolder, kept in the
 * row view's tag, and is filled through setData.
 */
public abstract class BnListAdapter<T, VH extends BnListViewHolder<T>> extends BaseAdapter {
    protected Context context;
    protected List<T> datalist;
    protected ViewGroup group;

    public BnListAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public BnListAdapter(Context context, List<T> datalist) {
        this(context, datalist, null);
    }

    public BnListAdapter(Context context, List<T> datalist, ViewGroup group) {
        this.context = context;
        this.datalist = datalist;
        this.group = group;
    }

    protected abstract VH onCreateViewHolder();

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list asks for no views; getItem relies on this
        // and has no check of its own.
        return datalist == null ? 0 : datalist.size();
    }

    @Override
    public T getItem(int position) {
        return datalist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions, so a row's id changes whenever items are inserted or removed
        // before it.
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null) {
            holder = onCreateViewHolder();
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
        }
        // setData also runs for recycled rows, so it must set every view of the row; anything it
        // leaves untouched keeps the previous item's content.
        holder.setData(getItem(position));
        return convertView;
    }
}
