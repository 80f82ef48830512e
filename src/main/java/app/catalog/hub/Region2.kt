package app.catalog.hub

/**
 * What the catalog screen shows; Reset drops the shown collections so they are loaded again.
 */
sealed class Region2 {
    class Reset : Region2()
}
