/*
 * Names threads through NamedThreadFactory and lowers each to priority 1 (Thread.MIN_PRIORITY) so
 * download threads yield to others.
 */
package app.download;

import app.common.TaskExecutor;

public final class DownloadThreadFactory extends TaskExecutor.NamedThreadFactory {

    @Override
    public final Thread newThread(java.lang.Runnable runnable) {
        Thread thread = super.newThread(runnable);
        thread.setPriority(1);
        return thread;
    }

    public DownloadThreadFactory(String name) {
        super(name);
    }
}
