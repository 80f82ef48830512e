package lm

/** How a list of publications is laid out: cells in a grid, or one row each. */
enum class LayoutMode {
    Grid,
    List
}
