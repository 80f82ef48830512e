package mapping

import analytics.ScreenListener

/**
 * The mapping service's place among the trackers: it takes the tracker calls App's registry sends
 * and, like every ScreenListener, ignores those it does not override.
 */
class MappingRouter(
    val controller: MappingController,
    val coordinator: MappingCoordinator
) : ScreenListener
