/*
 * Holds ten integer values, two arrays of records (Entry and Pair) and an index array, and keeps
 * byteSize as a running tally of the bytes those ints occupy, counting 4 per int. allocate builds
 * the arrays, reset restores defaults and recomputes the tally, releaseArrays drops the arrays and
 * subtracts their share, and copyFrom and copyTo make a deep copy in either direction. After
 * allocate or a copy, pairs and indices have the same length.
 */
package unnamed;

public class StateBuffer {
    public Entry[] entries = null;
    public Pair[] pairs = null;
    public int[] indices = null;
    public int flagsA;
    public int flagsB;
    public int valueA;
    public int valueB;
    /**
     * These counts bound the loops; reset reloads them from the array lengths, while releaseArrays
     * leaves them unchanged.
     */
    public int entryCount;
    public int indexCount;
    public int valueC;
    public int valueD;
    public int valueE;
    public int valueF;
    /**
     * Running byte tally: 40 for the ten scalar ints, plus each record's own byteSize and 4 per
     * index.
     */
    public int byteSize;

    public StateBuffer() {
        reset();
    }

    /**
     * Drops all three arrays and subtracts their share from byteSize, so a buffer at 204 after
     * allocate(2, 3) goes back to 40; entryCount and indexCount keep their old values.
     */
    public void releaseArrays() {
        if (this.entries != null) {
            int length = this.entries.length;
            for (int i = 0; i < length; i++) {
                if (this.entries[i] != null) {
                    this.byteSize -= this.entries[i].byteSize;
                    this.entries[i] = null;
                }
            }
            this.entries = null;
        }
        if (this.pairs != null) {
            int length = this.pairs.length;
            for (int i = 0; i < length; i++) {
                if (this.pairs[i] != null) {
                    this.byteSize -= this.pairs[i].byteSize;
                    this.pairs[i] = null;
                }
            }
            this.pairs = null;
        }
        if (this.indices != null) {
            this.byteSize -= this.indices.length * 4;
            this.indices = null;
        }
    }

    /**
     * Frees any old arrays first so their bytes are not counted twice, then builds fresh records
     * and an identity index list 0..n-1. After the constructor, allocate(2, 3) gives 40 + 2 × 28 +
     * 3 × (32 + 4) = 204. A negative count throws NegativeArraySizeException; zero gives empty
     * arrays.
     */
    public void allocate(int entryCount, int indexCount) {
        releaseArrays();
        this.entryCount = entryCount;
        this.indexCount = indexCount;
        this.entries = new Entry[entryCount];
        this.pairs = new Pair[indexCount];
        this.indices = new int[indexCount];
        for (int i = this.entryCount - 1; i >= 0; i--) {
            this.entries[i] = new Entry();
            this.byteSize += this.entries[i].byteSize;
        }
        for (int i = indexCount - 1; i >= 0; i--) {
            this.pairs[i] = new Pair();
            this.byteSize += this.pairs[i].byteSize;
            this.indices[i] = i;
            this.byteSize += 4;
        }
    }

    /**
     * Deep copy: new Entry and Pair objects are created and filled field by field, so later
     * changes to other do not reach this buffer. The arrays are sized by other's counts, and
     * byteSize is taken from other rather than recomputed.
     */
    public void copyFrom(StateBuffer other) {
        releaseArrays();
        // reset runs here with the arrays already null, so it only zeroes the scalars and sets the
        // tally to 40 before the values below overwrite them.
        reset();
        this.entries = new Entry[other.entryCount];
        this.pairs = new Pair[other.indexCount];
        this.indices = new int[other.indexCount];
        for (int i = other.entryCount - 1; i >= 0; i--) {
            this.entries[i] = new Entry();
            this.entries[i].copyFrom(other.entries[i]);
        }
        for (int i = other.indexCount - 1; i >= 0; i--) {
            this.pairs[i] = new Pair();
            this.pairs[i].copyFrom(other.pairs[i]);
            this.indices[i] = other.indices[i];
        }
        this.flagsA = other.flagsA;
        this.flagsB = other.flagsB;
        this.valueA = other.valueA;
        this.valueB = other.valueB;
        this.entryCount = other.entryCount;
        this.indexCount = other.indexCount;
        this.valueC = other.valueC;
        this.valueD = other.valueD;
        this.valueE = other.valueE;
        this.valueF = other.valueF;
        this.byteSize = other.byteSize;
    }

    /**
     * Mirror of copyFrom that writes this buffer into other, releasing other's old arrays first.
     */
    public void copyTo(StateBuffer other) {
        other.releaseArrays();
        other.reset();
        other.entries = new Entry[this.entryCount];
        other.pairs = new Pair[this.indexCount];
        other.indices = new int[this.indexCount];
        for (int i = this.entryCount - 1; i >= 0; i--) {
            other.entries[i] = new Entry();
            other.entries[i].copyFrom(this.entries[i]);
        }
        for (int i = this.indexCount - 1; i >= 0; i--) {
            other.pairs[i] = new Pair();
            other.pairs[i].copyFrom(this.pairs[i]);
            other.indices[i] = this.indices[i];
        }
        other.flagsA = this.flagsA;
        other.flagsB = this.flagsB;
        other.valueA = this.valueA;
        other.valueB = this.valueB;
        other.entryCount = this.entryCount;
        other.indexCount = this.indexCount;
        other.valueC = this.valueC;
        other.valueD = this.valueD;
        other.valueE = this.valueE;
        other.valueF = this.valueF;
        other.byteSize = this.byteSize;
    }

