package com.google.android.gms.internal.ads

/**
 * The app's own module of the ads component's network bindings (it only sits under this
 * package); PreviewUseCaseFactory builds from the providers it is given, so it carries no state.
 */
class AdsNetworkModule
