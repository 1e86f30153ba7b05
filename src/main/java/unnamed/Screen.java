/*
 * Draws on the shared Globals.graphics, which must be set before any call. The instance fills are
 * clipped to the width and height given at construction. The static drawSprite copies a bitmap
 * region to a screen position, either as is or mirrored one column at a time.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Screen
{
	private int width;
	private int height;
 
	public Screen(int screenWidth, int screenHeight)
	{
		width = screenWidth;
		height = screenHeight;
	}

	public final void fillBackground(int color)
	{
		Globals.graphics.setColor(color);
		Globals.graphics.setClip(0, 0, width, height);
		Globals.graphics.fillRect(0, 0, width, height);
	}

	public final void fillRect(int x, int y, int w, int h, int color, boolean f)
	{    
		Globals.graphics.setColor(color);
		Globals.graphics.setClip(0, 0, width, height);

		if (f)
		{
			Globals.graphics.fillRect(x, y, w, h);
			return;
		}

		GameCanvas.fillRectFallback(Globals.graphics, x, y, w, h);
	}

	public final void fillRectArea(Rect rect, int color, boolean flag)
	{   

		if ((color & 0xff000000) == 0) { // fully transparent
			return;
		}
		Rect rect1 = new Rect();       
		rect1.set(rect);  	 
		  
		fillRect(rect1.x, rect1.y, rect1.width, rect1.height, color, flag);
	}
  
	   
	/**
	 * Shifts the image by the source offset so the clip shows only the width by height region at
	 * (x, y). Transform 0 draws plainly, 2 mirrors, and any other value draws nothing.
	 */
	public static void drawSprite(Bitmap bitmap, int x, int y, int srcX, int srcY, int width, int height, int transform)
	{

		if (bitmap.image == null || Globals.graphics == null)
		{
			return;   
		}

		if (transform == 0)
		{
			Globals.graphics.setClip(x, y, width, height);
			Globals.graphics.drawImage(bitmap.image, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
			 
			return;   
		}  
		if (transform == 2) {
			// mirrored: draw one column at a time from the opposite side
			int s = width - 1;
			for(int i = 0; i < width; i++) {
				Globals.graphics.setClip(x + i, y, 1, height);
				Globals.graphics.drawImage(bitmap.image, x + i - srcX - s, y - srcY, Graphics.TOP | Graphics.LEFT);
				Globals.graphics.setClip(0, 0, Globals.screenWidth, Globals.screenHeight);
				s--;
			}
 
			return;    
		}   
	}
}
