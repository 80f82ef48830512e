package app.products

/** What a product lookup found: the product, products none of which fit, or no products at all. */
sealed class ProductState {
    class Found(val product: Product) : ProductState()

    object Unavailable : ProductState()

    object NoProducts : ProductState()
}
