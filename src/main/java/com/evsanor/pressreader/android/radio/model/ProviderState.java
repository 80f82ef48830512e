package com.evsanor.pressreader.android.radio.model;

/** A radio provider's state, sent when its tracks are known. */
public enum ProviderState {
    READY,
    EMPTY
}
