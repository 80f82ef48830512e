/*
 * RxJava error consumer that logs each Throwable at debug level through Timber, under the
 * MyLibraryController tag.
 */
package app.books2;

public final class LibraryErrorLogger implements io.reactivex.functions.Consumer {
   @Override
   public final void accept(Object data) {
      Throwable err = (Throwable) data;
      timber.log.Timber.Tree logger = timber.log.Timber.asTree();
      timber.log.Timber.tag("MyLibraryController");
      logger.d(err);
   }
}
