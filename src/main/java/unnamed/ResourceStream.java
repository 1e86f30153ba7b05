/*
 * Reads little-endian values from one of three sources: an in-memory byte array tracked by a
 * BufferCursor, an InputStream, or another ResourceStream that it forwards to. Each open method
 * sets state, source and length together. available, read2, seek and close then switch on state to
 * act on that source. readByte, readShort and readInt are built on read2, and each successful open
 * ends by returning accept(param).
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class ResourceStream {
	// 0 = closed, 1 = byte buffer, 2 = InputStream, 3 = another ResourceStream
	private byte state;
	public Object source;
	private int length;

	/**
	 * Unlike the other open methods, this does not call close first; ResourceStore resources are
	 * cleared only after non-empty data has been taken.
	 */
	public boolean openResource(int resourceId, Object param) {
		byte[] data = ResourceStore.readBytes(resourceId);

		if ((data != null) && (data.length > 0)) {
			source = new BufferCursor(this, null);
			((BufferCursor) source).buf = data;
			((BufferCursor) source).index = 0;
			state = 1;
			length = data.length;
			ResourceStore.clearResources();
			return accept(param);
		} else {
			return false;
		}
	}

	public boolean openBytes(byte[] data, Object param) {
		close();
		if ((data != null) && (data.length > 0)) {
			source = new BufferCursor(this, null);
			((BufferCursor) source).buf = data;
			((BufferCursor) source).index = 0;
			state = 1;
			length = data.length;
			return accept(param);
		} else {
			return false;
		}
	}

	/**
	 * Length is copied once at open, while reads and seeks go through to the other stream's own
	 * position.
	 */
	public boolean openFrom(ResourceStream other, Object param) {
		close();
		if (other != null) {
			state = 3;
			source = other;
			length = other.length;
			return accept(param);
		} else {
			return false;
		}
	}

	public int getLength() {
		return length;
	}

	public int available() {
		switch (state) {
		case 1:
			// Bytes left in the buffer: for example, a 10-byte buffer at index 4 gives 6.
			return ((BufferCursor) source).buf.length - ((BufferCursor) source).index;
		case 2:
			try {
				return ((InputStream) source).available();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return 0;
		case 3:
			return ((ResourceStream) source).available();
		default:
			return 0;
		}
	}

	public void close() {
		try {
			switch (state) {
			case 1:
				((BufferCursor) source).buf = null;
				break;
			case 2:
				((InputStream) source).close();
				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// These resets run even when closing the InputStream throws.
		state = 0;
		source = null;
		length = 0;
	}

	public boolean accept(Object param) {
		return true;
	}

	public int read2(byte[] dest, int count) {
		int read = 0;
		switch (state) {
		case 1:
			// Copies at most the bytes that remain: with 3 left and a count of 5, both read and
			// count become 3, and the index advances by 3.
			read = ((BufferCursor) source).buf.length - ((BufferCursor) source).index;
			if (read > count) {
				read = count;
			} else {
				count = read;
			}

			System.arraycopy(((BufferCursor) source).buf, ((BufferCursor) source).index, dest, 0, count);
			if (read > 0) {
				((BufferCursor) source).index += read;
			}
			break;
		case 2:
			try {
				read = ((InputStream) source).read(dest, 0, count);
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case 3:
			read = ((ResourceStream) source).read2(dest, count);
		}

		return read;
	}

	// mode 0: from start, 1: from end (negative offset), 2: relative to current position
	public void seek(int mode, int offset) {
		switch (state) {
		case 1:
			switch (mode) {
			case 0:
				((BufferCursor) source).index = length > offset ? offset : length;
				break;
			// Offset -2 on length 10 gives index 8; a non-negative offset moves to the end, and an
			// offset past the start clamps to 0.
			case 1:
				((BufferCursor) source).index = offset >= 0 ? length : -offset >= length ? 0
						: length + offset;
				break;
			// Clamps to length when index plus offset reaches past the end.
			case 2:
				((BufferCursor) source).index = length > ((BufferCursor) source).index + offset
						? ((BufferCursor) source).index + offset
						: length;
			}
			break;
		case 2:
			try {
				switch (mode) {
				case 0:
					if (((InputStream) source).markSupported()) {
						((InputStream) source).reset();
						((InputStream) source).skip(offset);
					}
					break;
				case 1:
					((InputStream) source).reset();
					if ((offset < 0) && (-offset < length)) {
						((InputStream) source).skip(length + offset);
					} else {
						((InputStream) source).skip(length);
					}
					break;
				case 2:
					// The current position is length minus available, so a backward move becomes
					// an absolute skip from the mark.
					if (offset < 0) {
						offset += length
								- ((InputStream) source).available();
						((InputStream) source).reset();
					}

					((InputStream) source).skip(offset);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case 3:
			((ResourceStream) source).seek(mode, offset);
		}

	}

	public byte readByte() {
		byte value = 0;
		byte[] single = new byte[1];
		// The count returned is ignored, so if nothing is read, single[0] stays 0 and 0 is
		// returned.
		read2(single, 1);
		value = single[0];
		single = null;
		return value;
	}

	public short readShort() {
		short value = 0;
		// Low byte first: the bytes 0x34 then 0x12 give 0x1234.
		return (short) ((short) (value | (short) (readByte() & 255)) | (short) ((readByte() & 255) << 8));
	}

	public int readInt() {
		int value = 0;
		// Each byte is masked with 255 so that its sign extension does not set the higher bits.
		return value | readByte() & 255 | (readByte() & 255) << 8
				| (readByte() & 255) << 16 | (readByte() & 255) << 24;
	}
}
