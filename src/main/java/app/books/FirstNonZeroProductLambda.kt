/*
 * Turns a product list into a ProductState wrapped in a Single.
 */
package app.books

import app.products.Product
import app.products.ProductState
import kotlin.jvm.internal.Lambda
import kotlin.Function1
import io.reactivex.Single

object FirstNonZeroProductLambda : Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(products: Any?): Any? {
        products as List<Product>
        // A product priced exactly 0.0f gives Found, a non-empty list without one gives
        // Unavailable, and an empty list gives NoProducts; for example, prices 0.0f and 2.5f give
        // Found for the first.
        val selected = products.firstOrNull { it.price == 0.0f }
        val state = when {
            selected != null -> ProductState.Found(selected)
            products.isNotEmpty() -> ProductState.Unavailable
            else -> ProductState.NoProducts
        }
        return Single.just(state)
    }
}
