package com.evsanor.pressreader.android.publications.model

import app.drafts.Draft
import com.evsanor.pressreader.android.core.catalog.CatalogEntry

/**
 * The document a featured title stands for: its own draft, or one built from its cid, title and
 * reading direction (as the catalogue cell opens a document without a draft).
 */
fun CatalogEntry.toFeaturedDocument(): Draft.DraftData =
    documentDraft ?: Draft.DraftData(cid, title ?: "", null, if (rightToLeft) "RTL" else "LTR", null, null, null)
