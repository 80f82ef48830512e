package ll

/**
 * The container's handle on the storage that downloaded issues are kept in. Only AppContainer
 * holds it (storageRef); the storage itself is reached through StorageUtils.
 */
class DownloadedStorageController
