package com.evsanor.pressreader.android.core.analytics.customprofiles;

import io.reactivex.functions.Consumer;

/** The error side of a profile subscription: hands the failure to its ProfileErrorLogger. */
public final class ProfileErrorConsumer implements Consumer<Throwable> {
    public final int kind;
    public final ProfileErrorLogger logger;

    public ProfileErrorConsumer(int kind, ProfileErrorLogger logger) {
        this.kind = kind;
        this.logger = logger;
    }

    @Override
    public void accept(Throwable error) {
        logger.log(error);
    }
}
