/*
 * Builds the sign-up form, or in update mode only its email-consent part, and reports the user's
 * choices to analytics and to a listener. All three constructors run setup, which reads the
 * update_mode attribute, inflates the layout and turns HTML strings into clickable text. Setup
 * also wires the two consent checkboxes, an optional master checkbox that drives both, and an
 * optional arrow that expands their container. The touched flags record whether a consent box has
 * changed, so the create button can label each choice as a default or a user choice. Outside
 * update mode, the country of the current service's region can preselect consent, and any region
 * load started for that is held in disposables and cleared on detach.
 */
package com.evsanor.pressreader.android.view;

import app.di2.AppContainer;
import session.CurrentSession;
import utils.TextInputUtils;
import app.base.shared.lib.platform.RegionInfo;
import com.evsanor.arkansas.android.R;
import app.base.shared.lib.ui.AccountFormView;
import app.base.shared.lib.utils.text.LinkClickMovementMethod;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.Service;

import java.util.Locale;

public class CreateAccountView extends LinearLayout implements AccountFormView {

    /**
     * Holds the region load started in setup; it is cleared in onDetachedFromWindow so a late
     * result is dropped.
     */
    public io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    public CreateAccountListener listener;
    public CheckBox promoCheckBox;
    public CheckBox serviceCheckBox;
    public CheckBox communicationCheckBox;
    /**
     * Set by the promo and service checkbox listeners on any state change, including changes
     * driven by the master checkbox; applyCountryDefaults restores both flags after its own
     * changes.
     */
    public boolean promoTouched;
    public boolean serviceTouched;

    public CreateAccountView(Context context) {
        super(context);
        setup(context, null);
    }

