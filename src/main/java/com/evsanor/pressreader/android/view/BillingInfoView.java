/*
 * A billing form for credit card and address details, inflated by init in every constructor and
 * filled later by bind. bind takes saved values from BillingInfoUiData, masks the card number and
 * CVV, and prefills the text fields, expiry spinners and country. It also wires focus chaining,
 * label color animations and the process button. When a card number was saved, editing the holder
 * name or picking an expiry value clears the masked fields, so real data must be typed. validate
 * and populateFields then read the form back into a SparseArray of FormField entries keyed by view
 * id.
 */
package com.evsanor.pressreader.android.view;

import app.client.android.base.core.DeviceUtils;
import app.shared.mobile.core.data.model.Country;
import app.base.core.common.form.FormField;
import app.shared.mobile.core.payment.FormValidator;
import app.shared.mobile.core.payment.PaymentConfig;
import com.evsanor.arkansas.android.R;
import app.di2.AppContainer;
import app.shared.mobile.core.tools.text.CardUtils;
import app.shared.mobile.core.ui.BillingFormView;
import app.shared.mobile.core.ui.FieldFocusListener;
import app.shared.mobile.core.ui.LabelColorUpdateListener;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.registration.BillingInfoUiData;
import com.evsanor.pressreader.android.registration.Subscription;

import java.util.List;

public class BillingInfoView extends LinearLayout implements BillingFormView {

    /**
     * Saved values keyed by view id, after masking; null when bind got no saved data.
     */
    public BillingInfoUiData uiData;
    /**
     * Container of the billing fields; spinner setup, validation and field collection look ids up
     * inside it.
     */
    public View billingDataView;
    /**
     * These four are set only when bind sees a saved card number, and clearMaskedFields relies on
     * them.
     */
    public LabeledEditTextLayout cardNumberLayout;
    public LabeledEditTextLayout cvvLayout;
    public TextView cardNumberView;
    public TextView cvvView;

    public BillingInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BillingInfoView(Context context) {
        super(context);
        init(context, null);
    }

