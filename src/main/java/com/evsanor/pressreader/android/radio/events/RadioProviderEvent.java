package com.evsanor.pressreader.android.radio.events;

import com.evsanor.pressreader.android.radio.provider.RadioProvider;

/** Posted on the app's bus when the radio service starts playing from a new provider. */
public final class RadioProviderEvent {
    public final RadioProvider provider;

    public RadioProviderEvent(RadioProvider provider) {
        this.provider = provider;
    }
}
