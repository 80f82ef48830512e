/*
 * Non-abstract PageItem subclass with no members of its own; VideoPageItem extends it.
 */
package app.issue;

public class BasePageItem extends PageItem {
}
