/*
 * Rx consumer whose action is chosen by kind. Kind 0 receives image size info and queues two
 * thumbnail downloads for a library item, one tracked in the loader's cidTask slot and one in its
 * urlTask slot; any other kind receives a list of articles and shows it in a bookmark dialog.
 * DownloadCompletionCallbackD and DownloadCompletionCallbackE clear those slots when a download is
 * done or re-run the registered task otherwise, and a new task is scheduled only when its slot is
 * empty.
 */
package app.issue.parse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import utils.AccountUtils;
import app.catalog.ImageSizeInfo;
import app.download.DownloadTask;
import app.translation.EditBookmarkDialog;

public final class DispatchingConsumer implements io.reactivex.functions.Consumer
{
    public final int kind;
    public final Object payload;

    public DispatchingConsumer(int kind, Object payload)
    {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void accept(Object value)
    {
        switch (kind)
        {
            // The payload must be a MyLibraryItemDownloader and the value an ImageSizeInfo.
            case 0:
            {
                MyLibraryItemDownloader loader = (MyLibraryItemDownloader) payload;
                ImageSizeInfo info = (ImageSizeInfo) value;

                ArrayList<String> urls;
                DownloadTask task;
                DownloadTask.DownloadListener listener;
                AtomicReference<DownloadTask> ref;

                urls = new ArrayList<>();
                final int whiteCode = AccountUtils.getSizeCode(24);
                // blockingGet waits on the calling thread for the thumbnail URL and rethrows if
                // the Single fails, so no task is created in that case.
                io.reactivex.Single<String> factory = ImageSizeInfo.ThumbnailFactory.create(whiteCode, info.whiteImageId);
                urls.add(factory.blockingGet());

                task = new DownloadTask(10, urls, loader.item.getWhiteDownloadUrl(), loader.item);
                listener = new DownloadCompletionCallbackD(loader);

                task.listener.set(listener);
                ref = loader.cidTask;
                // Only schedule when no other download is already registered
                do
                {
                    // An empty slot is claimed and the task run. If another task already holds the
                    // slot, the loop ends without scheduling; if the claim failed but the slot was
                    // cleared in the meantime, the loop tries again.
                    if (ref.compareAndSet(null, task))
                    {
                        loader.taskExecutor.execute(task);
                        break;
                    }
                }
                while (ref.get() == null);


                // The second download repeats these steps for the colour image, tracked separately
                // in urlTask and finished by DownloadCompletionCallbackE.
                urls = new ArrayList<>();
                final int colorCode = AccountUtils.getSizeCode(24);
                factory =  ImageSizeInfo.ThumbnailFactory.create(colorCode, info.colorImageId);
                urls.add(factory.blockingGet());

                task = new DownloadTask(10, urls, loader.item.getColorDownloadUrl(), loader.item);
                listener = new DownloadCompletionCallbackE(loader);

                task.listener.set(listener);
                ref = loader.urlTask;
                do
                {
                    if (ref.compareAndSet(null, task))
                    {
                        loader.taskExecutor.execute(task);
                        break;
                    }
                }
                while (ref.get() == null);
                break;
            }

            default:
            {
                // The payload must be an EditBookmarkDialog and the value a List of articles.
                EditBookmarkDialog dialog = (EditBookmarkDialog) payload;
                List articles = (List) value;

                // The items are replaced and the change announced before the content is shown, so
                // the dialog never shows the old list.
                dialog.selection.setItems(articles);
                dialog.selection.notifyDataSetChanged();
                dialog.showContent();
                break;
            }
        }
    }
}
