package app.diff;

import app.list.DiffCallback;

/**
 * DiffCallback with no members of its own.
 */
public interface ItemDiffer extends DiffCallback {
}
