package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import javax.microedition.lcdui.Image;

/**
 * A bitmap font. Resource format: short height, short glyph count n, then n entries of
 * (byte char code, byte width, short originX, short originY), then the PNG glyph sheet to the end.
 * Each glyph is the cell (originX, originY, width, height) of the sheet. Glyph 0 is also used
 * for every code without an entry.
 */
public final class FontFace {
	public short height;
	public short[] charIndex = new short[256];
	public GlyphInfo[] glyphs;
	public Image image;

	public final void load(int id) {
		byte[] data = ResourceStore.readBytes(id);
		if (data == null) {
			return;
		}
		DataInputStream in = ResourceStore.wrapBytes(data, 0, data.length);
		try {
			height = in.readShort();
			int count = in.readShort();
			glyphs = new GlyphInfo[count];
			for (int i = 0; i < count; i++) {
				charIndex[in.readUnsignedByte()] = (short) i;
				GlyphInfo glyph = glyphs[i] = new GlyphInfo();
				glyph.width = in.readUnsignedByte();
				glyph.originX = in.readShort();
				glyph.originY = in.readShort();
			}
			int offset = 4 + count * 6;
			image = Image.createImage(data, offset, data.length - offset);
		} catch (IOException e) {
			image = null;
		}
		ResourceStore.clearResources();
	}

	public final int charWidth(byte b) {
		return glyphs[charIndex[b & 255]].width;
	}
}
