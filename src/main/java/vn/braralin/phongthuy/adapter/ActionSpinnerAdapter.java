/*
 * Adapts a list of Employee objects for a Spinner and shows each employee's job text in both the
 * closed view and the drop-down rows. The two views use different layouts and text view ids, and
 * each is inflated only when no recycled view is passed in.
 */
package vn.braralin.phongthuy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.List;

import vn.braralin.phongthuy.R;
import vn.braralin.phongthuy.model.Employee;

public class ActionSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    private final List<Employee> items;

    private final Context context;

    /**
     * The list is kept as passed, and every count and view call reads it directly, so it must not
     * be null.
     */
    public ActionSpinnerAdapter(final Context context, final List<Employee> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The row position doubles as the id, so an id follows the position and not the employee
        // if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup ignored) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_spinner, null);
        }

        // A recycled convertView is assumed to come from layout_spinner, because txt_action_select
        // is looked up in it with no null check.
        final TextView textView = convertView.findViewById(R.id.txt_action_select);
        textView.setText(items.get(position).getJob());
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup ignored) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.items_action, null);
        }

        // The drop-down row has its own layout and id, so views from getView cannot be reused
        // here.
        final TextView textView = convertView.findViewById(R.id.txt_action);
        textView.setText(items.get(position).getJob());
        return convertView;
    }
}
