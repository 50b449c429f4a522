/*
 * Builds the account summary screen: the overall and selected-year totals, a bar chart of balances
 * keyed by month, and two category pie charts with their legend labels. onActivityCreated reads
 * the lists from the activity-scoped AccountViewModel, turns them into per-year totals and
 * per-month balances through ThemeColors, fills the charts, then registers observers that are
 * handed this fragment, so the public fields double as state shared with YearSpinnerListener and
 * the observer classes. Chart data fields must be assigned before the matching setup method runs,
 * because each setup method reads the field rather than a parameter. onResume reapplies the
 * spinner selection and theme gradients; onDestroyView drops view references.
 */
package com.example.simplecalculate.ui.account;

import util.NumberFormatter;

import android.graphics.drawable.GradientDrawable;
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
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.example.simplecalculate.R;
import com.example.simplecalculate.ui.activity.AccountsActivity;
import com.example.simplecalculate.widget.RoundedPieChart;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import com.google.gson.Gson;

import viewmodel.AccountViewModel;
import viewmodel.BarValueFormatter;
import viewmodel.SummaryDataObserver;
import viewmodel.SummaryLabelObserver;
import viewmodel.YearSpinnerListener;

import entity.AccountRecord;

import timber.log.Timber;

import text.StringFormatter;

import util.CategorySorter;
import util.ColorUtils;
import util.DateFormatter;
import util.ThemeColors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.angmarch.views.NiceSpinner;

import category.CategoryUtils;

import model.AccountItem;

public class SummaryFragment extends Fragment {

    // 常量
    public static final int INITIAL_VALUE = 0;

    // 主题类型、自定义颜色和主题色
    public int customColor;
    /**
     * themeType and customColor are read from the view model at the end of onActivityCreated and
     * passed to ThemeColors.resolveColor again in onResume.
     */
    public int themeType;
    public int themeColor;
    //ViewModel
    public AccountViewModel viewModel;

    //标题以及一些其他按钮
    public Toolbar toolbar;
    /**
     * Its background is replaced in onResume by a gradient built from the resolved theme color.
     */
    public View depositView;
    /**
     * Hidden in onActivityCreated when there are one or no years, so onResume only touches its
     * selection when yearList has more than one entry.
     */
    public NiceSpinner yearSpinner;
    public PieChart expensePieChart;
    public RoundedPieChart incomePieChart;
    public BarChart monthBarChart;
    /**
     * The three chart data fields are created in onActivityCreated just before their setup
     * methods, which configure these fields directly.
     */
    public PieData incomePieData;
    public PieData expensePieData;
    public BarData barData;
    /**
     * Keyed by year as a string; as a TreeMap its keys come out in ascending string order, and
     * that order becomes both yearList and the spinner's item order.
     */
    public TreeMap<String,Float> yearTotals;
    /**
     * Category-level items feeding the pie charts and updateTypeLabels, while incomeList and
     * expenseList are the raw lists only used to compute yearTotals.
     */
    public List<AccountItem> incomeItems;
    public List<AccountItem> expenseItems;
    public List<AccountItem> incomeList;
    public List<AccountItem> expenseList;
    public TextView totalMoneyText;
    public TextView yearMoneyText;
    /**
     * Taken from the view model and may be empty; titles then fall back to the current year and
     * updateTotals leaves the year amount untouched.
     */
    public String selectedYear;
    public List<String> yearList;

    //每月结余数据
    public TreeMap<Integer, Float> monthlyBalance;
    // 每月收入数据
    public List<AccountRecord> incomeRecords;
    // 每月支出数据
    public List<AccountRecord> expenseRecords;

    // 收入饼图分类标签
    public TextView incomeColor1Label, incomeColor2Label, incomeColor3Label, incomeColor4Label, incomeColor5Label;
    // 支出饼图分类标签
    public TextView expenseColor1Label, expenseColor2Label, expenseColor3Label, expenseColor4Label, expenseColor5Label;

