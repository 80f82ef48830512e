package results

/** The state of a load that found nothing; such results are dropped. */
object EmptyState
