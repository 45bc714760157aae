/*
 * Supplies the data side of CustomListView, which stores itself in listView so that
 * notifyDataSetChanged can call the package-private bindViews and rebuild every child from
 * getCount and getView.
 */
package com.welrizo.ui.widget.customlistView;

import android.view.View;
import android.view.ViewGroup;

/**
 * The adapter of a CustomListView. Subclasses give the count and the views;
 * notifyDataSetChanged rebuilds the list's children from them.
 */
public abstract class CustomAdapter {

    /** Set by CustomListView.setAdapter; null until the adapter is shown. */
    CustomListView listView;

    public abstract int getCount();

    /**
     * The items live in the subclasses, so the base has none to give.
     */
    public Object getItem(int position) {
        return null;
    }

    /**
     * The position serves as the id passed to the list's item-click listener.
     */
    public long getItemId(int position) {
        return position;
    }

    public abstract View getView(int position, View convertView, ViewGroup parent);

    public void notifyDataSetChanged() {
        if (listView != null) {
            listView.bindViews();
        }
    }
}