    /**
     * Only inflates the layout; every findViewById happens in onActivityCreated, after the view
     * exists, so requireView() is valid there.
     */
    @Override
    public View onCreateView( @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载 Fragment 的布局
        return inflater.inflate(R.layout.fragment_summary, container, false);
    }

    @Override
    public void onActivityCreated( @Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 获取共享的 ViewModel
        viewModel = new ViewModelProvider(requireActivity()).get(AccountViewModel.class);

        // 设置 Toolbar
        toolbar = requireView().findViewById(R.id.summary_deposit_bar);
        ((AccountsActivity) requireActivity()).setToolbar(toolbar);
        toolbar.setTitle(requireContext().getString(R.string.account_summary_title));
        ColorUtils.setStatusBarColor(requireActivity(), requireContext().getColor(R.color.colorAccent));

        // 初始化图表和视图
        monthBarChart = requireView().findViewById(R.id.summary_deposit_month_chart);
        incomePieChart = requireView().findViewById(R.id.summary_income_type_chart);
        expensePieChart = requireView().findViewById(R.id.summary_expense_type_chart);
        TextView depositChartTileView = requireView().findViewById(R.id.summary_deposit_chart_title_tv);
        TextView incomeYearTitleTv = requireView().findViewById(R.id.summary_income_year_title_tv);
        TextView expenseYearTitleTv = requireView().findViewById(R.id.summary_expense_year_title_tv);
        TextView unitTv = requireView().findViewById(R.id.summary_deposit_total_unit_tv);
        depositView = requireView().findViewById(R.id.summary_deposit_view);

        // 设置单位的文本
        unitTv.setText(getResources().getStringArray(R.array.account_unit)[viewModel.getUnitIndex()]);

        // 获取收入和支出数据
        if (viewModel.incomeListData == null) {
            viewModel.incomeListData = new MutableLiveData<>();
        }
        incomeList = viewModel.incomeListData.getValue();
        if (viewModel.expenseListData == null) {
            viewModel.expenseListData = new MutableLiveData<>();
        }
        expenseList = viewModel.expenseListData.getValue();

        // 计算每年的收入和支出总额
        yearTotals = ThemeColors.computeYearTotals(incomeList,expenseList);
        // 设置年份选择的 Spinner 以及其他控件
        yearSpinner = requireView().findViewById(R.id.summary_deposit_sp);
        totalMoneyText = requireView().findViewById(R.id.summary_deposit_total_money_tv);
        yearMoneyText = requireView().findViewById(R.id.summary_deposit_year_money_tv);
        TextView currentChooseYearTv = requireView().findViewById(R.id.summary_deposit_select_year_tv);
        yearSpinner.setTextColor(requireContext().getColor(R.color.font_white));

        // A copy of the keys in TreeMap order, so a year's position here equals its position in
        // the spinner and onResume can select it with indexOf.
        yearList = new ArrayList<>((yearTotals.keySet()));
        selectedYear = viewModel.getSelectedYear();
        Timber.i("首次进入的年份信息%s",selectedYear);

        // With zero or one year the spinner is hidden and never receives a data source; the
        // listener below is still attached.
        if (yearList.size()<=1){
            //设置年份下拉框隐藏
            yearSpinner.setVisibility(View.GONE);
        } else {
            yearSpinner.attachDataSource(yearList);
        }

        // The listener receives the fragment and all four title views so it can rewrite every
        // title when another year is picked.
        yearSpinner.setOnSpinnerItemSelectedListener(new YearSpinnerListener(this,currentChooseYearTv,depositChartTileView,incomeYearTitleTv,expenseYearTitleTv));
        // Each of the four titles picks the Chinese or English template by locale and fills its {}
        // placeholder with selectedYear, or with DateFormatter.currentYear() when selectedYear is
        // empty.
        currentChooseYearTv.setText(StringFormatter.format(ColorUtils.isChinese(requireContext())?"{}年结余":"In {} the balance",
                ColorUtils.isNotEmpty(selectedYear)?selectedYear: DateFormatter.currentYear()));

        depositChartTileView.setText(StringFormatter.format(ColorUtils.isChinese(requireContext())?"{}年每月结余统计":"Monthly balance statistics in {}",
                ColorUtils.isNotEmpty(selectedYear)?selectedYear: DateFormatter.currentYear()));
        incomeYearTitleTv.setText(StringFormatter.format(ColorUtils.isChinese(requireContext())?"{}年收入统计":"{} income statistics",
                ColorUtils.isNotEmpty(selectedYear)?selectedYear: DateFormatter.currentYear()));
        expenseYearTitleTv.setText(StringFormatter.format(ColorUtils.isChinese(requireContext())?"{}年支出统计":"{} expenditure statistics",
                ColorUtils.isNotEmpty(selectedYear)?selectedYear: DateFormatter.currentYear()));

        //设置当前的总金额以及年金额
        updateTotals(selectedYear,yearTotals);

        // 初始化图表相关的数据
        incomeRecords = viewModel.getIncomeRecordsData().getValue();
        // Only the expense side of the records and items is null-checked on the field; the income
        // side goes through the view model's getters.
        if (viewModel.expenseRecordsData == null) {
            viewModel.expenseRecordsData = new MutableLiveData<>();
        }
        expenseRecords = viewModel.expenseRecordsData.getValue();
        incomeItems = viewModel.getIncomeItemsData().getValue();
        // Gson serializes the list only for logging; a null list logs as null.
        Timber.i("饼图获取年统计分类数据%s",new Gson().toJson(incomeItems));

        // Unlike the other holders, this one is seeded with an empty list, so expenseItems is
        // non-null on a fresh view model.
        if (viewModel.expenseItemsData == null) {
            viewModel.expenseItemsData = new MutableLiveData<>();
            viewModel.expenseItemsData.setValue(new ArrayList<AccountItem>());
        }
        expenseItems = viewModel.expenseItemsData.getValue();
        Timber.i("饼图获取年统计分类数据%s",new Gson().toJson(expenseItems));

        // The monthly balance is built from both the income and the expense records. Either may be
        // null on a fresh ViewModel.
        monthlyBalance = ThemeColors.computeMonthlyBalance(incomeRecords, expenseRecords);
        Timber.i("打印结余账单信息%s",new Gson().toJson(monthlyBalance));

        // 初始化饼图标签和柱状图
        incomeColor1Label = requireView().findViewById(R.id.summary_income_type_color1_tv);
        incomeColor2Label = requireView().findViewById(R.id.summary_income_type_color2_tv);
        incomeColor3Label = requireView().findViewById(R.id.summary_income_type_color3_tv);
        incomeColor4Label = requireView().findViewById(R.id.summary_income_type_color4_tv);
        incomeColor5Label = requireView().findViewById(R.id.summary_income_type_color5_tv);
        expenseColor1Label = requireView().findViewById(R.id.summary_expense_type_color1_tv);
        expenseColor2Label = requireView().findViewById(R.id.summary_expense_type_color2_tv);
        expenseColor3Label = requireView().findViewById(R.id.summary_expense_type_color3_tv);
        expenseColor4Label = requireView().findViewById(R.id.summary_expense_type_color4_tv);
        expenseColor5Label = requireView().findViewById(R.id.summary_expense_type_color5_tv);

        // barData must exist before setupBarChart, which configures that field and hands it to the
        // chart.
        barData = new BarData(createBarDataSets(monthlyBalance));
        setupBarChart(monthlyBalance);
        monthBarChart.invalidate();

        // 设置饼图数据
        incomePieData = new PieData(createPieDataSet(incomeItems));
        expensePieData = new PieData(createPieDataSet(expenseItems));
        setupIncomePieChart(incomeItems);
        incomePieChart.invalidate();
        setupExpensePieChart(expenseItems);
        expensePieChart.invalidate();

        // 绑定事件观察者
        viewModel.incomeListData.observe(getViewLifecycleOwner(), new SummaryDataObserver(this, 0));
        viewModel.expenseListData.observe(getViewLifecycleOwner(), new SummaryLabelObserver(this, 0));
        viewModel.getIncomeRecordsData().observe(getViewLifecycleOwner(), new SummaryDataObserver(this, 1));
        viewModel.expenseRecordsData.observe(getViewLifecycleOwner(), new SummaryLabelObserver(this, 1));
        viewModel.getIncomeItemsData().observe(getViewLifecycleOwner(), new SummaryDataObserver(this, 2));
        viewModel.expenseItemsData.observe(getViewLifecycleOwner(), new SummaryLabelObserver(this, 2));

        //更新主题颜色完成页面初始化
        themeType = viewModel.getThemeType();
        customColor = viewModel.getCustomColor();

        // A resolved color of 0 is replaced with colorPrimary; resolveColor is called a second
        // time to obtain the non-zero result.
        themeColor = ThemeColors.resolveColor(themeType, customColor, requireContext()) == 0
                ? requireContext().getColor(R.color.colorPrimary)
                : ThemeColors.resolveColor(themeType, customColor, requireContext());
    }

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 处理返回按钮事件
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                requireActivity().finish(); // 结束当前的 Activity
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();//调用父类的 onDestroyView() 方法是非常重要的，可以确保销毁视图层次结构时，父类的生命周期得到正确处理
        //设置状态栏颜色,应该是背景颜色
        ColorUtils.setStatusBarColor(requireActivity(),requireContext().getColor(R.color.background_gray));
        //将 Activity 的工具栏引用设置为空
        ((AccountsActivity) requireActivity()).setToolbar(null);
        //取消对视图的引用
        toolbar = null;
        yearSpinner = null;
        monthBarChart = null;
        incomePieChart = null;
        expensePieChart = null;
        incomeColor1Label = null;
        incomeColor2Label = null;
        incomeColor3Label = null;
        incomeColor4Label = null;
        incomeColor5Label = null;
        expenseColor1Label = null;
        expenseColor2Label = null;
        expenseColor3Label = null;
        expenseColor4Label = null;
        expenseColor5Label = null;
        yearMoneyText = null;
        totalMoneyText = null;
        depositView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 恢复时重新检查年
        // 确保 NiceSpinner 选中当前年份
        if (yearList.size()>1 && yearList.contains(selectedYear)){
            yearSpinner.setSelectedIndex(yearList.indexOf(selectedYear));
        }
        //恢复时重新设置颜色
        int mainColor  = ThemeColors.resolveColor(themeType,customColor,requireContext());
        if (mainColor==0){
            //默认主题颜色
            mainColor=-365791;
        }
        // Indexes 1 and 2 of the returned array are read, so it must hold at least three colors.
        int[] mainColorArray = ColorUtils.getGradientColors(mainColor);
        // The deposit area fades from mainColor at the bottom to index 1 at the top, and the
        // toolbar continues from index 1 to index 2, so the two meet on the same color; the status
        // bar then takes index 2 to match the toolbar's top edge.
        GradientDrawable depositBackground = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{mainColor, mainColorArray[1]}
        );
        GradientDrawable toolbarBackground = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{mainColorArray[1], mainColorArray[2]}
        );
        depositView.setBackground(depositBackground);
        toolbar.setBackground(toolbarBackground);
        ColorUtils.setStatusBarColor(requireActivity(), mainColorArray[2]);

    }

    /**
     * 根据提供的记录创建 PieDataSet。
     *
     * @param records 要包含在饼图数据集中的 AccountItem 列表。
     * @return 配置好的 PieDataSet 对象。
     */
    public PieDataSet createPieDataSet(List<AccountItem> records) {
        ArrayList<PieEntry> entries = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();

        // 遍历记录并创建 PieEntry 对象
        if (records != null) {
            for (AccountItem item : records) {
                // Stored amounts are in hundredths, so an amount of 12345 becomes a slice of
                // 123.45.
                float amount = item.amount / 100.0f;
                // The category string must parse as an integer; a non-numeric code throws
                // NumberFormatException and aborts the whole data set.
                String description = ThemeColors.getCategoryName(Integer.parseInt(item.category), requireContext());
                entries.add(new PieEntry(amount, description));

                // 确定类别的颜色
                int category = CategoryUtils.normalizeCategory(Integer.parseInt(item.category));
                int colorResId;
                // A normalized category of 0 skips the group lookup and gets white, the same color
                // as an unknown group.
                if (category != 0) {
                    switch (CategoryUtils.getCategoryGroup(category)) {
                        case 0:
                        case 2:
                            colorResId = R.color.tag_green;
                            break;
                        case 1:
                        case 21:
                        case 22:
                        case 23:
                        case 24:
                        case 25:
                        case 26:
                        case 27:
                        case 28:
                            colorResId = R.color.tag_red_press;
                            break;
                        case 3:
                            colorResId = R.color.tag_blue;
                            break;
                        case 4:
                            colorResId = R.color.tag_orange;
                            break;
                        case 5:
                            colorResId = R.color.tag_cyan;
                            break;
                        case 6:
                            colorResId = R.color.background_gray_press;
                            break;
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                            colorResId = R.color.tag_red;
                            break;
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                        case 18:
                        case 19:
                        case 20:
                            colorResId = R.color.tag_yellow;
                            break;
                        case 29:
                        case 30:
                        case 31:
                        case 32:
                        case 33:
                            colorResId = R.color.background_orange;
                            break;
                        case 34:
                            colorResId = R.color.tag_violet;
                            break;
                        default:
                            colorResId = R.color.font_white;
                            break;
                    }
                } else {
                    colorResId = R.color.font_white;
                }
                colors.add(requireContext().getColor(colorResId));
            }
        }

        // 创建并配置 PieDataSet
        PieDataSet dataSet = new PieDataSet(entries, "Label");
        dataSet.setColors(colors);
        return dataSet;
    }

    /**
     * 更新总金额和年金额。
     *
     * @param selectedYear 用户选择的年份。
     * @param totals       每年的总金额数据的 TreeMap。
     */
    public final void updateTotals(String selectedYear, TreeMap<String, Float> totals) {
        // 计算并显示总金额
        float totalAmount = 0;
        for (Map.Entry<String, Float> entry : totals.entrySet()) {
            totalAmount += entry.getValue();
        }
        totalMoneyText.setText(NumberFormatter.formatWithUnit(String.valueOf(totalAmount), getContext()));

        // 如果选择了年份，显示该年的总金额
        if (ColorUtils.isNotEmpty(selectedYear)) {
            Float yearAmount = yearTotals.get(selectedYear);
            yearMoneyText.setText(NumberFormatter.formatWithUnit(yearAmount != null ? String.valueOf(yearAmount) : "0.0", getContext()));
        }
    }

    /**
     * 根据收入和支出的分类数据显示对应的分类标签。
     */
    public final void updateTypeLabels() {
        // Income items are used as they are, without grouping or merging, so several items in one
        // group each rewrite the same label in list order.
        List<AccountItem> incomeTypes = incomeItems;
        if (incomeTypes != null) {
            for (AccountItem item : incomeTypes) {
                TextView label;
                String text;
                switch (CategoryUtils.getCategoryGroup(CategoryUtils.parseCategory(item.category))) {
                    case 2:
                        incomeColor1Label.setVisibility(View.VISIBLE);
                        label = incomeColor1Label;
                        text = StringFormatter.format(ColorUtils.isChinese(requireContext()) ? "主业 {}" : "Main {}",
                                NumberFormatter.formatAmount(requireContext(), item.amount));
                        break;
                    case 3:
                        incomeColor2Label.setVisibility(View.VISIBLE);
                        label = incomeColor2Label;
                        text = StringFormatter.format(ColorUtils.isChinese(requireContext()) ? "副业 {}" : "Sideline {}",
                                NumberFormatter.formatAmount(requireContext(), item.amount));
                        break;
                    case 4:
                        incomeColor3Label.setVisibility(View.VISIBLE);
                        label = incomeColor3Label;
                        text = StringFormatter.format(ColorUtils.isChinese(requireContext()) ? "理财 {}" : "Financing {}",
                                NumberFormatter.formatAmount(requireContext(), item.amount));
                        break;
                    case 5:
                        incomeColor4Label.setVisibility(View.VISIBLE);
                        label = incomeColor4Label;
                        text = StringFormatter.format(ColorUtils.isChinese(requireContext()) ? "补助 {}" : "Subsidy {}",
                                NumberFormatter.formatAmount(requireContext(), item.amount));
                        break;
                    case 6:
                        incomeColor5Label.setVisibility(View.VISIBLE);
                        label = incomeColor5Label;
                        text = StringFormatter.format(ColorUtils.isChinese(requireContext()) ? "其他 {}" : "Other {}",
                                NumberFormatter.formatAmount(requireContext(), item.amount));
                        break;
                    default:
                        continue;
                }
                label.setText(text);
            }
        }

        List<AccountItem> expenseTypes = expenseItems;
        if (expenseTypes != null) {
            // Copies the items so that folding, merging and clearing below leave the expenseItems
            // list and its codes unchanged.
            List<AccountItem> groupedItems = new ArrayList<>();
            // Each copy is a new AccountItem, so the later reassignment of category does not touch
            // the objects in expenseItems.
            for (AccountItem item : expenseTypes) groupedItems.add(new AccountItem(item.category, item.amount));
            // 大于 100 的子分类归入所属的十位分类
            for (int i = 0; i < groupedItems.size(); i++) {
                int category = Integer.parseInt(groupedItems.get(i).category);
                if (category > 100) {
                    // Integer division drops the last digit, so 153 becomes 150; codes of 100 and
                    // below stay as they are.
                    int parentCategory = category / 10 * 10;
                    groupedItems.get(i).category = String.valueOf(parentCategory);
                }
            }
            // CategorySorter fixes the order in which items reach the merge loop; the rebuilt list
            // afterwards follows the TreeMap's string key order instead.
            Collections.sort(groupedItems, CategorySorter.INSTANCE);

            // 合并同一分类的金额
            TreeMap<String, Long> amountByCategory = new TreeMap<>();
            for (AccountItem item : groupedItems) {
                // Equal codes after folding are summed, e.g. 153 with 500 and 157 with 300 both
                // become 150 with 800.
                if (amountByCategory.containsKey(item.category)) {
                    Long current = amountByCategory.get(item.category);
                    long sum = 0L;
                    if (current != null) {
                        sum = current + item.amount;
                    }
                    amountByCategory.put(item.category, sum);
                    continue;
                }
                amountByCategory.put(item.category, item.amount);
            }
            // The list is rebuilt from the map, leaving one item per distinct code in ascending
            // string order of the code.
            groupedItems.clear();
            for (String category : amountByCategory.keySet()) {
                Long amount = amountByCategory.get(category);
                groupedItems.add(new AccountItem(category, amount == null ? 0L : amount.longValue()));
            }

            for (AccountItem item : groupedItems) {
                TextView label;
                String text;
                // Groups 7 to 34 map to the five expense labels in ranges; any other group is
                // skipped with continue.
                switch (CategoryUtils.getCategoryGroup(CategoryUtils.parseCategory(item.category))) {
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                        expenseColor1Label.setVisibility(View.VISIBLE);
                        label = expenseColor1Label;
                        text = StringFormatter.format(ColorUtils.isChinese(requireContext()) ? "日常 {}" : "Daily {}",
                                NumberFormatter.formatAmount(requireContext(), item.amount));
                        break;
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                        expenseColor2Label.setVisibility(View.VISIBLE);
                        label = expenseColor2Label;
                        text = StringFormatter.format(ColorUtils.isChinese(requireContext()) ? "社交 {}" : "Social {}",
                                NumberFormatter.formatAmount(requireContext(), item.amount));
                        break;
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    case 28:
                        expenseColor3Label.setVisibility(View.VISIBLE);
                        label = expenseColor3Label;
                        text = StringFormatter.format(ColorUtils.isChinese(requireContext()) ? "固定 {}" : "Fixed {}",
                                NumberFormatter.formatAmount(requireContext(), item.amount));
                        break;
                    case 29:
                    case 30:
                    case 31:
                    case 32:
                    case 33:
                        expenseColor4Label.setVisibility(View.VISIBLE);
                        label = expenseColor4Label;
                        text = StringFormatter.format(ColorUtils.isChinese(requireContext()) ? "工作 {}" : "Work {}",
                                NumberFormatter.formatAmount(requireContext(), item.amount));
                        break;
                    case 34:
                        expenseColor5Label.setVisibility(View.VISIBLE);
                        label = expenseColor5Label;
                        text = StringFormatter.format(ColorUtils.isChinese(requireContext()) ? "其他 {}" : "Other {}",
                                NumberFormatter.formatAmount(requireContext(), item.amount));
                        break;
                    default:
                        continue;
                }
                label.setText(text);
            }
        }
    }

    /**
     * 创建柱状图数据集。
     *
     * @param records 要包含在柱状图数据集中的数据。
     * @return 包含柱状图数据集的列表。
     */
    public final List<IBarDataSet> createBarDataSets(TreeMap<Integer, Float> records) {
        ArrayList<BarEntry> entries = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        float index = 0f;

        if (records != null) {
            for (Map.Entry<Integer, Float> entry : records.entrySet()) {
                if (entry.getValue() >= 0) {
                    entries.add(new BarEntry(index++, entry.getValue()));
                    colors.add(requireContext().getColor(R.color.tag_blue));
                } else {
                    // Negative balances are drawn as positive heights and told apart only by the
                    // red color; the signed values stay in monthlyBalance for the formatters.
                    entries.add(new BarEntry(index++, 0 - entry.getValue()));
                    colors.add(requireContext().getColor(R.color.tag_red));
                }
            }
        }

        // 创建并配置柱状图数据集
        BarDataSet barDataSet = new BarDataSet(entries, "月结余统计");
        barDataSet.setColors(colors);
        // Binds the set to the right axis, whose minimum setupBarChart sets to zero.
        barDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);

        // 将数据集包装到列表中以供返回
        List<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet);

        return dataSets;
    }

    /**
     * 配置柱状图的外观和行为。
     *
     * @param balanceData 要在图表中展示的结余数据。
     */
    public final void setupBarChart(TreeMap<Integer, Float> balanceData) {
        barData.setBarWidth(0.5f);
        barData.setValueTextSize(10f);
        barData.setValueFormatter(new BarValueFormatter(this, balanceData, 0));
        barData.setValueTextColor(requireContext().getColor(R.color.font_black));

        Description des = new Description();
        des.setEnabled(false);
        monthBarChart.setDescription(des);
        monthBarChart.setData(barData);
        monthBarChart.setFitBars(true);
        monthBarChart.animateXY(1000, 1000);
        monthBarChart.setScaleXEnabled(false);
        monthBarChart.setScaleYEnabled(false);
        monthBarChart.getLegend().setEnabled(false);

        XAxis xAxis = monthBarChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setEnabled(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Twelve labels fit one per bar when the map has twelve entries.
        xAxis.setLabelCount(12);
        xAxis.setValueFormatter(new BarValueFormatter(this, balanceData, 1));
        xAxis.setTextColor(requireContext().getColor(R.color.font_black));

        YAxis leftAxis = monthBarChart.getAxisLeft();
        YAxis rightAxis = monthBarChart.getAxisRight();
        leftAxis.setDrawGridLines(false);
        // Both axes get a zero minimum before being hidden, so only the bars and x-axis labels are
        // drawn.
        leftAxis.setAxisMinimum(INITIAL_VALUE);

        rightAxis.setAxisMinimum(INITIAL_VALUE);
        rightAxis.setDrawGridLines(false);

        rightAxis.setEnabled(false);
        leftAxis.setEnabled(false);
    }

    /**
     * 设置收入饼图的外观和数据。
     *
     * @param incomeItems 用于填充图表的收入记录列表。
     */
    public final void setupIncomePieChart(List<AccountItem> incomeItems) {
        incomePieData.setDrawValues(false);
        incomePieData.setValueTextColor(requireContext().getColor(R.color.font_white));
        incomePieData.setValueTextSize(8f);
        incomePieData.setValueFormatter(new SummaryLabelObserver(this, 3));
        incomePieChart.setData(incomePieData);
        incomePieChart.setNoDataTextColor(requireContext().getColor(R.color.font_hint_gray));
        // Hole at 68 percent and the translucent circle at 70 percent of the radius leave the
        // slices as a thin ring around the center text.
        incomePieChart.setHoleRadius(68f);
        incomePieChart.setTransparentCircleRadius(70f);
        incomePieChart.animateXY(1000, 1000);
        incomePieChart.setDrawCenterText(true);

        String amountText = NumberFormatter.formatWithUnit(NumberFormatter.formatFloat(ThemeColors.sumAmounts(incomeItems)), requireContext());

        // The center text is blanked when the formatted total is exactly "0"; otherwise the total
        // is shown with a plus sign.
        incomePieChart.setCenterText("0".equals(amountText)
                ? "" :
                StringFormatter.format(
                        ColorUtils.isChinese(requireContext())?"总收入\n+{}":"Total income\n+{}"
                        , amountText));
        incomePieChart.setCenterTextSize(16f);
        incomePieChart.setHoleColor(requireContext().getColor(R.color.background_white));
        incomePieChart.setCenterTextColor(requireContext().getColor(R.color.font_black));

        Description des = new Description();
        des.setEnabled(false);
        incomePieChart.setDescription(des);
        incomePieChart.getLegend().setEnabled(false);
        incomePieChart.setDrawEntryLabels(false);
        incomePieChart.setRotationEnabled(false);
        incomePieChart.setTouchEnabled(false);
        // Available because incomePieChart is a RoundedPieChart; the expense chart is a plain
        // PieChart and gets no such call.
        incomePieChart.setDrawRoundedSlices(true);
    }

    /**
     * Mirrors setupIncomePieChart for the expensePieData field, which must be set first, with a
     * minus sign before the total and no no-data text color or rounded slices.
     */
    public final void setupExpensePieChart(List<AccountItem> expenseItems) {
        expensePieData.setDrawValues(false);
        expensePieData.setValueTextColor(requireContext().getColor(R.color.font_white));
        expensePieData.setValueTextSize(8f);
        expensePieData.setValueFormatter(new SummaryDataObserver(this, 3));
        expensePieChart.setData(expensePieData);
        expensePieChart.setHoleRadius(68f);
        expensePieChart.setTransparentCircleRadius(70f);
        expensePieChart.animateXY(1000, 1000);
        expensePieChart.setDrawCenterText(true);

        String amountText = NumberFormatter.formatWithUnit(NumberFormatter.formatFloat(ThemeColors.sumAmounts(expenseItems)), requireContext());

        expensePieChart.setCenterText(
                "0".equals(amountText)
                        ? ""
                        : StringFormatter.format(
                        ColorUtils.isChinese(requireContext())
                                ? "总支出\n-{}":"Total expense\n-{}"
                        , amountText)
        );
        expensePieChart.setCenterTextSize(16f);
        expensePieChart.setHoleColor(requireContext().getColor(R.color.background_white));
        expensePieChart.setCenterTextColor(requireContext().getColor(R.color.font_black));
        expensePieChart.getLegend().setEnabled(false);
        expensePieChart.setDrawEntryLabels(false);
        expensePieChart.setRotationEnabled(false);
        expensePieChart.setTouchEnabled(false);

        Description des = new Description();
        des.setEnabled(false);
        expensePieChart.setDescription(des);
    }

}
