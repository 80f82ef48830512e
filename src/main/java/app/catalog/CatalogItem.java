/*
 * Base type whose updatedAt field starts at -1 until something assigns it.
 */
package app.catalog;

public abstract class CatalogItem {
    public long updatedAt = -1;
}
