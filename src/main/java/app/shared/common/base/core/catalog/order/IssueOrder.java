package app.shared.common.base.core.catalog.order;

/**
 * Which issue of each title a catalog list shows. The store's sections show the primary one: the
 * title's latest issue.
 */
public enum IssueOrder {
    Primary
}
