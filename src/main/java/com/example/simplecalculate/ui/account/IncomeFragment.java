/*
 * Hosts a two-page pager with a sliding tab strip showing the statistic and detail titles, and
 * colours the strip from the theme settings in the shared view model. onActivityCreated wires the
 * pager and tabs, posts a RateFetcher to run 20 ms later and reads the theme type and custom
 * colour. onResume applies the resolved colour, and onPause saves the current page into the
 * settings as selectedTab. Back press finishes the whole activity.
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

import pager.HistoryPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import tasks.RateFetcher;
import viewmodel.AccountViewModel;
import util.ThemeColors;

//收入/支出 fragment
public class IncomeFragment extends Fragment {
    private ViewPager2 viewPager;
    private SlidingTabLayout tabLayout;

    private int customColor;

    /**
     * Activity-scoped instance, shared with the other fragments of the host activity.
     */
    private AccountViewModel viewModel;

    private int themeType;

    private int indicatorColor;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_income,container,false);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(AccountViewModel.class);

        tabLayout = getView().findViewById(R.id.income_tabLayout);
        viewPager = getView().findViewById(R.id.income_viewPager);

        //绑定适配器
        // The page count 2 must match the two tab titles passed to the tab layout below.
        viewPager.setAdapter(new HistoryPagerAdapter(getChildFragmentManager(), getLifecycle(), 2));


        //tablayout与Viewpager(也称为轮播)联动
        tabLayout.setViewPager(viewPager, new ArrayList<>(Arrays.asList(getString(R.string.income_statistic),getString(R.string.income_detail))));
        // Posted on the pager's handler, so it runs on the main thread after the current layout
        // work.
        viewPager.postDelayed(new RateFetcher(this),20);

        themeType = viewModel.getThemeType();
        customColor = viewModel.getCustomColor();
        //选择颜色
        indicatorColor = ThemeColors.resolveColor(themeType,customColor,requireContext())==0? requireContext().getColor(R.color.colorPrimary):ThemeColors.resolveColor(themeType,customColor,requireContext());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back here closes the activity rather than moving to a previous destination.
                requireActivity().finish();
            }
        });
    }

    @Override
    public void onDestroyView() {
        //取消绑定适配器
        viewPager.setAdapter(null);
        // The adapter is detached first, while viewPager is still set; onPause has already run by
        // now, so it no longer needs viewPager.
        viewPager = null;
        tabLayout = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        //保存当前viewpager显示的在tab中的位置
        viewModel.getSettings().getValue().selectedTab = viewPager.getCurrentItem();
    }

    @Override
    public void onResume() {
        super.onResume();

        //选择颜色
        int color = ThemeColors.resolveColor(themeType,customColor,requireContext());

        // When the colour is zero, the tab indicator keeps its default colour and the pager's
        // child keeps its overscroll effect.
        if(color != 0){
            tabLayout.setIndicatorColor(color);
            //关闭预加载列表的方位触发android自带的效果
            viewPager.getChildAt(0).setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }


}
