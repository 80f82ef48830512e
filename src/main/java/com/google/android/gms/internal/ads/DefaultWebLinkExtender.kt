package com.google.android.gms.internal.ads

import app.util2.WebLinkExtender

/**
 * The app's own default web-link extender (it only sits under this package): links are left as
 * they are until an edition sets its own extender.
 */
class DefaultWebLinkExtender : WebLinkExtender
