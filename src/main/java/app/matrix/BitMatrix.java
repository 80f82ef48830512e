package app.matrix;

/**
 * A 2D matrix of byte cells. In the methods below x is the column position and y is the row
 * position. The ordering is always x, y. The origin is at the top-left.
 *
 * When printed, cells holding 0 or 1 are shown as digits and any other value as a blank.
 */
public final class BitMatrix
{
    /**
     * The array is indexed by row first, as bits[y][x]. A matrix 3 wide and 2 high holds two rows
     * of three bytes.
     */
    public final int width;
    public final int height;
    public final byte[][] bits;

    public BitMatrix(int width, int height)
    {
        this.bits = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public final byte get(int x, int y)
    {
        return this.bits[y][x];
    }

    public final void set(int x, int y, int value)
    {
        // The int is narrowed to a byte, so only its low 8 bits are kept. For example, 257 is
        // stored as 1.
        this.bits[y][x] = (byte)value;
    }

    public final void setBoolean(int x, int y, boolean value)
    {
        this.bits[y][x] = value ? (byte)1 : (byte)0;
    }

    @Override
    public final String toString()
    {
        int rowSize = this.width;
        int height = this.height;
        // Each cell prints as two characters. A row of cells 0, 1 and 7 prints as " 0 1  "
        // followed by a newline.
        StringBuilder result = new StringBuilder(2 * rowSize * height + 2);

        for (int y = 0; y < height; y++)
        {
            byte[] bitsOfRow = this.bits[y];

            for (int x = 0; x < rowSize; x++)
            {
                byte bit = bitsOfRow[x];
                switch(bit)
                {
                    case 0:
                        result.append(" 0");
                        break;
                    case 1:
                        result.append(" 1");
                        break;
                    default:
                        result.append("  ");
                        break;
                }
            }

            result.append('\n');
        }

        return result.toString();
    }
}
