package com.google.android.gms.internal.ads

/**
 * The app's own handle that NetworkModule.createImageLoader returns once storage, memory and the
 * ping client are built (it only sits under this package). It carries no state: the pipeline's
 * parts stay in NetworkModule's lazies.
 */
class ImageLoaderHandle
