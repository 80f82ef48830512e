package app.client.android.base.library;

import android.content.DialogInterface;

import app.di2.AppContainer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The edit toolbar's delete, confirmed: the selected issues and their files leave the library, then
 * the page reloads and afterDelete runs (it adjusts the toolbar to the shorter list).
 */
public class DeleteListener implements DialogInterface.OnClickListener {

    private final ItemAdapter adapter;
    private final Runnable afterDelete;

    public DeleteListener(ItemAdapter adapter, Runnable afterDelete) {
        this.adapter = adapter;
        this.afterDelete = afterDelete;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AppContainer.getInstance().getLibraryStore().delete(adapter.getSelectedItems())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deleted -> {
                    adapter.selection.clear();
                    adapter.reloadItems();
                    if (afterDelete != null) {
                        afterDelete.run();
                    }
                }, error -> adapter.reloadItems());
    }
}
