package mapping

import analytics2.AnalyticsAdapterHolder
import app.di.providers.GeneralInfo
import com.evsanor.pressreader.android.core.ServiceManager

/** Joins the mapping controller to the app's general info, services and offline analytics store. */
class MappingCoordinator(
    val controller: MappingController,
    val generalInfo: GeneralInfo,
    val serviceManager: ServiceManager,
    val analytics: AnalyticsAdapterHolder
)
