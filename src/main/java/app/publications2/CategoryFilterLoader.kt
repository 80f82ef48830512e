package app.publications2

/**
 * Loads what a category filter selects, once per value of its Rx chain; SingleMapper adapts it
 * to an Rx Function.
 */
interface CategoryFilterLoader : (Any?) -> Any?
