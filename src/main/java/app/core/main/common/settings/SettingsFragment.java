package app.core.main.common.settings;

import com.evsanor.arkansas.android.R;

/**
 * Settings on a screen too small for two panes: the list of sections alone, a tap opening the
 * section over it (back returns to the list).
 */
public class SettingsFragment extends SettingsMenuFragment {

    @Override
    protected void open(int section) {
        getParentFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, SettingsDetailFragment.newInstance(section))
                .addToBackStack(null)
                .commit();
    }
}
