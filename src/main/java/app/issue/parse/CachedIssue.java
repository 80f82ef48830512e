/*
 * Issue whose files are resolved inside the cache directory under issues/<issueId>/, and whose
 * layout is loaded lazily on a background scheduler.
 */
package app.issue.parse;

import java.io.File;

public final class CachedIssue extends LibraryIssue
{
    @Override
    public File pdnFile()
    {
        // For issueId 42 this yields issues/42/42.pdn beneath cacheDir(true); the layout and pages
        // paths share the same issue folder.
        return new File(cacheDir(true), "issues/" + issueId + "/"  + issueId + ".pdn" );
    }

    @Override
    public File layoutFile()
    {
        return new File(cacheDir(true), "issues/" + issueId + "/layout");
    }

    @Override
    public File pagesFile()
    {
        return new File(cacheDir(true), "issues/" + issueId + "/pages");
    }

    @Override
    public io.reactivex.Single loadLayout(boolean forceReload)
    {
        // Nothing runs until subscription; each subscriber then runs PageCountLoader on the
        // computation scheduler, which fills issueLayout and pageCount on this issue.
        return new io.reactivex.internal.operators.single.SingleFromCallable<>(new PageCountLoader(this, forceReload)).subscribeOn(io.reactivex.schedulers.Schedulers.computation());
    }
}
