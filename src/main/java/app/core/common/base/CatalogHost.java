package app.core.common.base;

/**
 * The screen that hosts the catalogue; its name travels with the sign-in intent so the sign-in can
 * go back to the catalogue afterwards.
 */
public interface CatalogHost {
}
