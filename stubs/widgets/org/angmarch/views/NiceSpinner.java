// Stand-in for the NiceSpinner library (org.angmarch.views), which no registry serves.
package org.angmarch.views;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the selected item of a list of labels; a tap opens a dialog listing all of them, and
 * picking item i shows it and tells the listener position i.
 */
public class NiceSpinner extends TextView {

    private List<String> items = new ArrayList<>();
    private OnSpinnerItemSelectedListener listener;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> showList());
    }

    /** Keeps the list and shows its first item (nothing when it is empty). */
    public void attachDataSource(List<String> list) {
        items = list;
        setText(items.isEmpty() ? "" : items.get(0));
    }

    public void setOnSpinnerItemSelectedListener(OnSpinnerItemSelectedListener listener) {
        this.listener = listener;
    }

    private void showList() {
        if (items.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(getContext())
                .setItems(items.toArray(new String[0]), (dialog, which) -> select(which))
                .show();
    }

    private void select(int position) {
        setText(items.get(position));
        if (listener != null) {
            listener.onItemSelected(this, this, position, position);
        }
    }
}
