package bookmodel

/**
 * A product that unlocks a book, handed back to the purchase source at checkout. Its users only pass
 * it along, so it declares no members of its own.
 */
class BookPurchaseProduct
