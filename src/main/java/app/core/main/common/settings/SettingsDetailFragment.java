/*
 * Builds one Settings section as a plain vertical list made in code: a title, then the rows for
 * that section. The section comes from the "section" argument that newInstance sets, or else from
 * the selection of the SettingsMenuFragment in R.id.fragment_menu. Each toggle starts from the
 * user's stored value and writes every change back at once. There is no save step.
 */
package app.core.main.common.settings;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.Settings;
import com.evsanor.pressreader.android.core.Service;

import app.di.providers.AppSettings;
import app.di2.AppContainer;

/**
 * One section of Settings: the "section" argument (1-6, as in Settings.sectionIds), or without it
 * the section chosen in the menu beside it. Each row reads and writes the user's settings.
 */
public class SettingsDetailFragment extends Fragment {

    /**
     * The argument wins over the menu in getSection, so a fragment made here always shows this
     * section, whatever the menu selects later.
     */
    public static SettingsDetailFragment newInstance(int section) {
        SettingsDetailFragment fragment = new SettingsDetailFragment();
        Bundle args = new Bundle();
        args.putInt("section", section);
        fragment.setArguments(args);
        return fragment;
    }

    /** The title of section 1-6; 6 is the developer section. */
    public static int titleOf(int section) {
        // Any number not listed, including 1, gets the general title. An unknown section therefore
        // still shows a title.
        switch (section) {
            case 2: return R.string.settings_section_reading;
            case 3: return R.string.settings_section_downloads;
            case 4: return R.string.settings_section_account;
            case 5: return R.string.settings_section_about;
            case 6: return R.string.settings_section_developer;
            default: return R.string.settings_section_general;
        }
    }

    /** The section shown: the argument, or the menu's choice (open_section picks it first). */
    public int getSection() {
        if (getArguments() != null && getArguments().containsKey("section")) {
            return getArguments().getInt("section");
        }
        // Without an argument, the menu's selected index is read. When no SettingsMenuFragment is
        // in the menu slot, index 0 is used.
        Fragment menu = getParentFragmentManager().findFragmentById(R.id.fragment_menu);
        int index = menu instanceof SettingsMenuFragment ? ((SettingsMenuFragment) menu).selectedSection : 0;
        // The index is clamped to the array, then mapped to a section number. With 6 entries and
        // an index of 9, min(9, 5) gives sectionIds[5]. An index of -1 becomes sectionIds[0].
        return Settings.sectionIds[Math.max(0, Math.min(index, Settings.sectionIds.length - 1))];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        AppSettings settings = AppContainer.getInstance().getUserSettings();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // 16dp in pixels, truncated. At a density of 1.5 this is 24px on every side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        int section = getSection();
        TextView title = new TextView(context);
        title.setText(titleOf(section));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        content.addView(title);
        // A section number outside 1-6 shows only the title, because the default case adds no
        // rows.
        switch (section) {
            case 1: {
                String version = "";
                try {
                    // If the lookup throws, version stays "". A package without a versionName
                    // gives null, which the next line also turns into "".
                    version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                } catch (Exception e) {
                    // The running package is always there.
                }
                content.addView(text(context, getString(R.string.settings_version, version == null ? "" : version)));
                break;
            }
            case 2: {
                CheckBox smartFlow = toggle(context, R.string.settings_smart_flow, settings.isSmartFlowEnabled());
                // The listener is attached after toggle has set the stored value, so building the
                // row writes nothing. Only the user's taps call the setter.
                smartFlow.setOnCheckedChangeListener((v, checked) -> settings.setSmartFlowEnabled(checked));
                content.addView(smartFlow);
                break;
            }
            case 3: {
                CheckBox wifiOnly = toggle(context, R.string.settings_wifi_only, settings.isWifiOnly());
                wifiOnly.setOnCheckedChangeListener((v, checked) -> settings.setWifiOnly(checked));
                content.addView(wifiOnly);
                break;
            }
            case 4: {
                Service service = AppContainer.getInstance().getAppProvider().getCurrentService();
                // The user name is shown only when there is a current service that is not
                // anonymous and has a name. Any other case shows the signed-out text.
                boolean signedIn = service != null && !service.isAnonymous() && service.userName != null;
                content.addView(text(context, signedIn ? service.userName : getString(R.string.settings_signed_out)));
                break;
            }
            case 5: {
                // Shown only where the build names a terms page, as on the about screen.
                if (!AppContainer.getInstance().getAppConfiguration().legalUrls.termsOfUseUrl.isEmpty()) {
                    TextView terms = text(context, getString(R.string.settings_terms));
                    // The terms page opens from the tapped view's context at the moment of the
                    // tap.
                    terms.setOnClickListener(v -> AppContainer.getInstance().getNavigationController().openTermsAndConditions(v.getContext()));
                    content.addView(terms);
                }
                break;
            }
            case 6: {
                CheckBox debug = toggle(context, R.string.settings_debug_mode, settings.isDebugModeActive());
                debug.setOnCheckedChangeListener((v, checked) -> settings.setDebugModeActive(checked));
                content.addView(debug);
                break;
            }
            default:
                break;
        }
        return content;
    }

    /**
     * A body row: 16sp text, scaled by the user's font size. The section title is 20sp.
     */
    private static TextView text(Context context, CharSequence value) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        return view;
    }

    /**
     * The box is checked before any listener exists, so this initial state reaches no setter.
     */
    private static CheckBox toggle(Context context, int title, boolean checked) {
        CheckBox box = new CheckBox(context);
        box.setText(title);
        box.setChecked(checked);
        return box;
    }
}
