/*
 * One class serves four tabs, chosen by the expense and detail arguments. It shares
 * AccountViewModel with its activity and reloads from the view model's database each time revision
 * changes. The query results become rows in a CategoryAdapter, or a DetailAdapter for expense. A
 * row tap first writes the chosen record or month into the view model, then navigates, so the
 * destination page reads what the tap selected.
 */
package com.example.simplecalculate.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.simplecalculate.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.IntConsumer;

import category.CategoryUtils;
import data.AccountEntry;
import expense.DetailAdapter;
import income.CategoryAdapter;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import model.AccountItem;
import model.AccountRow;
import timber.log.Timber;
import util.DateFormatter;
import util.ThemeColors;
import viewmodel.AccountViewModel;

/**
 * A tab of the income or expense pages: the statistic tab lists the totals per month (a tap lists that
 * month's records), the detail tab the records (a tap edits one, the add button starts a new one).
 */
public class RecordPageFragment extends Fragment {
    /**
     * Holds the running queries; it is cleared when the view goes, so late results do not reach a
     * destroyed view.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private AccountViewModel viewModel;
    private CategoryAdapter adapter;
    private boolean expense;
    private boolean detail;

    /**
     * The flags travel as arguments so they survive the fragment being recreated.
     */
    public static RecordPageFragment newInstance(boolean expense, boolean detail) {
        Bundle args = new Bundle();
        args.putBoolean("expense", expense);
        args.putBoolean("detail", detail);
        RecordPageFragment fragment = new RecordPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_record_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        expense = requireArguments().getBoolean("expense");
        detail = requireArguments().getBoolean("detail");
        // requireActivity() scopes the model to the activity, so all tabs and the editor share one
        // instance.
        viewModel = new ViewModelProvider(requireActivity()).get(AccountViewModel.class);
        RecyclerView list = view.findViewById(R.id.account_page_rv);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = expense ? new DetailAdapter() : new CategoryAdapter();
        list.setAdapter(adapter);
        View add = view.findViewById(R.id.account_page_add_btn);
        add.setVisibility(detail ? View.VISIBLE : View.GONE);
        add.setOnClickListener(v -> {
            // No selected record: the editor starts a new one; on the expense tab a blank expense of the first
            // type and sub-type (101).
            viewModel.accountLiveData = null;
            if (expense) {
                AccountEntry entry = new AccountEntry();
                entry.isExpense = true;
                entry.typeCode = "101";
                viewModel.selectEntry(entry);
            }
            open(v, R.id.navigation_detailFragment);
        });
        // LiveData delivers its current value to a new observer, so the first load runs here if
        // revision already holds one; every later change reloads.
        viewModel.revision.observe(getViewLifecycleOwner(), revision -> load());
    }

    private void load() {
        // Queries run on the io scheduler and their results come back on the main thread, where
        // the adapter may be touched.
        if (detail) {
            // Detail tab: records filtered by the isExpense flag, "1" for expense and "0" for
            // income.
            disposables.add(viewModel.database.dao.queryEntries("default", CategoryUtils.toExpenseFlag(expense ? 2 : 1), "")
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showEntries, Timber::e));
        } else {
            // Statistic tab: period totals for this kind, each AccountItem giving the row's label
            // and amount.
            disposables.add(viewModel.database.dao.periodTotals(expense, 7, "")
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showMonths, Timber::e));
        }
    }

    private void showEntries(List<AccountEntry> entries) {
        adapter.data = expense ? ThemeColors.buildDetailItems(entries, requireContext())
                : ThemeColors.buildCategoryItems(entries, requireContext());
        // The tap listener maps a position straight into entries, so the built rows must keep the
        // entries' order.
        adapter.listener = new Click(position -> viewModel.selectEntry(entries.get(position)), R.id.navigation_detailFragment);
        adapter.notifyDataSetChanged();
    }

    private void showMonths(List<AccountItem> months) {
        // The list is reversed in place, and the tap listener below reads this same reversed list,
        // so row positions and months line up.
        Collections.reverse(months);
        List<AccountRow> rows = new ArrayList<>();
        int color = requireContext().getColor(expense ? R.color.tag_red : R.color.tag_green);
        for (AccountItem month : months) {
            // The amount is read as an unscaled number with two decimals: 12345 becomes "123.45",
            // shown as "-123.45" on the expense tab.
            rows.add(new AccountRow(month.category, getString(expense ? R.string.nav_expense : R.string.nav_income),
                    (expense ? "-" : "+") + BigDecimal.valueOf(month.amount, 2).toPlainString(), color));
        }
        adapter.data = rows;
        adapter.listener = new Click(position -> {
            // A month tap stores that month's label as the filter title, and the kind in the view
            // model, before the filter page opens.
            viewModel.getSettings().getValue().title = months.get(position).category;
            viewModel.expense = expense;
        }, R.id.navigation_filterData);
        adapter.notifyDataSetChanged();
    }

    private void open(View view, int destination) {
        Bundle bundle = new Bundle();
        // The destination is told which fragment opened it.
        bundle.putString("fragment", DateFormatter.fragmentName(this));
        Navigation.findNavController(view).navigate(destination, bundle);
    }

    /** A row tap: prepares the shared state for the row, then opens the destination. */
    private class Click implements CategoryAdapter.OnItemClickListener {
        private final IntConsumer select;
        private final int destination;

        Click(IntConsumer select, int destination) {
            this.select = select;
            this.destination = destination;
        }

        @Override
        public void onItemClick(@NonNull View view, int position) {
            select.accept(position);
            open(view, destination);
        }

        @Override
        public void onItemLongClick(@NonNull View view, int position) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() disposes the running queries but keeps the container usable for the next view.
        disposables.clear();
    }
}
