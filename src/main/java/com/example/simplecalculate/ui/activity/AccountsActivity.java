/*
 * Binds the bottom navigation to the navigation host's controller both ways. A tap navigates to
 * the tapped page. Each destination change checks the matching item, hides the bar away from the
 * four pages and records the page through AccountViewModel. Other pages hand over their toolbar
 * through setToolbar.
 */
package com.example.simplecalculate.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import com.example.simplecalculate.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import viewmodel.AccountViewModel;

/**
 * The bookkeeping: the lock page first, then the income, expense, summary and settings pages under a
 * bottom navigation; the last of them opened is stored as the page to open after unlocking.
 */
public class AccountsActivity extends AppCompatActivity {
    /** The bottom navigation's pages, in PassWordFragment.AccountPager order. */
    private static final int[] PAGES = {R.id.navigation_income, R.id.navigation_expense,
            R.id.navigation_summary, R.id.navigation_config};
    /** The toolbar of the page shown, if it has one. */
    public Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accounts);
        AccountViewModel viewModel = new ViewModelProvider(this).get(AccountViewModel.class);
        NavController controller = ((NavHostFragment) getSupportFragmentManager()
                .findFragmentById(R.id.account_nav_host)).getNavController();
        BottomNavigationView bottomNav = findViewById(R.id.account_bottom_nav);
        bottomNav.setOnNavigationItemSelectedListener(item -> {
            int current = controller.getCurrentDestination().getId();
            // A tap on the page already shown does nothing.
            if (current != item.getItemId()) {
                // Popping the current page inclusively replaces it, so moving between pages does
                // not grow the back stack.
                controller.navigate(item.getItemId(), null,
                        new NavOptions.Builder().setPopUpTo(current, true).build());
            }
            // Returning true lets the bar mark the tapped item as selected.
            return true;
        });
        controller.addOnDestinationChangedListener((c, destination, arguments) -> {
            int page = -1;
            // The page number is the destination's position in PAGES, or -1 for any destination
            // not in it.
            for (int i = 0; i < PAGES.length; i++) {
                if (PAGES[i] == destination.getId()) page = i;
            }
            bottomNav.setVisibility(page < 0 ? View.GONE : View.VISIBLE);
            if (page >= 0) {
                // getItem(page) relies on the menu listing its items in PAGES order.
                bottomNav.getMenu().getItem(page).setChecked(true);
                // The page is saved on each change, so the last page shown is the one stored.
                viewModel.getSettings().getValue().accountPage = page;
                viewModel.saveSettings();
            }
        });
    }

    public void setToolbar(@Nullable Toolbar toolbar) {
        this.toolbar = toolbar;
    }
}
