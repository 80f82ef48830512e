package com.evsanor.pressreader.android.core.analytics.customprofiles;

import logging.Logger2;
import timber.log.Timber;

/**
 * Where a failed profile load ends: the error is only logged, since profiles are optional for
 * reading. Callers hand in either a Timber tree or the app's Logger2.
 */
public final class ProfileErrorLogger {
    public final Timber.Tree tree;

    public ProfileErrorLogger(Timber.Tree tree) {
        this.tree = tree;
    }

    public ProfileErrorLogger(Logger2.Companion logger) {
        this.tree = null;
    }

    public void log(Throwable error) {
        if (tree != null) {
            tree.e(error);
        } else {
            Logger2.log(error);
        }
    }
}
