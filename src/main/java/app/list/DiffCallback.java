/*
 * Two equality checks against another object: same item, and same contents.
 */
package app.list;

public interface DiffCallback {

    public boolean areItemsTheSame(Object other);

    public boolean areContentsTheSame(Object other);
}
