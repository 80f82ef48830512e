package util

/**
 * A screen or service this edition of the app does not have; code tells callers that catch it
 * which kind of refusal it is (0: not in this edition).
 */
class NotSupportedException(message: String, val code: Int) : UnsupportedOperationException(message)
