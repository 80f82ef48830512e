/*
 * Adapts a Kotlin Function1 into an RxJava Function: apply hands each value to
 * LambdaInvoker.invoke together with the wrapped function.
 */
package app.books2;

import app.util.LambdaInvoker;

public final class ArticleMapper implements io.reactivex.functions.Function {
   final kotlin.jvm.functions.Function1 source;

   public ArticleMapper(kotlin.jvm.functions.Function1 source) {
      this.source = source;
   }

   @Override
   public Object apply(Object data) {
      return LambdaInvoker.invoke(this.source, "$tmp0", data, "p0", data);
   }
}
