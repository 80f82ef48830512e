/*
 * Builds the Settings list with one tappable row per entry of Settings.sectionIds, in that order.
 * Tapping a row stores its index in selectedSection, highlights the row and passes the section
 * number to open. By default, open replaces whatever R.id.fragment_container holds with a new
 * detail fragment. The index survives recreation through the saved state. It is restored in
 * onCreate, before onCreateView rebuilds the rows and marks the selected one.
 */
package app.core.main.common.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.Settings;

/**
 * Settings' list of sections (Settings.sectionIds). A tap shows that section in the detail pane
 * beside the list.
 */
public class SettingsMenuFragment extends Fragment {

    /** Index into Settings.sectionIds of the section shown (0-based). */
    public int selectedSection;

    private LinearLayout list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // If the saved state has no such key, the field keeps its current value.
            selectedSection = savedInstanceState.getInt("selectedSection", selectedSection);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < Settings.sectionIds.length; i++) {
            // The loop counter is copied to a final local so each row's click lambda keeps its own
            // index.
            final int index = i;
            TextView item = new TextView(inflater.getContext());
            item.setText(SettingsDetailFragment.titleOf(Settings.sectionIds[i]));
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(v -> select(index));
            list.addView(item);
        }
        // Rows are recreated on every view creation, so the restored selection must be marked
        // again here.
        markSelected();
        return list;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selectedSection", selectedSection);
    }

    public void select(int index) {
        selectedSection = index;
        markSelected();
        // The row index is mapped to the section number that the detail fragment expects. For
        // example, row 0 opens sectionIds[0].
        open(Settings.sectionIds[index]);
    }

    /** Shows the section in the detail pane, in place of the one shown. */
    protected void open(int section) {
        getParentFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, SettingsDetailFragment.newInstance(section))
                .commit();
    }

    private void markSelected() {
        // list is null until onCreateView runs. A select call made before that only stores the
        // index.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            list.getChildAt(i).setActivated(i == selectedSection);
            list.getChildAt(i).setBackgroundColor(i == selectedSection ? 0x22000000 : 0);
        }
    }
}
