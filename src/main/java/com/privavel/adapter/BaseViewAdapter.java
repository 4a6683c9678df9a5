/*
 * Backs an adapter with a list that may be null, in which case it reports zero items; positions
 * double as item ids, and subclasses supply the views.
 */
package com.privavel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * An adapter over a list of items; subclasses make the views.
 */
public abstract class BaseViewAdapter<T> extends BaseAdapter {
    public List<T> mList;
    public LayoutInflater mInflater;

    public BaseViewAdapter(Context context, List<T> list) {
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes when the list is reordered.
        return position;
    }
}
