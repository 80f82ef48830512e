package app.shared.core.base.dialogs;

import android.content.Context;

import com.evsanor.arkansas.android.R;

import app.di2.AppContainer;

/** The choices of the library's option dialogs, as the labels the dialog lists and their values. */
public final class OptionDialogs {

    private OptionDialogs() {
    }

    /**
     * How many back issues of each title the clean-up keeps. labels[0] is "never delete"; the
     * others are values[i - 1] ("keep N back issues").
     */
    public static final class CleanupOptions {
        public final int[] values = {0, 1, 2, 3, 5, 7, 14, 30};
        public final String[] labels;

        public CleanupOptions() {
            Context context = AppContainer.getInstance().getContext();
            labels = new String[values.length + 1];
            labels[0] = context.getString(R.string.cleanup_never);
            for (int i = 0; i < values.length; i++) {
                labels[i + 1] = context.getString(R.string.keep_back_issues, values[i]);
            }
        }

        /**
         * The label of a stored keep value: "never" for -1, else the largest option not above it
         * (a value stored by another version need not be one of the options).
         */
        public int indexOfLowerBoundary(int keep) {
            if (keep < 0) {
                return 0;
            }
            int index = 1;
            for (int i = 0; i < values.length && values[i] <= keep; i++) {
                index = i + 1;
            }
            return index;
        }
    }
}
