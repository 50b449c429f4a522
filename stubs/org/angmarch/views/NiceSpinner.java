package org.angmarch.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.example.simplecalculate.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for NiceSpinner (org.angmarch.views): a text view showing the selected item; a tap lists
 * the items and the one picked becomes selected and goes to the listener. Items come from
 * attachDataSource or the app:entries attribute. setSelectedIndex does not call the listener.
 */
public class NiceSpinner extends AppCompatTextView {
    private final List<Object> items = new ArrayList<>();
    private int selectedIndex;
    private OnSpinnerItemSelectedListener listener;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public NiceSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NiceSpinner);
        CharSequence[] entries = a.getTextArray(R.styleable.NiceSpinner_entries);
        a.recycle();
        if (entries != null) attachDataSource(Arrays.asList(entries));
        setOnClickListener(v -> new AlertDialog.Builder(getContext())
                .setItems(labels(), (dialog, which) -> {
                    setSelectedIndex(which);
                    if (listener != null) listener.onItemSelected(this, this, which, which);
                }).show());
    }

    private CharSequence[] labels() {
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = String.valueOf(items.get(i));
        return labels;
    }

    public <T> void attachDataSource(List<T> list) {
        items.clear();
        items.addAll(list);
        setSelectedIndex(0);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        setText(index >= 0 && index < items.size() ? String.valueOf(items.get(index)) : "");
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setOnSpinnerItemSelectedListener(OnSpinnerItemSelectedListener listener) {
        this.listener = listener;
    }
}
