/*
 * Turns an EditText into a dropdown. A tap hides the keyboard and opens a modal ListPopupWindow
 * anchored to the field, and picking a row writes that item's toString into the field and records
 * its index. Focus changes go to one stored listener, fed by focus on the inner root view and by
 * the popup closing, with this spinner as the reported view. Items come from setAdapter, which
 * also selects the first one, or from setItems, which keeps the current selection and text. When
 * the field's size changes while the popup is open, the popup is reopened so it follows the new
 * bounds.
 */
package com.evsanor.pressreader.android.view;

import app.di2.AppContainer;
import utils.AccountUtils;
import device.TabletChecker;
import com.evsanor.arkansas.android.R;
import app.base.shared.lib.utils.lang.LangUtils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class EditTextSpinner<T> extends RelativeLayout {

    public List<T> items;
    public EditText editText;
    public ListPopupWindow popup;
    public android.view.View.OnFocusChangeListener focusChangeListener;
    public AdapterView.OnItemClickListener selectionListener;
    /**
     * Index into items of the item shown in the field; setSelection keeps it in step with the
     * field's text.
     */
    public int selectedPosition;

    public EditTextSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.edit_text_spinner, this);
        popup = new ListPopupWindow(getContext());
        popup.setAnchorView(findViewById(R.id.spinner_view));
        // The cast truncates density before multiplying, so 2.75 gives 400, and 1.5 gives 200,
        // which is raised to the 400 minimum.
        int popupHeight = (int) AccountUtils.density * 200;
        if (popupHeight < 400) {
            popupHeight = 400;
        }
        popup.setHeight(popupHeight);
        popup.setModal(true);
        editText = (EditText)findViewById(R.id.spinner_view);
        final View rootView = findViewById(R.id.root_view);
        editText.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                        int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Returns when the size is unchanged or the new width or height is zero or less,
                // so a move without a resize also returns here.
                if ((top - bottom == oldTop - oldBottom) &&
                        (left - right == oldLeft - oldRight) || right - left <= 0 || bottom - top <= 0) {
                    return;
                }
                if (popup != null && popup.isShowing()) {
                    // Posted so the reopen happens after layout finishes. The popup may have
                    // closed by then, hence the second check, and any error while reopening is
                    // ignored.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (popup != null && popup.isShowing()) {
                                    popup.dismiss();
                                    popup.show();
                                    rootView.requestFocus();
                                }
                            } catch (Throwable ignore) {}
                        }
                    });
                }
            }
        });
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) AppContainer.instance.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                int width = findViewById(R.id.spinner_view).getWidth();
                if (!TabletChecker.isTablet(getContext()) &&
                        LangUtils.contains(getId(), new int[]{R.id.user_credit_card_country, R.id.payment_credit_card_expire_month})) {
                    // On phones these two fields get a popup 1.6 times the field width, so 300 px
                    // becomes 480.
                    width = (int)(width * 1.6D);
                }
                popup.setWidth(width);
                popup.show();
                // Moving focus to the root view makes its listener report true; the dismiss
                // listener later clears that focus and reports false.
                rootView.requestFocus();
            }
        });
        rootView.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (focusChangeListener != null) {
                    focusChangeListener.onFocusChange(EditTextSpinner.this, hasFocus);
                }
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (focusChangeListener != null) {
                    rootView.clearFocus();
                    focusChangeListener.onFocusChange(EditTextSpinner.this, false);
                }
            }
        });
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectionListener != null) {
                    // The listener runs before setSelection, so during the callback
                    // getSelectedItemPosition still returns the previous index.
                    selectionListener.onItemClick(parent, view, position, id);
                }
                setSelection(position);
                popup.dismiss();
            }
        });
    }

    public T getSelectedItem() {
        return items.get(selectedPosition);
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    public void setAdapter(ArrayAdapter<T> adapter, List<T> items) {
        popup.setAdapter(adapter);
        this.items = items;
        // Resets the selection to the first item of the new list.
        setSelection(0);
    }

    public void setItemText(int position) {
        T item = items.get(position);
        // A null item keeps the previous text in the field.
        if (item != null) {
            editText.setText(item.toString());
        }
    }

    public void setItems(ArrayList<T> items) {
        this.items = items;
        popup.setAdapter(new ArrayAdapter<T>(AppContainer.instance.getAppContext(), android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView)super.getView(position, convertView, parent);
                // Rows are drawn with opaque black text and ellipsized at the end.
                textView.setTextColor(0xff000000);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                return textView;
            }
        });
    }

    @Override
    public void setOnFocusChangeListener(android.view.View.OnFocusChangeListener listener) {
        // Stored instead of being set on this view, so the listener receives only the events
        // routed from the root view and the popup.
        focusChangeListener = listener;
    }

    public void setOnSelectionListener(AdapterView.OnItemClickListener listener) {
        selectionListener = listener;
    }

    public void setSelection(int position) {
        try {
            setItemText(position);
            selectedPosition = position;
        } catch (IndexOutOfBoundsException ignore) {
            setItemText(0);
            selectedPosition = 0;
        }
    }
}
