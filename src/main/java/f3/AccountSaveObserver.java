/*
 * Receives the result of a database write or delete. On success it posts the entry to
 * accountLiveData when both exist, then asks the view model to reload the records; on failure it
 * only logs.
 */
package f3;

import androidx.annotation.NonNull;

import data.AccountEntry;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import timber.log.Timber;
import viewmodel.AccountViewModel;

/** After a record is written (or deleted, entry null): shows it as the selected one and reloads the lists. */
public class AccountSaveObserver implements SingleObserver<Object> {
    private final AccountViewModel viewModel;
    private final AccountEntry entry;

    public AccountSaveObserver(AccountViewModel viewModel, AccountEntry entry) {
        this.viewModel = viewModel;
        this.entry = entry;
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
    }

    @Override
    public void onSuccess(@NonNull Object result) {
        // The live data is checked because the delete path nulls it first. postValue is used
        // because, with no observeOn, this runs on the io thread.
        if (entry != null && viewModel.accountLiveData != null) viewModel.accountLiveData.postValue(entry);
        viewModel.onRecordsChanged();
    }

    @Override
    public void onError(@NonNull Throwable e) {
        Timber.e(e, "保存账单出现错误");
    }
}
