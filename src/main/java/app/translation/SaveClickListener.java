package app.translation;

import android.text.TextUtils;
import android.view.View;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.observers.ConsumerSingleObserver;

/**
 * The save button of the label editor: creates the label named in the input, ticks it, and goes
 * back to the label list loaded again from the server, the ticks kept. Without a name the button
 * does nothing.
 */
public final class SaveClickListener implements View.OnClickListener {
    public final EditBookmarkDialog dialog;

    public SaveClickListener(EditBookmarkDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String name = dialog.labelNameInput.getEditText() != null
                ? dialog.labelNameInput.getEditText().getText().toString().trim() : "";
        if (TextUtils.isEmpty(name)) {
            return;
        }
        dialog.showProgress();
        ConsumerSingleObserver<com.google.gson.JsonElement> observer = new ConsumerSingleObserver<>(created -> {
            dialog.dismissProgress();
            if (created.isJsonObject() && created.getAsJsonObject().has("id") && dialog.selection != null) {
                dialog.selection.selected.add(created.getAsJsonObject().get("id").getAsString());
            }
            dialog.hideKeyboard();
            dialog.loadLabels(dialog.selection != null ? dialog.selection.selected : new java.util.HashSet<>());
        }, error -> {
            dialog.dismissProgress();
            dialog.showError(error);
        });
        dialog.presenter.createCollection(name, dialog.publicCheckBox.isChecked())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        dialog.disposables.add(observer);
    }
}
