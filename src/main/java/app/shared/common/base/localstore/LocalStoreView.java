package app.shared.common.base.localstore;

/**
 * The store's first page (the hub of sections on phones, of rows on tablets, or the Conductor
 * page that hosts them); the screen tells it by this type apart from its list pages.
 */
public interface LocalStoreView {
}
