package unnamed;

public final class DataBuffer
{
    public byte[] bytes = null;
    public int width;
    public int lastIndex;
    public int lastMark;
    public int x;
    public int y;

    public DataBuffer()
    {
        this.clear();
    }

    /**
     * Leaves the state of a new instance: no array, zero width and position, and both markers at
     * -1.
     */
    public final void clear()
    {
        if (this.bytes != null) {
            this.bytes = null;
        }
        this.width = 0;
        this.lastIndex = -1;
        this.lastMark = -1;
        this.x = 0;
        this.y = 0;
    }
}
