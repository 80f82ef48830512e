package app.filter

/**
 * A filter popup the catalogue screens are asked to open, posted through their LiveData; each
 * kind carries the filter being edited, its own choices and the view it is anchored to.
 */
abstract class BaseFilterPopup
