package unnamed;

public final class DataBuffer
{
    public byte[] bytes = null;
    public int count;
    public int lastIndex;
    public int lastMark;
    public int readOffset;
    public int writeOffset;

    public DataBuffer()
    {
        this.clear();
    }

    /**
     * Leaves the state of a new instance: no array, zero count and offsets, and both markers at
     * -1.
     */
    public final void clear()
    {
        if (this.bytes != null) {
            this.bytes = null;
        }
        this.count = 0;
        this.lastIndex = -1;
        this.lastMark = -1;
        this.readOffset = 0;
        this.writeOffset = 0;
    }
}
