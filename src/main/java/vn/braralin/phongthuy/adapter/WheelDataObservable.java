/*
 * Keeps DataSetObservers for wheel adapters in a list created on the first registration, so
 * unregistering before then does nothing.
 */
package vn.braralin.phongthuy.adapter;

import android.database.DataSetObserver;

import java.util.LinkedList;
import java.util.List;

public abstract class WheelDataObservable implements WheelViewAdapter {

    private List<DataSetObserver> observers;

    public void registerDataSetObserver(DataSetObserver observer) {
        if (observers == null) {
            observers = new LinkedList<>();
        }
        // Duplicates are not checked, so an observer registered twice is still held once after one
        // unregister.
        observers.add(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }
}
