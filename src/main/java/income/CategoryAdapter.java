/*
 * Shows AccountRow items in a RecyclerView. Each row is inflated from one layout; its colour
 * strip, name, note and amount are filled from data, and taps and long presses are passed on with
 * the row's current position. data and listener are public fields that the owner sets, and after
 * replacing data the owner must notify the adapter. DetailAdapter builds on this binding.
 */
package income;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.simplecalculate.R;

import java.util.ArrayList;
import java.util.List;

import model.AccountRow;

/** Rows of income records (or of period totals); a tap or long press goes to the listener. */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.Holder> {
    public List<AccountRow> data = new ArrayList<>();
    public OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(@NonNull View view, int position);

        void onItemLongClick(@NonNull View view, int position);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        /**
         * The views are looked up once per holder, so binding does not search the view tree each
         * time.
         */
        final View color;
        final TextView name, note, amount;

        Holder(View view) {
            super(view);
            color = view.findViewById(R.id.account_row_color);
            name = view.findViewById(R.id.account_row_name_tv);
            note = view.findViewById(R.id.account_row_note_tv);
            amount = view.findViewById(R.id.account_row_amount_tv);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AccountRow row = data.get(position);
        holder.color.setBackgroundColor(row.color);
        holder.name.setText(row.name);
        holder.note.setText(row.note);
        holder.amount.setText(row.amount);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, so a row moved since binding reports its new
            // place; it can be NO_POSITION (-1) while a change is pending.
            if (listener != null) listener.onItemClick(v, holder.getAdapterPosition());
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (listener != null) listener.onItemLongClick(v, holder.getAdapterPosition());
            return listener != null;
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
