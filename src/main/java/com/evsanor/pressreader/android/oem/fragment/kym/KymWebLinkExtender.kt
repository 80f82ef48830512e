package com.evsanor.pressreader.android.oem.fragment.kym

import android.content.Context
import app.util2.WebLinkExtender
import auth.AppToken
import com.evsanor.pressreader.android.core.ServiceManager

/**
 * The web-link extender of the KyM edition, set on the container in place of the default. It keeps
 * what the edition's web viewer needs to sign its links: the app context, the app token and the
 * services the user is signed in to.
 */
class KymWebLinkExtender(
    val context: Context,
    val appToken: AppToken,
    val serviceManager: ServiceManager
) : WebLinkExtender
