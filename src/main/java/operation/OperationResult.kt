package operation

/**
 * The outcome of an operation on an order (such as a switch the server stores); the order
 * screen's handlers only need to know that it ended.
 */
interface OperationResult
