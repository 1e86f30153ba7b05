/*
 * Reads a resource's bytes through ResourceStore, decodes them into an image and keeps its width
 * and height. Each load first clears the previous image.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * An image loaded from a resource id, with its size.
 */
public final class Bitmap {
	public Image image;
	public int width;
	public int height;

	public final void load(int id) {
		release();
		byte[] data = ResourceStore.readBytes(id);
		if (data == null) {
			return;
		}
		try {
			image = Image.createImage(data, 0, data.length);
			width = image.getWidth();
			height = image.getHeight();
		} catch (Exception e) {
			image = null;
		}
		ResourceStore.clearResources();
	}

	public final void release() {
		image = null;
		width = 0;
		height = 0;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}
}
