package com.evsanor.pressreader.android.core.catalog.bundles;

/**
 * A bundle as offered for one title; lists of them are sorted by title.
 */
public final class NewspaperBundleInfo {
    public String title;
}