    /**
     * Restores every record to its defaults, rebuilds indices as 0..n-1 and recomputes byteSize
     * from scratch. The counts are read back from the array lengths, so reset after allocate(2, 3)
     * again gives 204, and reset with no arrays gives 40.
     */
    public void reset() {
        // every int field counts 4 bytes toward byteSize
        this.byteSize = 0;
        this.flagsA = 0;
        this.byteSize += 4;
        this.flagsB = 0;
        this.byteSize += 4;
        this.valueA = 0;
        this.byteSize += 4;
        this.valueB = 0;
        this.byteSize += 4;
        this.entryCount = this.entries != null ? this.entries.length : 0;
        this.byteSize += 4;
        this.indexCount = this.pairs != null ? this.pairs.length : 0;
        this.byteSize += 4;
        this.valueC = 0;
        this.byteSize += 4;
        this.valueD = 0;
        this.byteSize += 4;
        this.valueE = 0;
        this.byteSize += 4;
        this.valueF = 0;
        this.byteSize += 4;
        if (this.entries != null) {
            for (int i = 0; i < this.entryCount; i++) {
                this.entries[i].reset();
                this.byteSize += this.entries[i].byteSize;
            }
        }
        if (this.pairs != null) {
            for (int i = 0; i < this.indexCount; i++) {
                this.pairs[i].reset();
                this.byteSize += this.pairs[i].byteSize;
            }
        }
        if (this.indices != null) {
            for (int i = this.indexCount - 1; i >= 0; i--) {
                this.indices[i] = i;
                this.byteSize += 4;
            }
        }
    }

    /**
     * Record of seven ints plus its own byte tally and a link to the StateBuffer instance it was
     * created within.
     */
    public class Entry {
        public int key;
        public int fieldA;
        public int fieldB;
        public int fieldC;
        public int fieldD;
        public int fieldE;
        public int fieldF;
        public int byteSize;
        public final StateBuffer owner;

        {
            // The initializer runs on every construction, so a new Entry already holds its
            // defaults and a byteSize of 28.
            this.owner = StateBuffer.this;
            reset();
        }

        /**
         * Copies every field including byteSize, but not owner, which is final and stays with this
         * record's own buffer.
         */
        public void copyFrom(Entry other) {
            this.key = other.key;
            this.fieldA = other.fieldA;
            this.fieldB = other.fieldB;
            this.fieldC = other.fieldC;
            this.fieldD = other.fieldD;
            this.fieldE = other.fieldE;
            this.fieldF = other.fieldF;
            this.byteSize = other.byteSize;
        }

        public void reset() {
            this.byteSize = 0;
            // Only key (-1) and fieldF (108) start non-zero; the seven 4-byte counts give 28.
            this.key = -1;
            this.byteSize += 4;
            this.fieldA = 0;
            this.byteSize += 4;
            this.fieldB = 0;
            this.byteSize += 4;
            this.fieldC = 0;
            this.byteSize += 4;
            this.fieldD = 0;
            this.byteSize += 4;
            this.fieldE = 0;
            this.byteSize += 4;
            this.fieldF = 108;
            this.byteSize += 4;
        }
    }

    /**
     * Same pattern as Entry with an eighth int, so its tally is 32 bytes.
     */
    public class Pair {
        public int key;
        public int fieldA;
        public int fieldB;
        public int fieldC;
        public int fieldD;
        public int fieldE;
        public int fieldF;
        public int fieldG;
        public int byteSize;
        public final StateBuffer owner;

        {
            this.owner = StateBuffer.this;
            reset();
        }

        /**
         * Copies all fields and byteSize; owner stays with the new Pair's enclosing buffer.
         */
        public void copyFrom(Pair other) {
            this.key = other.key;
            this.fieldA = other.fieldA;
            this.fieldB = other.fieldB;
            this.fieldC = other.fieldC;
            this.fieldD = other.fieldD;
            this.fieldE = other.fieldE;
            this.fieldF = other.fieldF;
            this.fieldG = other.fieldG;
            this.byteSize = other.byteSize;
        }

        public void reset() {
            this.byteSize = 0;
            // Only key starts non-zero, at -1; the eight counts give 32.
            this.key = -1;
            this.byteSize += 4;
            this.fieldA = 0;
            this.byteSize += 4;
            this.fieldB = 0;
            this.byteSize += 4;
            this.fieldC = 0;
            this.byteSize += 4;
            this.fieldD = 0;
            this.byteSize += 4;
            this.fieldE = 0;
            this.byteSize += 4;
            this.fieldF = 0;
            this.byteSize += 4;
            this.fieldG = 0;
            this.byteSize += 4;
        }
    }
}
