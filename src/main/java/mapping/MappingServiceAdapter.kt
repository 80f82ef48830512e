package mapping

import com.evsanor.pressreader.android.core.ServiceManager

/** The mapping service's way to the app's services: it reaches them through the service manager. */
class MappingServiceAdapter(val serviceManager: ServiceManager)
