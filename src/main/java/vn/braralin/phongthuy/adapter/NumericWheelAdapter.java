package vn.braralin.phongthuy.adapter;

import android.content.Context;

public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    // Values
    private final int minValue;
    private final int maxValue;

    // format
    private final String format;

    /**
     * Constructor
     *
     * @param context  the current context
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     */
    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    /**
     * Constructor
     *
     * @param context  the current context
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     * @param format   the format string
     */
    private NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // The range is inclusive: min 1 and max 12 give 12 items. If maxValue is below minValue
        // the count is zero or negative, and no index is valid.
        return maxValue - minValue + 1;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            // Index maps to minValue + index; for example min 1900 and index 5 give "1905". The
            // public constructor always passes a null format, so Integer.toString is used.
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }
}
