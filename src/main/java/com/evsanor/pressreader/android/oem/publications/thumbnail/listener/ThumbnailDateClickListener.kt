package com.evsanor.pressreader.android.oem.publications.thumbnail.listener

import android.view.View
import app.di2.AppContainer
import app.navigation.Router
import com.evsanor.pressreader.android.oem.publications.thumbnail.model.ThumbnailModel

/** The date under a cover: opens the publication, where its other issues are listed. */
class ThumbnailDateClickListener(private val view: View, private val model: ThumbnailModel) : View.OnClickListener {
    override fun onClick(v: View) {
        AppContainer.getInstance().router.openPublication(Router.Lookup.findRouterFragment(view.context), model.item.cid)
    }
}
