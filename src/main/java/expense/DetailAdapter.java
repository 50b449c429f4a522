/*
 * Reuses the income row binding and then recolours only the amount text red, so the layout, the
 * texts and the click handling stay shared with CategoryAdapter.
 */
package expense;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.simplecalculate.R;

import income.CategoryAdapter;

/** Rows of expense records: the income list's rows, with the amount in red. */
public class DetailAdapter extends CategoryAdapter {

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        super.onBindViewHolder(holder, position);
        TextView amount = holder.itemView.findViewById(R.id.account_row_amount_tv);
        amount.setTextColor(amount.getContext().getColor(R.color.tag_red));
    }
}
