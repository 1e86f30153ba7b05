/*
 * Keeps an off-screen buffer of width*height int pixels, with the top byte treated as alpha, and
 * draws into it before paint pushes the buffer to an LCDUI Graphics. A clip rectangle, initially
 * the whole buffer and kept inside it by setClip, bounds every drawing method except fill. Each
 * drawing method first trims its target area against the clip. It then writes pixels, walking rows
 * bottom to top and columns right to left. Blending mixes each channel as (dst*(255-a) +
 * src*(a+1)) >> 8.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class PixelCanvas
{
	private int width;
	private int height;
	private Rect clip;
	/**
	 * Row-major: pixel (x, y) sits at index y*width + x.
	 */
	private int[] pixels;

	public PixelCanvas(int width, int height)
	{
		this.clip = new Rect();
		this.pixels = null;
		this.width = width;
		this.height = height;
		Rect rect;
		(rect = this.clip).y = 0;
		rect.x = 0;
		this.clip.width = width;
		this.clip.height = height;
		this.pixels = new int[this.width * this.height];
	}

	public void getClip(Rect out)
	{
		out.set(this.clip);
	}

	public void setClip(Rect rect)
	{
		this.setClip(rect.x, rect.y, rect.width, rect.height);
	}

	/**
	 * The origin is clamped into 0..width and 0..height and negative sizes become 0, then the size
	 * is cut so the clip ends at the buffer edge; for a 100-wide buffer, setClip(90, 0, 30, 10)
	 * gives x 90, width 10.
	 */
	public void setClip(int x, int y, int w, int h)
	{
		this.clip.x = x < 0 ? 0 : (x > this.width ? this.width : x);
		this.clip.y = y < 0 ? 0 : (y > this.height ? this.height : y);
		this.clip.width = w < 0 ? 0 : w;

		if (this.clip.x + this.clip.width > this.width)
		{
			this.clip.width = this.width - this.clip.x;
		}

		this.clip.height = h < 0 ? 0 : h;

		if (this.clip.y + this.clip.height > this.height)
		{
			this.clip.height = this.height - this.clip.y;
		}
	}

	/**
	 * Ignores the clip and overwrites the whole buffer.
	 */
	public void fill(int color)
	{
		int index = this.pixels.length;

		while (index > 0)
		{
			this.pixels[--index] = color;
		}
	}

	public void drawRect(Rect rect, int color, boolean filled)
	{
		// Only the top byte counts as alpha; any non-zero alpha is written as-is, without
		// blending.
		if ((color & (255 << 24)) == 0)
		{
			// fully transparent color: nothing to draw
		}
		else
		{
			Rect area;
			(area = new Rect()).set(rect);

			// Each check trims the copy against one clip edge; with clip x 10, a rect at x 4 width
			// 20 becomes x 10 width 14. A rect wholly outside ends with a non-positive size and is
			// skipped.
			if (area.x < this.clip.x)
			{
				area.width -= this.clip.x - area.x;
				area.x = this.clip.x;
			}

			if (area.y < this.clip.y)
			{
				area.height -= this.clip.y - area.y;
				area.y = this.clip.y;
			}

			if (area.x + area.width > this.clip.x + this.clip.width)
			{
				area.width = this.clip.x + this.clip.width - area.x;
			}

			if (area.y + area.height > this.clip.y + this.clip.height)
			{
				area.height = this.clip.y + this.clip.height - area.y;
			}

			if (area.width > 0 && area.height > 0)
			{
				// Index of the left pixel of the bottom row; the loops move up one row by
				// subtracting width.
				int rowStart = (area.y + area.height - 1) * this.width + area.x;
				if (filled)
				{
					for (int row = area.height - 1; row >= 0; row--)
					{
						for (int col = area.width - 1; col >= 0; col--)
						{
							this.pixels[rowStart + col] = color;
						}

						rowStart -= this.width;
					}
				}
				else
				{
					// The outline uses the untrimmed rect because the line methods clip each edge
					// themselves; edges are inclusive, so they reach x+width and y+height, one
					// pixel past the filled area.
					this.drawHLine(rect.x, rect.x + rect.width, rect.y, color);
					this.drawHLine(rect.x, rect.x + rect.width, rect.y + rect.height, color);
					this.drawVLine(rect.x, rect.y, rect.y + rect.height, color);
					this.drawVLine(rect.x + rect.width, rect.y, rect.y + rect.height, color);
				}
			}
		}
	}

	/**
	 * Like drawRect, but filled pixels with alpha 1..254 are blended with the existing pixel and
	 * alpha 0 leaves them untouched; the outline branch writes color directly.
	 */
	public void blendRect(int x, int y, int w, int h, int color, boolean filled)
	{
		Rect area;
		(area = new Rect()).x = x;
		area.y = y;
		area.width = w;
		area.height = h;

		if (area.x < this.clip.x)
		{
			area.width -= this.clip.x - area.x;
			area.x = this.clip.x;
		}

		if (area.y < this.clip.y)
		{
			area.height -= this.clip.y - area.y;
			area.y = this.clip.y;
		}

		if (area.x + area.width > this.clip.x + this.clip.width)
		{
			area.width = this.clip.x + this.clip.width - area.x;
		}

		if (area.y + area.height > this.clip.y + this.clip.height)
		{
			area.height = this.clip.y + this.clip.height - area.y;
		}

		if (area.width > 0 && area.height > 0)
		{

			int rowStart = (area.y + area.height - 1) * this.width + area.x;
			if (filled)
			{

				for (int row = area.height - 1; row >= 0; row--)
				{
					for (int col = area.width - 1; col >= 0; col--)
					{
						int alpha = color >> 24 & 255;
						if (alpha == 255)
						{
							this.pixels[rowStart + col] = color;
						}
						else if (alpha > 0 && alpha != 255)
						{
							// mix the existing pixel with the color by its alpha
							int src = color;
							int dst = this.pixels[rowStart + col];
							// Shifting alpha up by one lets an alpha of 127 weigh both sides by
							// 128, so each channel becomes their average.
							alpha++;
							this.pixels[rowStart + col] = ((dst >> 16 & 255) * (256 - alpha) + (src >> 16 & 255) * alpha << 8 & 16711680 | (dst >> 8 & 255) * (256 - alpha) + (src >> 8 & 255) * alpha & '\uff00' | (dst & 255) * (256 - alpha) + (src & 255) * alpha >> 8 & 255);
						}
					}

					rowStart -= this.width;
				}
			}
			else
			{
				this.drawHLine(x, x + w, y, color);
				this.drawHLine(x, x + w, y + h, color);
				this.drawVLine(x, y, y + h, color);
				this.drawVLine(x + w, y, y + h, color);
			}

		}
	}

	public void drawHLine(int x1, int x2, int y, int color)
	{
		// Rows outside the clip are skipped; otherwise the endpoints are ordered, clamped to the
		// clip, and x1..x2 filled inclusive. A span wholly left or right of the clip ends with x2
		// below x1, so nothing is written.
		if (y >= this.clip.y && y < this.clip.y + this.clip.height)
		{
			if (x1 > x2)
			{
				int swap = x1;
				x1 = x2;
				x2 = swap;
			}

			if (x1 < this.clip.x)
			{
				x1 = this.clip.x;
			}

			if (x2 >= this.clip.x + this.clip.width)
			{
				x2 = this.clip.x + this.clip.width - 1;
			}

			// y now holds the row's base index.
			y *= this.width;

			for (int col = x2; col >= x1; col--)
			{
				this.pixels[y + col] = color;
			}
		}
	}

	public void drawVLine(int x, int y1, int y2, int color)
	{
		if (x >= this.clip.x && x < this.clip.x + this.clip.width)
		{
			if (y1 > y2)
			{
				int swap = y1;
				y1 = y2;
				y2 = swap;
			}

			if (y1 < this.clip.y)
			{
				y1 = this.clip.y;
			}

			if (y2 >= this.clip.y + this.clip.height)
			{
				y2 = this.clip.y + this.clip.height - 1;
			}

			// Walks from the bottom endpoint upward, one row stride per step.
			for (int index = this.width * y2 + x; y2 >= y1; index -= this.width)
			{
				this.pixels[index] = color;
				y2--;
			}
		}
	}

	/**
	 * Draws part of a palette bitmap. Bit 1 of flags mirrors horizontally, bit 2 vertically.
	 * Mode 0 copies, mode 1 skips fully transparent pixels, mode 2 alpha-blends.
	 */
	public void drawBitmap(Bitmap bitmap, int x, int y, int srcX, int srcY, int w, int h, int flags, int mode)
	{
		// The first four checks trim the destination to the clip; srcX or srcY moves only when the
		// cut side maps to the start of the source. With clip x 0 and x -3, an unmirrored draw
		// gets x 0, w-3, srcX+3, while a mirrored one keeps srcX because those columns came from
		// the source's far end.
		int overflow;
		if ((overflow = this.clip.x - x) > 0)
		{
			x = this.clip.x;
			w -= overflow;

			if ((flags & 1) == 0)
			{
				srcX += overflow;
			}
		}

		if ((overflow = this.clip.y - y) > 0)
		{
			y = this.clip.y;
			h -= overflow;

			if ((flags & 2) == 0)
			{
				srcY += overflow;
			}
		}

		if ((overflow = this.clip.x + this.clip.width - (x + w)) < 0)
		{
			w += overflow;

			if ((flags & 1) == 1)
			{
				srcX -= overflow;
			}
		}

		if ((overflow = this.clip.y + this.clip.height - (y + h)) < 0)
		{
			h += overflow;

			if ((flags & 2) == 2)
			{
				srcY -= overflow;
			}
		}

		// Next the source is trimmed to the bitmap: a negative srcX or srcY shifts the destination
		// by the same amount, and any width or height past the bitmap edge is cut.
		if ((overflow = -srcX) > 0)
		{
			srcX = 0;
			x += overflow;
			w -= overflow;
		}

		if ((overflow = -srcY) > 0)
		{
			srcY = 0;
			y += overflow;
			h -= overflow;
		}

		if ((overflow = bitmap.getWidth() - (srcX + w)) < 0)
		{
			w += overflow;
		}

		if ((overflow = bitmap.getHeight() - (srcY + h)) < 0)
		{
			h += overflow;
		}

		if (x <= this.clip.x + this.clip.width && y <= this.clip.y + this.clip.height && w > 0 && h > 0)
		{

			// The destination is walked from its bottom-right corner; firstCol and srcRow pick the
			// source end that matches that corner, so mirroring only reverses the source steps.
			int rowStart = (y + h - 1) * this.width + x;
			int firstCol;
			int colStep;
			if ((flags & 1) == 0)
			{
				firstCol = srcX + (w - 1);
				colStep = -1;
			}
			else
			{
				firstCol = srcX;
				colStep = 1;
			}

			int srcRow;
			int rowStep;
			if ((flags & 2) == 0)
			{
				srcRow = srcY + h - 1;
				rowStep = -1;
			}
			else
			{
				srcRow = srcY;
				rowStep = 1;
			}

			byte[][] rows = bitmap.getPixelRows();
			int[] palette = bitmap.getPalette();
			byte[] line;
			int srcCol;
			switch (mode)
			{
				case 0:
					for (int row = h - 1; row >= 0; row--)
					{
						line = rows[srcRow];
						srcCol = firstCol;

						for (int col = w - 1; col >= 0; col--)
						{
							// Each byte is an unsigned palette index; mode 0 copies the entry even
							// when its alpha is zero.
							this.pixels[rowStart + col] = palette[line[srcCol] & 255];
							srcCol += colStep;
						}

						srcRow += rowStep;
						rowStart -= this.width;
					}
					break;

				case 1:
					for (int row = h - 1; row >= 0; row--)
					{
						line = rows[srcRow];
						srcCol = firstCol;

						for (int col = w - 1; col >= 0; col--)
						{
							// The signed shift leaves any non-zero alpha byte non-zero, so only
							// fully transparent entries are skipped.
							if (palette[line[srcCol] & 255] >> 24 != 0)
							{
								this.pixels[rowStart + col] = palette[line[srcCol] & 255];
							}

							srcCol += colStep;
						}

						srcRow += rowStep;
						rowStart -= this.width;
					}
					break;

				case 2:
					for (int row = h - 1; row >= 0; row--)
					{
						line = rows[srcRow];
						srcCol = firstCol;

						for (int col = w - 1; col >= 0; col--)
						{
							int alpha = palette[line[srcCol] & 255] >> 24 & 255;
							if (alpha > 0)
							{
								int src = palette[line[srcCol] & 255];
								int dst = this.pixels[rowStart + col];
								// An alpha of 255 becomes 256 here, so dst gets weight 0 and the
								// source channels replace it exactly.
								alpha++;
								this.pixels[rowStart + col] = ((dst >> 16 & 255) * (256 - alpha) + (src >> 16 & 255) * alpha << 8 & 16711680 | (dst >> 8 & 255) * (256 - alpha) + (src >> 8 & 255) * alpha & '\uff00' | (dst & 255) * (256 - alpha) + (src & 255) * alpha >> 8 & 255);
							}

							srcCol += colStep;
						}

						srcRow += rowStep;
						rowStart -= this.width;
					}
					break;
				// Any other mode draws nothing.
				default:
			}

			rows = null;
			palette = null;
		}
	}

	public void paint(Graphics g)
	{
		// Resets the Graphics clip to the buffer size, then passes the whole buffer from offset 0
		// to PixelRenderer.drawRGB at origin 0,0.
		g.setClip(0, 0, this.width, this.height);
		PixelRenderer.drawRGB(g, this.pixels, 0, this.width, 0, 0, this.width, this.height, false);
	}
}
