package bookmodel

/**
 * Whether the user may read a book. Only Free opens it directly; Sectioned first needs its product
 * checked out, Paid and Expired never open.
 */
sealed class ContentAvailability {
    object Free : ContentAvailability()
    class Sectioned(val section: BookPurchaseProduct) : ContentAvailability()
    object Paid : ContentAvailability()
    object Expired : ContentAvailability()
}
