package app.api

/** A step that, given a value, loads what follows from it as an ObservableSource (ProductMapper). */
interface ObservableLoader : (Any?) -> Any?
