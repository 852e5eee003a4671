/*
 * Contract a wheel widget uses to count items, get views for items and empty slots (possibly
 * reusing convertView), and register data observers.
 */
package vn.braralin.phongthuy.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    View getItemView(int index, View convertView, ViewGroup parent);

    View getEmptyItemView(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
