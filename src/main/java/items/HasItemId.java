/*
 * Contract for objects that expose a long identifier through getItemId.
 */
package items;

public interface HasItemId {
    long getItemId();
}
