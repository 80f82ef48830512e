package app.products

/** A product offered for a book; a price of exactly 0 marks the free one. */
class Product(val price: Float)
