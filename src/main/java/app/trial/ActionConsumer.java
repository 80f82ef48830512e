/*
 * Reacts to a stream value in one of two ways: it reloads trial eligibility with dialogs enabled,
 * or it appends the received article to the shared article queue under the given key.
 */
package app.trial;

import app.issue.Article;

import app.profile.ArticleQueue;

import io.reactivex.functions.Consumer;

// Kind 0 reloads trial eligibility; any other kind queues the article under the given key.
public final class ActionConsumer implements Consumer {
   public final int kind;
   public final Object target;

   public ActionConsumer(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void accept(Object value) {
      switch(this.kind) {
      case 0:
         ((TrialPresenter)this.target).loadEligibility(false);
         return;
      default:
         // Any kind other than 0 requires target to be a String and value to be an Article, or the
         // casts throw ClassCastException.
         String key = (String)this.target;
         Article article = (Article)value;
         ArticleQueue.entries.add(new ArticleQueue.Entry(article, key));
      }
   }
}
