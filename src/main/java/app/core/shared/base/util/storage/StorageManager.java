package app.core.shared.base.util.storage;

import java.io.File;

import app.common.StorageUtils;

/** Where the app keeps the pages it stores for later (the account-created page ...). */
public final class StorageManager {
    public static final StorageManager instance = new StorageManager();

    private StorageManager() {
    }

    /** The page shown once an account was made; the app uses it only when one was stored there. */
    public File getAccountCreatedPage() {
        return new File(StorageUtils.getSubDirectory("pages"), "account_created.html");
    }
}
