package app.books2;

/**
 * Error consumer for reading-state events. It logs the error under the "MyLibraryController" tag.
 */
public final class LibraryErrorLogger implements io.reactivex.functions.Consumer {
   @Override
   public final void accept(Object data) {
      Throwable err = (Throwable) data;
      timber.log.Timber.a_3 logger = timber.log.Timber.a;
      logger.n("MyLibraryController");
      logger.d(err);
   }
}
