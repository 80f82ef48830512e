package network

/**
 * The result of a request; data is null when the server had nothing for it.
 */
class Response<T>(val data: T?)
