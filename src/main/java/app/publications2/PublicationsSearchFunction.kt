package app.publications2

/**
 * A step of the publications search, called once per value of its Rx chain;
 * PublicationsSearchMapper adapts it to an Rx Function.
 */
interface PublicationsSearchFunction : (Any?) -> Any?
