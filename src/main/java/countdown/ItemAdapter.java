/*
 * Binds a list of countdown entries to item_countdown rows. Each row shows the name, the date part
 * of the target date and the day count as left or passed, and reports taps to the listener by
 * position. items, color and listener are public fields that the owner must set before the list is
 * shown or tapped.
 */
package countdown;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.simplecalculate.R;

import data.CountdownEntry;

import java.util.List;

/** The countdown rows: name, date and the days left (or passed) in the theme colour. */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.Holder> {
    public List<CountdownEntry> items;
    public int color;
    public ItemListener listener;

    /** A tap on a row, by its position in items. */
    public interface ItemListener {
        void onItemClick(int position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name, date, days;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.item_countdown_name_tv);
            date = view.findViewById(R.id.item_countdown_date_tv);
            days = view.findViewById(R.id.item_countdown_days_tv);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_countdown, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        CountdownEntry item = items.get(position);
        holder.name.setText(item.name);
        // substring(0, 10) keeps the yyyy-MM-dd part, so the string must be at least ten
        // characters long. A null date shows as empty.
        holder.date.setText(item.targetDate == null ? "" : item.targetDate.substring(0, 10));
        // A negative day count picks the passed text, and Math.abs drops the sign, so -3 and 3
        // both show 3.
        holder.days.setText(holder.itemView.getContext().getString(item.days < 0 ? R.string.countdown_days_passed : R.string.countdown_days_left, Math.abs(item.days)));
        holder.days.setTextColor(color);
        // getAdapterPosition is read at tap time rather than at bind time, so a row that has moved
        // reports where it is now.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
