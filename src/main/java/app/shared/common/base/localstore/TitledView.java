package app.shared.common.base.localstore;

/** A page of the store's flipper that names itself in the toolbar's title trail. */
public interface TitledView {

    String getTitle();
}