    public BillingInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Changes uiData's map in place: the masked values replace the saved ones, so the caller's
     * object no longer holds the full card number.
     */
    public void bind(final Activity activity, FormValidator validator, BillingInfoUiData uiData, Subscription selectedSubscription, boolean creditCardUpdate, final BillingProcessListener listener) {
        // mask credit card data
        final String cardNumber;
        if (uiData != null) {
            cardNumber = uiData.fieldValues.get(R.id.payment_credit_card_number);
            // Masking needs at least 16 characters. Example: 4111111111111111 becomes
            // 4111********1111, and the CVV becomes ***. A shorter number is shown as saved.
            if (cardNumber != null && cardNumber.length() >= 16) {
                uiData.fieldValues.put(R.id.payment_credit_card_number,
                        cardNumber.substring(0, 4)
                                + "********" + cardNumber.substring(cardNumber.length() - 4, cardNumber.length())
                );
                uiData.fieldValues.put(R.id.payment_credit_cvv, "***");
            }
            // In update mode the CVV entry is removed, so that field is not prefilled from saved
            // data.
            if (creditCardUpdate) {
                uiData.fieldValues.remove(R.id.payment_credit_cvv);
            }
        } else {
            cardNumber = null;
        }

        this.uiData = uiData;
        validator.setupCountrySpinner(activity, billingDataView, R.id.user_credit_card_country);

        if (this.uiData != null) {
            setTextValue(R.id.payment_credit_card_holder);
            setTextValue(R.id.payment_credit_card_number);
            setTextValue(R.id.payment_credit_cvv);
            setTextValue(R.id.payment_credit_card_street);
            setTextValue(R.id.payment_credit_card_city);
            setTextValue(R.id.payment_credit_card_state);
            setTextValue(R.id.payment_credit_card_zip);

            // Stored expiry year and month go through CardUtils.parseInt with a default of 0;
            // without saved data, both are passed as -1.
            validator.setupExpirySpinners(activity, billingDataView,
                    CardUtils.parseInt(this.uiData.fieldValues.get(R.id.payment_credit_card_expire_year), 0),
                    CardUtils.parseInt(this.uiData.fieldValues.get(R.id.payment_credit_card_expire_month), 0));
            PaymentConfig config = validator.config;
            // Maps the saved country string to a code, then selects the first country whose code
            // or name matches it, ignoring case. With no match, the spinner keeps the selection
            // set up above.
            String countryCode = config.getCountryCode(this.uiData.fieldValues.get(R.id.user_credit_card_country));
            List<Country> coutries = config.getCountries();
            for (int i = 0; i < coutries.size(); i++) {
                if (coutries.get(i).code.equalsIgnoreCase(countryCode) ||
                        coutries.get(i).name.equalsIgnoreCase(countryCode)) {
                    ((EditTextSpinner) billingDataView.findViewById(R.id.user_credit_card_country)).setSelection(i);
                    break;
                }
            }

        } else {
            validator.setupExpirySpinners(activity, billingDataView, -1, -1);
        }

        // Six fields get Enter-key chaining to the next field; zip is not in the list.
        int[] mandatoryFields = {
                R.id.payment_credit_card_holder,
                R.id.payment_credit_card_number,
                R.id.payment_credit_cvv,
                R.id.payment_credit_card_street,
                R.id.payment_credit_card_city,
                R.id.payment_credit_card_state
        };

        for (final int current : mandatoryFields) {
            final LabeledEditTextLayout currentView = (LabeledEditTextLayout) findViewById(current);
            final int nextFocusId = currentView.getNextFocusDownId();
            // -1 is View.NO_ID, meaning the layout sets no next field.
            if (nextFocusId != -1) {
                currentView.getTextView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        ((LabeledEditTextLayout) findViewById(nextFocusId)).getTextView().requestFocus();
                        // Returning false leaves the default editor action handling in place as
                        // well.
                        return false;
                    }
                });
            }
        }

        // The country and both expiry spinners animate their label color on focus changes; year
        // and month share the expiry date label.
        billingDataView.findViewById(R.id.user_credit_card_country).setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                animateLabelColor(BillingInfoView.this, hasFocus, (TextView) billingDataView.findViewById(R.id.user_credit_card_country_label));
            }
        });

        final TextView expireDateLabel = (TextView) billingDataView.findViewById(R.id.payment_credit_card_expire_date_label);
        billingDataView.findViewById(R.id.payment_credit_card_expire_year).setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                animateLabelColor(BillingInfoView.this, hasFocus, expireDateLabel);
            }
        });
        billingDataView.findViewById(R.id.payment_credit_card_expire_month).setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                animateLabelColor(BillingInfoView.this, hasFocus, expireDateLabel);
            }
        });

        findViewById(R.id.billing_info_process_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored when no listener was given.
                if (listener != null) {
                    listener.onProcess();
                }
            }
        });

        // Runs whenever a card number was saved, even one too short to be masked.
        if (cardNumber != null) {
            cardNumberLayout = (LabeledEditTextLayout) findViewById(R.id.payment_credit_card_number);
            cvvLayout = (LabeledEditTextLayout) findViewById(R.id.payment_credit_cvv);
            cardNumberView = cardNumberLayout.getTextView();
            cvvView = cvvLayout.getTextView();

            // FieldFocusListener gets this view; in update mode the CVV gets no listener, since
            // its value was not prefilled.
            cardNumberLayout.setOnFocusChangeListener(new FieldFocusListener(this));
            if (!creditCardUpdate) {
                cvvLayout.setOnFocusChangeListener(new FieldFocusListener(this));
            }
            final TextView holderView = ((LabeledEditTextLayout) findViewById(R.id.payment_credit_card_holder)).getTextView();
            final EditTextSpinner expireYearSpinner = (EditTextSpinner) findViewById(R.id.payment_credit_card_expire_year);
            final EditTextSpinner expireMonthSpinner = (EditTextSpinner) findViewById(R.id.payment_credit_card_expire_month);
            // Any edit of the holder name clears the masked fields once: the watcher removes
            // itself and both spinner listeners before calling clearMaskedFields.
            holderView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    holderView.removeTextChangedListener(this);
                    expireMonthSpinner.setOnSelectionListener(null);
                    expireYearSpinner.setOnSelectionListener(null);
                    clearMaskedFields(BillingInfoView.this);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Picking an expiry year or month does the same and removes both spinner listeners.
            // The holder watcher may still fire later, which only clears fields that still contain
            // '*'.
            expireYearSpinner.setOnSelectionListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    expireMonthSpinner.setOnSelectionListener(null);
                    expireYearSpinner.setOnSelectionListener(null);
                    clearMaskedFields(BillingInfoView.this);
                }
            });
            expireMonthSpinner.setOnSelectionListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    expireMonthSpinner.setOnSelectionListener(null);
                    expireYearSpinner.setOnSelectionListener(null);
                    clearMaskedFields(BillingInfoView.this);
                }
            });
        }

        // The confirmation text template is filled in by the selected subscription and shown only
        // when one is given.
        if (selectedSubscription != null) {
            String explanationText = getContext().getString(R.string.pressreader_7day_trial_2018_ConfirmationBody);
            explanationText = selectedSubscription.format(explanationText);
            TextView explanation = (TextView) findViewById(R.id.explanation);
            explanation.setText(explanationText);
            explanation.setVisibility(VISIBLE);
        }
    }

    /**
     * Final because every constructor calls it. It reads the optional billing_update_mode
     * attribute, false by default. Update mode removes the main_frame padding and hides the
     * process button. Each call records a page view.
     */
    public final void init(Context context, AttributeSet attrs) {
        boolean isUpdateMode = false;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BillingInfoView);
            isUpdateMode = a.getBoolean(R.styleable.BillingInfoView_billing_update_mode, false);
            // The TypedArray must be recycled after its value is read.
            a.recycle();
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.billing_info_view, this);
        billingDataView = findViewById(R.id.billing_data);
        if (isUpdateMode) {
            View mainFrame = findViewById(R.id.main_frame);
            if (mainFrame != null) {
                mainFrame.setPadding(0, 0, 0, 0);
            }
            findViewById(R.id.billing_info_process_button).setVisibility(GONE);
        }
        AppContainer.instance.analytics.trackPage("/pressreader/payment/billing_info");
    }


    /**
     * Requires uiData to be set; a missing key passes null to setText.
     */
    private void setTextValue(int resId) {
        ((LabeledEditTextLayout) findViewById(resId)).getTextView().setText(uiData.fieldValues.get(resId));
    }

    public String getViewTitle() {
        return getContext().getString(R.string.billing_information);
    }

    /**
     * Returns 0 until main_frame has been laid out.
     */
    public int getContentHeight() {
        return findViewById(R.id.main_frame).getHeight();
    }

    /**
     * Gaining focus animates from black to the main green over 500 ms, and losing focus animates
     * back. Each frame's color goes to LabelColorUpdateListener for the given label.
     */
    public static void animateLabelColor(BillingInfoView view, boolean hasFocus, TextView label) {
        int startColor = view.getResources().getColor(R.color.black);
        int endColor = view.getResources().getColor(R.color.pressreader_main_green);
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(),
                hasFocus ? startColor : endColor,
                hasFocus ? endColor : startColor
        );
        colorAnimation.addUpdateListener(new LabelColorUpdateListener(view, label));
        colorAnimation.setDuration(500);
        colorAnimation.start();
    }

    /**
     * Detaches the focus listeners first, then uses post to defer the clearing until after the
     * current event. Only text still containing '*' is cleared, so typed values survive and repeat
     * calls do nothing more. Requires the four card fields set by bind.
     */
    public static void clearMaskedFields(BillingInfoView view) {
        view.cardNumberLayout.setOnFocusChangeListener(null);
        view.cvvLayout.setOnFocusChangeListener(null);
        view.post(() -> {
            if (view.cardNumberView.getText().toString().contains("*")) {
                view.cardNumberView.setText("");
            }
            if (view.cvvView.getText().toString().contains("*")) {
                view.cvvView.setText("");
            }
        });
    }

    /**
     * Card type is checked first: a non-empty number has its dashes removed, so
     * 4111-1111-1111-1111 becomes 4111111111111111 before detectCardType. An unknown type shows an
     * error on the card number and returns false. A known type is stored in the
     * payment_credit_card_type entry, which formFields must contain.
     */
    public boolean validate(Activity activity, SparseArray<FormField> formFields, FormValidator validator) {
        final String cardNumber = DeviceUtils.getText(billingDataView, R.id.payment_credit_card_number);
        if (!CardUtils.isEmpty(cardNumber)) {
            String type = validator.detectCardType(cardNumber.replace("-", ""));
            if (type == null) {
                validator.showError(((LabeledEditTextLayout) findViewById(R.id.payment_credit_card_number)).getTextView(),
                        activity.getString(R.string.error_credit_card_number_not_match));
                return false;
            } else {
                formFields.get(R.id.payment_credit_card_type).value = type;
            }
        }

        // Empty card numbers skip the type check and rely on this check of
        // PaymentConfig.billingFields.
        if (!validator.validate(activity, billingDataView, PaymentConfig.billingFields,
                formFields)) {
            return false;
        }
        return true;
    }

    /**
     * Copies the seven text fields into their entries, then lets the country and expiry entries
     * collect their own values; formFields needs entries for all these ids.
     */
    public void populateFields(SparseArray<FormField> formFields) {
        DeviceUtils.collectFields(formFields, billingDataView,
                R.id.payment_credit_card_holder,
                R.id.payment_credit_card_number,
                R.id.payment_credit_cvv,
                R.id.payment_credit_card_street,
                R.id.payment_credit_card_city,
                R.id.payment_credit_card_state,
                R.id.payment_credit_card_zip);
        formFields.get(R.id.user_credit_card_country).collect(billingDataView);
        formFields.get(R.id.payment_credit_card_expire_year).collect(billingDataView);
        formFields.get(R.id.payment_credit_card_expire_month).collect(billingDataView);
    }

    /**
     * Called when the process button is clicked.
     */
    public interface BillingProcessListener {

        void onProcess();
    }
}
