package app.books2;

/**
 * Error consumer for reading-state events. It logs the error under the "MyLibraryController" tag.
 */
public final class LibraryErrorLogger implements vv.e_2 {
   @Override
   public final void accept(Object data) {
      Throwable err = (Throwable) data;
      h20.a_2.a_3 logger = h20.a_2.a;
      logger.n("MyLibraryController");
      logger.d(err);
   }
}
