/*
 * Builds a swipeable set of unit converter pages. A FragmentStateAdapter maps each pager position
 * through PAGES to a converter fragment, and a TabLayoutMediator labels each tab from the
 * convert_titles array at the same position. The pager opens at the position of the stored page
 * number. On every resume the activity walks the fragments the fragment manager holds and asks
 * each one that still has a view to redraw its unit labels.
 */
package com.example.simplecalculate.ui.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.example.simplecalculate.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.Arrays;

import app.convert.AngleConvertFragment;
import app.convert.AreaConvertFragment;
import app.convert.ConvertMoneyFragment;
import app.convert.HeatConvertFragment;
import app.convert.LengthConverterFragment;
import app.convert.MemoryConverterFragment;
import app.convert.PowerConvertFragment;
import app.convert.SpeedConvertFragment;
import app.convert.TimeConvertFragment;
import app.convert.WeightConvertFragment;
import net.RateFetcher;
import settings.AppSettings;

/**
 * The converter pages, swiped between under their titles, in the order of their index_Pager numbers.
 * It opens on the page numbered AppSettings.convertPage.
 */
public class ConvertActivity extends AppCompatActivity {
    /** The index_Pager number of each page. */
    public static final int[] PAGES = {0, 1, 3, 4, 5, 7, 8, 9, 10, 11};

    /**
     * The exchange rate address is set before the pager exists, so it is in place before any page
     * is built. The pager position, the titles index and the PAGES index are one and the same, so
     * convert_titles must list its titles in PAGES order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert);
        RateFetcher.address = getString(R.string.exchange_rate_address);
        String[] titles = getResources().getStringArray(R.array.convert_titles);
        ViewPager2 pager = findViewById(R.id.convert_pager);
        pager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Each case is a number from PAGES; 11, and any number not listed, falls to the
                // default, the angle page. The adapter calls this only for pages it must create,
                // and pages restored from saved state are not rebuilt here.
                switch (PAGES[position]) {
                    case 0: return new AreaConvertFragment();
                    case 1: return new SpeedConvertFragment();
                    case 3: return new LengthConverterFragment();
                    case 4: return new MemoryConverterFragment();
                    case 5: return new PowerConvertFragment();
                    case 7: return new ConvertMoneyFragment();
                    case 8: return new TimeConvertFragment();
                    case 9: return new WeightConvertFragment();
                    case 10: return new HeatConvertFragment();
                    default: return new AngleConvertFragment();
                }
            }

            @Override
            public int getItemCount() {
                return PAGES.length;
            }
        });
        TabLayout tabs = findViewById(R.id.convert_tabs);
        new TabLayoutMediator(tabs, pager, (tab, position) -> tab.setText(titles[position])).attach();
        // binarySearch needs PAGES sorted ascending, and a stored number not in it gives a
        // negative result that Math.max turns into the first page. For example, convertPage 7 is
        // found at index 5, while 2 gives -3 and so opens page 0. The false skips the scroll
        // animation.
        pager.setCurrentItem(Math.max(0, Arrays.binarySearch(PAGES, AppSettings.convertPage)), false);
    }

    /** No page refreshes itself on resume: the units picked in DataSelectDialog are shown here. */
    @Override
    protected void onResume() {
        super.onResume();
        // Only fragments already created are visited, and one whose view is gone is skipped
        // because it has no views to refresh.
        for (Fragment page : getSupportFragmentManager().getFragments()) {
            if (page.getView() == null) {
                continue;
            }
            if (page instanceof AreaConvertFragment) ((AreaConvertFragment) page).updateUnits();
            if (page instanceof SpeedConvertFragment) ((SpeedConvertFragment) page).refreshUnitLabels();
            if (page instanceof LengthConverterFragment) ((LengthConverterFragment) page).refreshUnits();
            if (page instanceof MemoryConverterFragment) ((MemoryConverterFragment) page).refreshUnits();
            if (page instanceof PowerConvertFragment) ((PowerConvertFragment) page).refreshUnitLabels();
            if (page instanceof ConvertMoneyFragment) ((ConvertMoneyFragment) page).refreshUnitLabels();
            if (page instanceof TimeConvertFragment) ((TimeConvertFragment) page).updateUnitButtons();
            if (page instanceof WeightConvertFragment) ((WeightConvertFragment) page).updateUnits();
            if (page instanceof HeatConvertFragment) ((HeatConvertFragment) page).updateUnits();
            if (page instanceof AngleConvertFragment) ((AngleConvertFragment) page).refreshUi();
        }
    }
}
