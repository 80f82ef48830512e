package app.core.base.common.shared.model.catalog;

/** Which screen a catalogue request comes from, so the catalogue can apply that screen's rules. */
public enum FilterSource {
    LOCAL_STORE
}
