/*
 * Shared setup and helpers for the bookkeeping screen tests. Before each test, the app's
 * view-model factory, stored prefs and account database are wiped, and RxJava's IO work is made to
 * run on the calling thread; after it, the Rx hooks and the default time zone are put back. Tests
 * seed rows with record(), open AccountsActivity with start() or unlocked(), press keys and views
 * through type() and click(), and read where they are through page() and list(). Every helper that
 * causes UI work ends with idle(), so callers read results only after the main looper has run.
 */
package com.example.simplecalculate.ui.account;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.simplecalculate.R;
import com.example.simplecalculate.ui.activity.AccountsActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import account.PrefsHelper;
import app.PasswordConfig;
import data.AccountDatabase;
import data.AccountEntry;
import income.CategoryAdapter;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

/** Starts the bookkeeping as its callers do, with the IO scheduler run in place. */
public abstract class AccountsTestBase {
    /**
     * Indexed by digit value: type() maps '0' to '9' onto the keypad buttons with c - '0', so any
     * other character falls outside the array.
     */
    static final int[] KEYS = {R.id.pwd_0_btn, R.id.pwd_1_btn, R.id.pwd_2_btn, R.id.pwd_3_btn, R.id.pwd_4_btn,
            R.id.pwd_5_btn, R.id.pwd_6_btn, R.id.pwd_7_btn, R.id.pwd_8_btn, R.id.pwd_9_btn};

    @Before
    public void inPlace() throws Exception {
        // The view models' factory keeps the first test's Application: start each test with a new one.
        java.lang.reflect.Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        // Trampoline runs work scheduled on Schedulers.io() at once, on the thread that schedules
        // it, so database reads and writes are done before idle() returns.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // No password is stored, so start() alone shows the new-password dialog; commit() finishes
        // the write before the activity reads the prefs.
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).prefs.edit().clear().commit();
        RuntimeEnvironment.getApplication().deleteDatabase("account.db");
    }

    @After
    public void reset() {
        RxJavaPlugins.reset();
        // Null makes the next TimeZone.getDefault() fall back to the JVM's own zone, undoing any
        // setDefault a test made.
        java.util.TimeZone.setDefault(null);
    }

    static void idle() {
        // Runs the main-looper tasks due within the next 100 ms of the looper's clock, including
        // short delayed posts, not only those ready now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static AccountsActivity start() {
        AccountsActivity activity = Robolectric.buildActivity(AccountsActivity.class).setup().get();
        idle();
        return activity;
    }

    static void storePassword(String password) {
        PasswordConfig config = new PasswordConfig();
        config.password = password;
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putString("password", new Gson().toJson(config));
    }

    static AccountsActivity unlocked() {
        storePassword("123456");
        AccountsActivity activity = start();
        type(activity, "123456");
        return activity;
    }

    static void type(AccountsActivity activity, String digits) {
        for (char c : digits.toCharArray()) {
            activity.findViewById(KEYS[c - '0']).performClick();
            idle();
        }
    }

    static void click(AccountsActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static NavController nav(AccountsActivity activity) {
        return ((NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.account_nav_host))
                .getNavController();
    }

    static int page(AccountsActivity activity) {
        return nav(activity).getCurrentDestination().getId();
    }

    /**
     * Writes one row before the activity is built and blocks until it is stored. The amount is in
     * hundredths, as the tests read 1250 back as 12.50, and dateString is an ISO instant in UTC.
     */
    static AccountEntry record(String amount, boolean expense, String typeCode, String dateString) {
        AccountEntry entry = new AccountEntry();
        entry.amount = Long.parseLong(amount);
        entry.isExpense = expense;
        entry.typeCode = typeCode;
        entry.dateString = dateString;
        new AccountDatabase(RuntimeEnvironment.getApplication()).dao.update(entry).blockingGet();
        return entry;
    }

    /** The adapter of the list shown, found among the views with that id. */
    static CategoryAdapter list(View root, int id) {
        return (CategoryAdapter) ((RecyclerView) visible(root, id)).getAdapter();
    }

    /**
     * Depth-first search for the first view with this id that isShown(), which needs the view and
     * all its ancestors visible. Pager pages reuse ids, and this skips the hidden ones. Returns
     * null when none is shown.
     */
    static View visible(View root, int id) {
        if (root.getId() == id && root.isShown()) return root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = visible(group.getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }
}
