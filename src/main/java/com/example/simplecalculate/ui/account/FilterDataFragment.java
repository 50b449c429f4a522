/*
 * Shows the account entries filed under one category title, picked earlier and held in the shared
 * view model, and opens the detail screen when a row is tapped. onCreateView reads the title and
 * the expense flag from the activity-scoped AccountViewModel. It queries the database on an IO
 * thread, then fills whichever adapter matches the type once the result reaches the main thread.
 * The entries field keeps that result so a tapped position can be turned back into an entry. The
 * query's disposable sits in disposables, which is cleared with the view and disposed with the
 * fragment.
 */
package com.example.simplecalculate.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import data.AccountDatabase;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.simplecalculate.R;
import com.example.simplecalculate.ui.activity.AccountsActivity;

import viewmodel.AccountViewModel;
import common.ThemeGuideEnterListener;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import category.CategoryUtils;

import util.DateFormatter;
import util.ThemeColors;
import data.AccountEntry;
import income.CategoryAdapter;
import expense.DetailAdapter;

import timber.log.Timber;

//过滤数据
public class FilterDataFragment extends Fragment {

    /**
     * Replaced by each query result; openDetail reads the tapped entry from it by adapter
     * position.
     */
    private List<AccountEntry> entries = new ArrayList<>();
    private static final int DEFAULT_TYPE = 0;

    /**
     * Taken from the activity's ViewModelProvider, so it is the same instance other fragments of
     * AccountsActivity use; it supplies the title and expense flag and receives the selected
     * entry.
     */
    private AccountViewModel viewModel;
    /**
     * Holds the query subscription while the view lives; onDestroyView clears it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private RecyclerView recyclerView;
    private Toolbar toolbar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with this fragment as lifecycle owner, so the callback goes away when the
        // fragment is destroyed; back then navigates up through the view's NavController instead
        // of leaving the activity.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Navigation.findNavController(getView()).navigateUp();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_filter_data, container, false);

        toolbar = view.findViewById(R.id.account_filter_data_bar);
        recyclerView = view.findViewById(R.id.account_filter_data_rv);
        TextView filterTitle = view.findViewById(R.id.account_filter_title_tv);


        //设置为Actionbar
        // Paired with setSupportActionBar(null) in onDestroyView, so the activity does not keep
        // this toolbar after the view is gone.
        ((AccountsActivity) requireActivity()).setSupportActionBar(toolbar);
        //标题将会被弃置
        toolbar.setTitle("");

        toolbar.setNavigationOnClickListener(new ThemeGuideEnterListener(this));


        //设置recyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);



        // Activity scope is what lets this fragment see the title chosen on the previous screen.
        viewModel = new ViewModelProvider(requireActivity()).get(AccountViewModel.class);

        AccountDatabase database = new AccountDatabase(requireContext());
        // Both adapters are built, but onSuccess attaches only one of them, chosen by type.
        CategoryAdapter categoryAdapter = new CategoryAdapter();
        DetailAdapter detailAdapter = new DetailAdapter();

        //设置标题及数据
        int type;
        // Reads the current value of the settings LiveData directly, so a value must already be
        // set when this view is created.
        String title = viewModel.getSettings().getValue().title;
        //1 为收入，2 为支出
        if(viewModel.isExpense()) type = 2;
        else type = 1;
        //设置标题
            filterTitle.setText(title + (type==1?getResources().getString(R.string.nav_income):getResources().getString(R.string.nav_expense)));
        //查询
        // The query runs off the main thread and results arrive on the main thread, because
        // onSuccess touches the RecyclerView.
        database.dao.queryEntries("default",CategoryUtils.toExpenseFlag(type),title)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<AccountEntry>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Kept in the composite so clear() in onDestroyView cancels a query still
                        // running when the view goes away.
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(@NonNull List<AccountEntry> entryList) {
                        entries = entryList;
                        // Type 1 (income) shows category rows; anything else shows detail rows.
                        // For example, isExpense() true gives type 2, the nav_expense suffix on
                        // the title and the detail adapter. The RecyclerView has no adapter until
                        // this runs.
                        if(type == 1){
                            recyclerView.setAdapter(categoryAdapter);
                            categoryAdapter.data = ThemeColors.buildCategoryItems(entries,requireContext());
                            categoryAdapter.notifyDataSetChanged();
                        }else {
                            recyclerView.setAdapter(detailAdapter);
                            detailAdapter.data = ThemeColors.buildDetailItems(entries,requireContext());
                            detailAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Errors are only logged, so the list stays empty.
                        Timber.e("按照年月日查询数据库出现错误");
                    }
                });

        //将适配器设置监听器(设置点击展示详情)
        categoryAdapter.listener = new CategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull View view, int position) {
               openDetail(view,position);
            }

            @Override
            public void onItemLongClick(@NonNull View view, int position) {
                //do nothing
            }
        };

        detailAdapter.listener = new DetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull View view, int position) {
                openDetail(view,position);
            }

            @Override
            public void onItemLongClick(@NonNull View view, int position) {
                //do nothing
            }
        };

        return view;
    }

    /**
     * Puts the tapped entry into the shared view model and passes this fragment's name under
     * "fragment"; the detail destination gets the entry through the view model, not through the
     * bundle.
     */
    private void openDetail(@NonNull View view, int position) {
        AccountEntry entry = entries.get(position);
        viewModel.selectEntry(entry);
        Bundle bundle = new Bundle();
        bundle.putString("fragment", DateFormatter.fragmentName(this));
        Navigation.findNavController(view).navigate(R.id.navigation_detailFragment, bundle, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dispose() closes the composite for good, while clear() in onDestroyView keeps it usable
        // for the next view.
        disposables.dispose();
    }

    //与actionBar脱离
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((AccountsActivity) requireActivity()).setSupportActionBar(null);
        // Dropping view references keeps the destroyed view hierarchy from being held while the
        // fragment stays on the back stack.
        toolbar = null;
        // 视图销毁后不再接收查询结果，重建视图时会重新查询
        disposables.clear();

        //清除绑定的adapter，监听器
        recyclerView.setAdapter(null);
        recyclerView = null;
    }


}
