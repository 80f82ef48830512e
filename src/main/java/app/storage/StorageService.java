package app.storage;

import app.common.ResourceManager;
import app.di.providers.AppConfiguration;
import app.issue.parse.ReadingEvents;

/** Local storage of downloaded content: the configuration, the reading events it records, the app's resources. */
public final class StorageService {
    public final AppConfiguration appConfiguration;
    public final ReadingEvents readingEvents;
    public final ResourceManager resourceManager;

    public StorageService(AppConfiguration appConfiguration, ReadingEvents readingEvents, ResourceManager resourceManager) {
        this.appConfiguration = appConfiguration;
        this.readingEvents = readingEvents;
        this.resourceManager = resourceManager;
    }
}
