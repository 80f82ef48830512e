package app.bundles

import app.common.Resource
import app.common.ResourceUtils
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle

/** The bundles a load gave; null until one succeeded (while loading, after an error). */
fun toBundleList(resource: Resource<List<Bundle>>?): List<Bundle>? =
    resource?.takeIf { ResourceUtils.isSuccess(it) }?.data
