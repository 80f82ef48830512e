package selection;

import java.util.ArrayList;
import java.util.List;

import tuples.Quadruple;

/**
 * An issue's listen (radio) preview laid out as rows of cells; each cell holds the four region ids
 * it covers, or null for an empty cell. Row and column getters return inclusive last indices.
 */
public final class RadioItem {
    public final List<List<Quadruple>> rows = new ArrayList<>();

    public int getLastRow() {
        return rows.size() - 1;
    }

    public int getLastColumn(int row) {
        return rows.get(row).size() - 1;
    }

    public Quadruple getItem(int row, int column) {
        List<Quadruple> cells = rows.get(row);
        return column < cells.size() ? cells.get(column) : null;
    }
}
