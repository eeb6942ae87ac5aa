package com.melvabex.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * Three wheels (left, middle, right), each with a unit label; reports the three selected values
 * whenever one changes.
 */
public class PickValueView extends LinearLayout {

    public interface OnSelectedChangeListener {
        void onSelectedChange(PickValueView view, Object left, Object middle, Object right);
    }

    private final NumberPicker[] pickers = new NumberPicker[3];
    private final TextView[] units = new TextView[3];
    private final Object[][] values = new Object[3][];
    private OnSelectedChangeListener listener;

    public PickValueView(Context context) {
        this(context, null);
    }

    public PickValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < 3; i++) {
            pickers[i] = new NumberPicker(context);
            pickers[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            pickers[i].setOnValueChangedListener((picker, oldVal, newVal) -> notifyChange());
            units[i] = new TextView(context);
            addView(pickers[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            addView(units[i], new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setUnitLeft(String unit) {
        units[0].setText(unit);
    }

    public void setmUnitMiddle(String unit) {
        units[1].setText(unit);
    }

    public void setUnitRight(String unit) {
        units[2].setText(unit);
    }

    public void setValueData(Object[] left, Object leftDefault, Object[] middle, Object middleDefault,
                             Object[] right, Object rightDefault) {
        setColumn(0, left, leftDefault);
        setColumn(1, middle, middleDefault);
        setColumn(2, right, rightDefault);
    }

    private void setColumn(int index, Object[] data, Object selected) {
        values[index] = data;
        NumberPicker picker = pickers[index];
        String[] labels = new String[data.length];
        int position = 0;
        for (int i = 0; i < data.length; i++) {
            labels[i] = String.valueOf(data[i]);
            if (data[i].equals(selected)) {
                position = i;
            }
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(0, data.length - 1));
        picker.setDisplayedValues(labels);
        picker.setValue(position);
    }

    /** Selects the value at the given position of a column (0 left, 1 middle, 2 right). */
    public void setSelected(int column, int position) {
        pickers[column].setValue(position);
        notifyChange();
    }

    private Object selected(int index) {
        return values[index] == null || values[index].length == 0 ? null : values[index][pickers[index].getValue()];
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
        this.listener = listener;
    }

    private void notifyChange() {
        if (listener != null) {
            listener.onSelectedChange(this, selected(0), selected(1), selected(2));
        }
    }
}
