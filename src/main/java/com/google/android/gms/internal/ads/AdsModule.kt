package com.google.android.gms.internal.ads

/**
 * The app's own module of the ads component's mapping bindings (it only sits under this
 * package); NewspaperMapperFactory reads what it needs from the container, so it carries no state.
 */
class AdsModule
