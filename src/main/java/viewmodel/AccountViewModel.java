/*
 * Holds the bookkeeping screens' state for as long as the view model lives: settings read from
 * shared preferences at construction, the record under edit and the summary's totals. The summary
 * loads in two stages: loadSummary fetches the income and expense totals per year together and
 * settles selectedYear. It then hands that year to loadYear, which starts four separate queries
 * for its months and categories. All queries run on the RxJava io scheduler and deliver through
 * postValue, so observers receive them on the main thread, and errors are only logged. A save or
 * delete goes through onRecordsChanged, which repeats the whole chain.
 */
package viewmodel;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import account.PrefsHelper;
import data.AccountDatabase;
import data.AccountEntry;
import entity.AccountRecord;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;
import model.AccountItem;
import settings.AppSettings;
import timber.log.Timber;
import z2.AccountSettings;

/** The bookkeeping pages' shared data: settings, the selected record and the summary's totals. */
public class AccountViewModel extends AndroidViewModel {
    public final AccountDatabase database;
    private final MutableLiveData<AccountSettings> settings = new MutableLiveData<>();
    /** The record the editor shows; null makes the editor start a new one. */
    public MutableLiveData<AccountEntry> accountLiveData;
    /** Bumped after a record is saved or deleted, so the lists reload. */
    public final MutableLiveData<Integer> revision = new MutableLiveData<>(0);
    /** Kind of the records the filter page lists. */
    public boolean expense;
    /**
     * Index of the chosen money unit, stored with the settings.
     */
    private int unitIndex;
    /** The summary's year: the newest year with records until one is chosen. */
    private volatile String selectedYear;

    // Per year (key yyyy) income and expense totals.
    public MutableLiveData<List<AccountItem>> incomeListData = new MutableLiveData<>();
    public MutableLiveData<List<AccountItem>> expenseListData = new MutableLiveData<>();
    // Per month income and expense totals of the selected year.
    private final MutableLiveData<List<AccountRecord>> incomeRecordsData = new MutableLiveData<>();
    public MutableLiveData<List<AccountRecord>> expenseRecordsData = new MutableLiveData<>();
    // Per category code totals of the selected year.
    private final MutableLiveData<List<AccountItem>> incomeItemsData = new MutableLiveData<>();
    public MutableLiveData<List<AccountItem>> expenseItemsData = new MutableLiveData<>();

    public AccountViewModel(@NonNull Application application) {
        super(application);
        database = new AccountDatabase(application);
        SharedPreferences prefs = PrefsHelper.getInstance(application).prefs;
        AccountSettings value = new AccountSettings();
        value.forgetPassword = prefs.getBoolean("account_forget_password", false);
        value.accountPage = prefs.getInt("account_page", 0);
        unitIndex = prefs.getInt("account_unit", 0);
        settings.setValue(value);
        // Loading starts at once, so totals may arrive before any screen observes them; LiveData
        // keeps the last value for observers that attach later.
        loadSummary();
    }

    /** Stores forgetPassword, accountPage and the unit. */
    public void saveSettings() {
        // Screens change the settings object's fields in place, so this call is what stores those
        // edits; apply writes asynchronously.
        AccountSettings value = settings.getValue();
        PrefsHelper.getInstance(getApplication()).prefs.edit()
                .putBoolean("account_forget_password", value.forgetPassword)
                .putInt("account_page", value.accountPage)
                .putInt("account_unit", unitIndex).apply();
    }

    public LiveData<AccountSettings> getSettings() {
        return settings;
    }

    // The theme: type and custom colour of AppSettings.
    public int getThemeType() {
        return AppSettings.themeType;
    }

    public int getCustomColor() {
        return AppSettings.customColor;
    }

    public boolean isExpense() {
        return expense;
    }

    public void selectEntry(AccountEntry entry) {
        // Created lazily, so accountLiveData stays null until the first selection and observers
        // can only attach after that.
        if (accountLiveData == null) accountLiveData = new MutableLiveData<>();
        accountLiveData.setValue(entry);
    }

    public int getUnitIndex() {
        return unitIndex;
    }

    public void setUnitIndex(int index) {
        unitIndex = index;
        // Every unit change is written to preferences at once.
        saveSettings();
    }

    public String getSelectedYear() {
        return selectedYear;
    }

    public void selectYear(String year) {
        selectedYear = year;
        // Only the month and category data reload; the yearly lists stay as they are.
        loadYear(year);
    }

    public LiveData<List<AccountRecord>> getIncomeRecordsData() {
        return incomeRecordsData;
    }

    public LiveData<List<AccountItem>> getIncomeItemsData() {
        return incomeItemsData;
    }

    /** After a save or delete: the lists and the summary reload. */
    public void onRecordsChanged() {
        // postValue is asynchronous, so observers see the new revision later; revision starts at
        // 0, so getValue is not null on the first call.
        revision.postValue(revision.getValue() + 1);
        loadSummary();
    }

    /** Reads the summary's totals: per year, then per month and category of the selected year. */
    public void loadSummary() {
        // false selects the income side and true the expense side, as the posts below show; zip
        // waits for both lists before the year is settled.
        Single.zip(database.dao.periodTotals(false, 4, ""), database.dao.periodTotals(true, 4, ""), (income, expense) -> {
            if (selectedYear == null) {
                // With no records on either side, the current year is used.
                selectedYear = util.DateFormatter.currentYear();
                if (!income.isEmpty() || !expense.isEmpty()) {
                    String in = income.isEmpty() ? "" : income.get(income.size() - 1).category;
                    String out = expense.isEmpty() ? "" : expense.get(expense.size() - 1).category;
                    // Otherwise the later, compared as text, of the two lists' last categories
                    // wins; if one side has no rows, the other side's last entry is taken.
                    selectedYear = in.compareTo(out) > 0 ? in : out;
                }
            }
            incomeListData.postValue(income);
            expenseListData.postValue(expense);
            return selectedYear;
        }).subscribeOn(Schedulers.io()).subscribe(this::loadYear, e -> Timber.e(e));
    }

    private void loadYear(String year) {
        post(database.dao.periodTotals(false, 7, year).map(AccountViewModel::months), incomeRecordsData);
        post(database.dao.periodTotals(true, 7, year).map(AccountViewModel::months), expenseRecordsData);
        post(database.dao.categoryTotals(false, year), incomeItemsData);
        post(database.dao.categoryTotals(true, year), expenseItemsData);
    }

    private static List<AccountRecord> months(List<AccountItem> items) {
        List<AccountRecord> records = new ArrayList<>();
        for (AccountItem item : items) {
            // A month row's category holds the month after a five-character prefix, so "yyyy-07"
            // becomes 7; a shorter or non-numeric category throws, and the error is only logged.
            records.add(new AccountRecord(Integer.parseInt(item.category.substring(5)), item.amount));
        }
        return records;
    }

    private static <T> void post(Single<T> query, MutableLiveData<T> target) {
        // On error the target keeps its previous value.
        query.subscribeOn(Schedulers.io()).subscribe(target::postValue, e -> Timber.e(e));
    }
}
