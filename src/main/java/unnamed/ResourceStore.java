/*
 * Static front over one shared ResourceLoader that passes reads, stream opening and clearing by
 * integer id to it, and wraps byte ranges as data streams.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResourceStore {

    private static final ResourceLoader store = new ResourceLoader();

    private ResourceStore() {
    }

    public static byte[] readBytes(int id) {
        return store.readBytes(id);
    }

    public static DataInputStream openStream(int id) {
        DataInputStream stream = store.openStream(id);
        // Marks the opening position so callers can reset() back to it where the stream supports
        // marking.
        if (stream.markSupported()) {
            stream.mark(0);
        }

        return stream;
    }

    public static byte readByte(int id) {
        return store.readByte(id);
    }

    public static void clearResources() {
        store.clearResources();
    }

    public static DataInputStream wrapBytes(byte[] data, int offset, int length) {
        // Reads from offset up to offset plus length, capped at the end of the array.
        return new DataInputStream(new ByteArrayInputStream(data, offset, length));
    }

    public static void init() {
    }
}
