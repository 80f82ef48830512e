/*
 * Mutable holder for a raw ArrayList, empty on creation and replaceable.
 */
package profile;

import java.util.ArrayList;

public final class ListHolder {
    public ArrayList items = new ArrayList();
}
