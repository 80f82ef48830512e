package app.shared.core.base.platform.status;

/**
 * How a library item's own cover picture (one the item brings instead of the title's cover) is
 * placed on the cell: stretched to the cell's width, height or both, else at its own size, at one
 * of nine places (gravity: the cell of a 3x3 grid, row by row, 0 = top left).
 */
public class LibraryItemStatus {

    public enum SizeMode {
        NONE, WIDTH, HEIGHT, FULL_SIZE
    }

    public SizeMode sizeMode = SizeMode.FULL_SIZE;
    public int gravity;
}