    public CreateAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs);
    }

    public CreateAccountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context, attrs);
    }

    public interface CreateAccountListener {
        void onCreateAccount();

        void onSignIn();
    }

    public String getViewTitle() {
        return getContext().getString(R.string.account_name);
    }

    public final void setup(Context context, AttributeSet attrs) {
        boolean updateMode = false;
        // update mode, layout without user, email and password fields
        if (attrs != null) {
            // Only read when attributes are given, so a view built in code without attributes is
            // never in update mode.
            TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.CreateAccountView);
            updateMode = styledAttributes.getBoolean(R.styleable.CreateAccountView_update_mode, false);
            styledAttributes.recycle();
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.create_account_view, this);

        TextView userAgreeTextView = (TextView) findViewById(R.id.user_agree_text);
        userAgreeTextView.setMovementMethod(app.util2.LinkHandlers.Factory.create(context));
        Spannable userAgree = (Spannable) Html.fromHtml(getStringResource(R.string.registration_agree_text));
        URLSpanNoUnderline.removeUnderlines(userAgree);
        userAgreeTextView.setText(userAgree);

        TextView createUserHeader = (TextView) findViewById(R.id.create_user_header);
        // Any link clicked in the header goes to listener.onSignIn, whatever its URL.
        createUserHeader.setMovementMethod(LinkClickMovementMethod.create(new LinkClickMovementMethod.OnLinkClickListener() {
            @Override
            public void onLinkClick(String url) {
                listener.onSignIn();
            }
        }));
        Spannable signIn = (Spannable) Html.fromHtml(AppContainer.instance.getAppContext().getString(R.string.sign_in_now));
        URLSpanNoUnderline.removeUnderlines(signIn);
        createUserHeader.setText(signIn);

        promoCheckBox = (CheckBox)findViewById(R.id.user_email_promo);
        // Each consent label shows its title, then on a second line a description wrapped in a
        // font tag that carries the secondary text color.
        promoCheckBox.setText(Html.fromHtml(String.format(Locale.US, "%s<br/><font color=\"%s\">%s</font>",
                getStringResource(R.string.email_communication_promo),
                getResources().getColor(android.R.color.secondary_text_dark),
                getStringResource(R.string.email_communication_promo_description)
        )));
        serviceCheckBox = (CheckBox)findViewById(R.id.user_email_service);
        serviceCheckBox.setText(Html.fromHtml(String.format(Locale.US, "%s<br/><font color=\"%s\">%s</font>",
                getStringResource(R.string.email_communication_account),
                getResources().getColor(android.R.color.secondary_text_dark),
                getStringResource(R.string.email_communication_account_description)
        )));

        // A final copy is needed so the click listener below can read the mode.
        final boolean updateModeCopy = updateMode;
        findViewById(R.id.create_account_process_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean promo = promoCheckBox.isChecked();
                boolean service = serviceCheckBox.isChecked();
                // an untouched checkbox outside update mode reports its state as a default
                boolean defaultValuePromo = !updateModeCopy && !promoTouched;
                boolean defaultValueService = !updateModeCopy && !serviceTouched;
                // For example, promo checked and never touched outside update mode gives
                // "default-on", while the same box after the user toggled it gives "on"; in update
                // mode the value is plain "on" or "off".
                String valuePromo = promo ?
                        (defaultValuePromo ? "default-on" : "on") :
                        (defaultValuePromo ? "default-off" : "off");
                String valueService = service ?
                        (defaultValueService ? "default-on" : "on") :
                        (defaultValueService ? "default-off" : "off");

                AppContainer.instance.analytics.trackEvent("CASL", "SignupPromo", valuePromo, 1);
                AppContainer.instance.analytics.trackEvent("CASL", "SignupService", valueService, 1);

                // Both analytics events are sent on every press, before the listener runs.
                listener.onCreateAccount();
            }
        });
        final ImageView communicationArrow = (ImageView)findViewById(R.id.user_email_communication_arrow);
        if (communicationArrow != null) {
            communicationArrow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    View container = findViewById(R.id.email_promo_container);
                    // Expansion state is read from the container's visibility, so the arrow
                    // rotates from 0 to 180 when opening and back to 0 when closing, over 200 ms.
                    boolean expand = container.getVisibility() == View.GONE;
                    container.setVisibility(expand ? View.VISIBLE : View.GONE);
                    float from = expand ? 0 : 180;
                    float to = expand ? 180 : 0;
                    ObjectAnimator.ofFloat(communicationArrow, "rotation", from, to).setDuration(200).start();
                }
            });
        }
        communicationCheckBox = (CheckBox)findViewById(R.id.user_email_communication);
        if (communicationCheckBox != null) {
            communicationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Setting both boxes fires their own listeners, which mark both as touched.
                    promoCheckBox.setChecked(isChecked);
                    serviceCheckBox.setChecked(isChecked);
                }
            });
            promoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    promoTouched = true;
                    updateCommunicationCheckBox(CreateAccountView.this);
                }
            });
            serviceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    serviceTouched = true;
                    updateCommunicationCheckBox(CreateAccountView.this);
                }
            });
        }

        if (updateMode) {
            findViewById(R.id.new_user_header).setVisibility(View.GONE);
            findViewById(R.id.user_email).setVisibility(View.GONE);
            findViewById(R.id.user_pwd).setVisibility(View.GONE);
            findViewById(R.id.create_account_process_button).setVisibility(View.GONE);
            findViewById(R.id.user_agree_text).setVisibility(View.GONE);
            findViewById(R.id.create_user_header).setVisibility(View.GONE);
            View mainFrame = findViewById(R.id.main_frame_view);
            // The two layouts differ. When main_frame_view exists, only its padding is removed;
            // otherwise the master checkbox and arrow are hidden, the consent container is shown
            // open, and main_frame loses its padding.
            if (mainFrame != null) {
                mainFrame.setPadding(0, 0, 0, 0);
            } else {
                findViewById(R.id.user_email_communication).setVisibility(View.GONE);
                findViewById(R.id.user_email_communication_arrow).setVisibility(View.GONE);
                findViewById(R.id.email_promo_container).setVisibility(View.VISIBLE);
                findViewById(R.id.main_frame).setPadding(0, 0, 0, 0);
            }
        }

        AppContainer.instance.getServiceManager();
        final Service service = CurrentSession.getCurrentService();
        if (!updateMode && service != null) {
            RegionInfo regionInfo = service.regionInfo;
            // load the region when the service has none yet, then preselect consent for its country
            if (regionInfo == null || regionInfo.getCountryCode() == null) {
                // Load errors are ignored and leave the boxes as they are; a successful result is
                // applied on the main thread.
                disposables.add(RegionInfo.load(service)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(response -> applyCountryDefaults(response.getCountryCode()),
                                throwable -> { }));
            }
            RegionInfo currentRegionInfo = service.regionInfo;
            // Applied at once with whatever is already known; when there is no region yet an empty
            // string is passed, which changes nothing, and the async result may apply the defaults
            // later.
            applyCountryDefaults(currentRegionInfo != null ? currentRegionInfo.getCountryCode() : "");
        }
    }

    public int getContentHeight(){
        View mainFrame = findViewById(R.id.main_frame_view);
        // Returns the laid-out height of main_frame_view, which is zero before layout.
        return mainFrame.getHeight();
    }

    public String getUserFullName(){
        // Only the last name is trimmed: "Ann" and " Lee " give "Ann Lee", and an empty last name
        // leaves a trailing space.
        return String.format("%s %s",
                             TextInputUtils.getText(this, R.id.user_first_name),
                             TextInputUtils.getText(this, R.id.user_last_name).trim());
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        disposables.clear();
    }

    public void setListener(CreateAccountListener listener) {
        this.listener = listener;
    }

    public final String getStringResource(int res) {
        return AppContainer.instance.getAppContext().getString(res);
    }

    public final void applyCountryDefaults(String countryCode) {
        // Only the US country code preselects consent; any other code, an empty one or null leaves
        // everything unchanged.
        if ("US".equals(countryCode)) {
            // setChecked fires the listeners that mark the boxes as touched, so the flags are
            // saved here and restored afterwards, keeping the preselection reported as
            // "default-on".
            boolean promoWasTouched = promoTouched;
            boolean serviceWasTouched = serviceTouched;
            promoCheckBox.setChecked(true);
            serviceCheckBox.setChecked(true);
            if (communicationCheckBox != null) {
                communicationCheckBox.setChecked(true);
            }
            promoTouched = promoWasTouched;
            serviceTouched = serviceWasTouched;
            ImageView communicationArrow = (ImageView)findViewById(R.id.user_email_communication_arrow);
            if (communicationArrow != null) {
                // Simulates an arrow tap, which toggles the consent container, so a collapsed
                // container opens to show the preselected boxes.
                communicationArrow.performClick();
            }
        }
    }

    public static void updateCommunicationCheckBox(CreateAccountView view) {
        // Clears the master box only when both boxes are unchecked; checking both again does not
        // recheck it. Unchecking the master here fires its listener, which sets both boxes to
        // false again.
        if (!view.promoCheckBox.isChecked() && !view.serviceCheckBox.isChecked()) {
            view.communicationCheckBox.setChecked(false);
        }
    }
}
