/*
 * Turns any Throwable into an empty article list and discards the error.
 */
package app.homefeed2

import lq.Article

public class EmptyOnError : io.reactivex.functions.Function<Throwable, List<Article>> {
	override fun apply(it: Throwable): List<Article> {
		return emptyList()
	}
}
