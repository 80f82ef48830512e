package pages;

import modes.ModeParams;

/**
 * The mode parameters of a category or similar-stories flow: such a flow shows no publication of
 * its own, its list screen carries the section.
 */
public final class CategoryPage extends ModeParams {
}
