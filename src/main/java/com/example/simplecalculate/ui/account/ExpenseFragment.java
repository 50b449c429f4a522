/*
 * Hosts a two-page ViewPager2, with expense statistics and expense detail, linked to a
 * SlidingTabLayout that shows the tab titles. onStop stores the current page index in the settings
 * of the activity-scoped AccountViewModel. onActivityCreated logs that saved page and posts a
 * RateFetcher, built with this fragment, to run 20 ms later. onResume tints the tab indicator with
 * the theme color, and a back press finishes the whole activity.
 */
package com.example.simplecalculate.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.example.simplecalculate.R;
import com.flyco.tablayout.SlidingTabLayout;

import e3.ExpensePagerAdapter;

import viewmodel.AccountViewModel;

import timber.log.Timber;

import util.ThemeColors;

import y0.RateFetcher;

import java.util.ArrayList;
import java.util.Arrays;

public class ExpenseFragment extends Fragment {
    public ViewPager2 viewPager;
    public SlidingTabLayout tabLayout;
    public AccountViewModel accountViewModel;
    public int themeType;
    public int customColor;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_expense, container, false);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //第1步：主变量初始化
        accountViewModel = new ViewModelProvider(requireActivity()).get(AccountViewModel.class);
        viewPager = requireView().findViewById(R.id.expense_viewPager);
        tabLayout = requireView().findViewById(R.id.expense_tabLayout);

        //第二步：viewPager、fragmentStateAdapter、slidingTabLayout组件嵌套
        viewPager.setAdapter(new ExpensePagerAdapter(this));
        //把viewPager绑定slidingTabLayout上，同时设置标签文字
        ArrayList<String> tabTitles = new ArrayList<>(Arrays.asList(
                getString(R.string.expense_statistic),
                getString(R.string.expense_detail)));
        // Titles are matched to pages by position, so this list follows the adapter's page order.
        tabLayout.setViewPager(viewPager, tabTitles);

        //第三步：读取上次退出时保存的页面
        Timber.d("恢复保存页面信息%s", accountViewModel.getSettings().getValue().currentPage);
        // Runs on the UI thread through the view pager's handler, 20 ms after this call.
        viewPager.postDelayed(new RateFetcher(this), 20);

        //从viewModel获取配色
        themeType = accountViewModel.getThemeType();
        customColor = accountViewModel.getCustomColor();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onStop runs before onDestroyView and reads viewPager, so clearing the field here does
        // not affect saving the page.
        viewPager.setAdapter(null);
        viewPager = null;
        tabLayout = null;
    }

    @Override
    public void onStop() {
        // The settings LiveData must hold a value. The page is written into the object it holds
        // rather than set as a new value, so observers of the settings are not notified.
        super.onStop();
        //把当前页面保存到viewModel
        accountViewModel.getSettings().getValue().currentPage = viewPager.getCurrentItem();
    }

    //设置tab指示器颜色
    @Override
    public void onResume() {
        super.onResume();
        int color = ThemeColors.resolveColor(themeType, customColor, this.requireContext());
        if (color != 0) {
            tabLayout.setIndicatorColor(color);
            // getChildAt(0) is ViewPager2's internal RecyclerView. Its overscroll glow is switched
            // off, but only when a theme color resolves.
            viewPager.getChildAt(0).setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is tied to this fragment's lifecycle: it is active only while the fragment
        // is started and is removed when the fragment is destroyed.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                requireActivity().finish();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }


}
