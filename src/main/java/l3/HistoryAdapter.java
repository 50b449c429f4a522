/*
 * Shows HistoryItem rows as plain CheckBox views. Each box shows the expression text and note,
 * mirrors and writes back the item's selected flag, and reports a toggle through listener with the
 * row position. themeColor is read only when boxes are created, so setting it later leaves
 * existing boxes untinted.
 */
package l3;

import android.content.res.ColorStateList;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.contrarywind.listener.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

/** The statistics list: each history row with a check box that selects it. */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.Holder> {

    public List<HistoryItem> items = new ArrayList<>();
    /** Tint of the check boxes; 0 keeps the theme's. */
    public int themeColor;
    public OnItemSelectedListener listener;

    static class Holder extends RecyclerView.ViewHolder {
        Holder(CheckBox view) {
            super(view);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CheckBox box = new CheckBox(parent.getContext());
        box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (themeColor != 0) {
            box.setButtonTintList(ColorStateList.valueOf(themeColor));
        }
        return new Holder(box);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        HistoryItem item = items.get(position);
        CheckBox box = (CheckBox) holder.itemView;
        // The listener is removed before setChecked, so rebinding a recycled box does not report a
        // toggle the user never made.
        box.setOnCheckedChangeListener(null);
        // Two spaces separate the text and the note; a null or empty note shows the text alone.
        box.setText(item.note == null || item.note.isEmpty() ? item.text : item.text + "  " + item.note);
        box.setChecked(item.selected);
        box.setOnCheckedChangeListener((view, checked) -> {
            item.selected = checked;
            if (listener != null) {
                listener.onItemSelected(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
