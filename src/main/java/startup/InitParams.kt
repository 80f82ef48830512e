package startup

import app.startup.AppGraph

/**
 * What the application hands AppInitializer. A root graph built beforehand (for example by a
 * test, over its own context) is used as it is; null lets AppInitializer build the app's own.
 */
class InitParams(val graph: AppGraph.AppComponentImpl?)
