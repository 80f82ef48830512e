package events

/**
 * Posted when what the local store filters depend on changes (a permission granted, the location
 * known), so the hub rebuilds its top-level filters.
 */
class FiltersEvent
