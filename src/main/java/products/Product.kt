package products

/** A product the account holds on its service (a subscription or bundle), which it may cancel. */
class Product(
    // The service's id for it; cancelling sends it back.
    val id: Int,
)
