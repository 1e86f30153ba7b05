/*
 * Keeps one id and its bytes, so a repeated request for the same id skips the class-path read;
 * openStream and readByte build on readBytes.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the game's resources from the class path: resource id N is the file /res/N. The bytes of
 * the last resource read are cached until clearResources.
 */
final class ResourceLoader {

	private int cachedId = -1;
	private byte[] cached;

	final synchronized byte[] readBytes(int id) {
		if (id == cachedId) {
			return cached;
		}
		byte[] data = null;
		InputStream in = getClass().getResourceAsStream("/res/" + id);
		if (in != null) {
			try {
				byte[] buf = new byte[4096];
				int total = 0;
				int n;
				// Reads into the free tail of buf; when it fills exactly, it doubles, 4096 to
				// 8192, so the next read always has room.
				while ((n = in.read(buf, total, buf.length - total)) > 0) {
					total += n;
					if (total == buf.length) {
						byte[] bigger = new byte[buf.length * 2];
						System.arraycopy(buf, 0, bigger, 0, total);
						buf = bigger;
					}
				}
				data = new byte[total];
				System.arraycopy(buf, 0, data, 0, total);
				in.close();
			} catch (IOException e) {
				data = null;
			}
		}
		// A missing or failed resource is cached as null too, so the same id again returns null
		// without retrying.
		cachedId = id;
		cached = data;
		return data;
	}

	final DataInputStream openStream(int id) {
		byte[] data = readBytes(id);
		// A null result becomes an empty stream.
		return new DataInputStream(new ByteArrayInputStream(data == null ? new byte[0] : data));
	}

	final byte readByte(int id) {
		byte[] data = readBytes(id);
		return data == null || data.length == 0 ? 0 : data[0];
	}

	final synchronized void clearResources() {
		cachedId = -1;
		cached = null;
	}
}
