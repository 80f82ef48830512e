package app.base.core.common;

import android.app.ProgressDialog;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.evsanor.arkansas.android.R;

import app.base.core.common.form.FormField;
import app.shared.mobile.core.payment.FormValidator;

/**
 * Host of a single account form (the form view is its content); the form reports through its
 * listener and the activity returns the result to its caller. A form with fields (the billing
 * form) keeps them in fieldViews, checks them with formConfig, and is sent from its toolbar's done
 * action (onDoneClicked); while the request runs a progress shows, a refusal is shown as an error.
 */
public class FormActivity extends AppCompatActivity {

    public final SparseArray<FormField> fieldViews = new SparseArray<>();
    public final FormValidator formConfig = new FormValidator();
    /** The soft keyboard covers part of the window (the visible frame is clearly smaller). */
    public boolean keyboardVisible;
    private String doneTitle;
    private ProgressDialog progress;

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        final View root = getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            keyboardVisible = root.getHeight() - visible.height() > root.getHeight() / 4;
        });
    }

    /** Sizes the window to the form once it is laid out; a form that fills the screen overrides nothing. */
    public void resizeWindow(WindowManager.LayoutParams params, DisplayMetrics metrics) {
    }

    public void updateWindowSize() {
        getWindow().getDecorView().post(() -> {
            if (!isFinishing() && !isDestroyed()) {
                resizeWindow(getWindow().getAttributes(), getResources().getDisplayMetrics());
            }
        });
    }

    public int getToolbarHeight() {
        return app.client.mobile.core.WindowedActivity.headerHeight(this);
    }

    public void setToolbarTitle(String title) {
        setTitle(title);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /** The toolbar set as the action bar closes the form from its home button. */
    public void setupToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getTitle());
        }
    }

    /** The layout's own toolbar as the action bar, set up as above. */
    public void setupToolbar(androidx.appcompat.widget.Toolbar toolbar) {
        setSupportActionBar(toolbar);
        setupToolbar();
    }

    /** Reads the given fields of the form into their FormFields. */
    public void collectFields(int[] ids) {
        app.client.android.base.core.DeviceUtils.collectFields(fieldViews, findViewById(android.R.id.content), ids);
    }

    /** A check box's state into its field, when the form config sends one for it. */
    public void collectCheckbox(int id) {
        FormField field = fieldViews.get(id);
        View view = findViewById(id);
        if (field != null && view instanceof android.widget.CompoundButton) {
            field.value = String.valueOf(((android.widget.CompoundButton) view).isChecked());
        }
    }

    /** A message over the form; then (may be null) runs once it is closed. */
    public void showMessage(String title, String message, Runnable then) {
        if (!isFinishing()) {
            new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .setOnDismissListener(dialog -> {
                        if (then != null) {
                            then.run();
                        }
                    }).show();
        }
    }

    /** The toolbar's home button closes the form; a form with work running ends it first. */
    public void onCloseRequested() {
        finish();
    }

    /** The toolbar's action that sends the form. */
    public void setDoneTitle(String title) {
        doneTitle = title;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (doneTitle != null) {
            menu.add(Menu.NONE, R.id.menu_done, Menu.NONE, doneTitle).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_done) {
            onDoneClicked();
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            onCloseRequested();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onDoneClicked() {
    }

    public void showProgress() {
        if (progress == null) {
            progress = new ProgressDialog(this);
            progress.setMessage(getString(R.string.dlg_processing));
            progress.setCancelable(false);
        }
        progress.show();
    }

    public void hideProgress() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    public void showError(String message) {
        if (!isFinishing()) {
            new AlertDialog.Builder(this).setTitle(R.string.error_dialog_title).setMessage(message)
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }

    @Override
    public void onDestroy() {
        hideProgress();
        super.onDestroy();
    }
}
