/*
 * Records shot paths and paints a scoreboard page from them: a header title, the spriteB image
 * drawn as two halves, every stored path traced with a Projectile and coloured by its result, then
 * panels for overs, total and a colour legend. Paths live in the static shotBuffer as four-element
 * records (start Vec2, dest Vec2, power Float, colour Float); addShotPath appends a record with
 * colour -10 and adjustLastShot later replaces that colour from the scoring flags. In Engine2 mode
 * 2 nothing is recorded and clearShots empties both lists.
 */
package unnamed;

import java.util.Vector;

public class ScoreboardRenderer {

	/**
	 * Four Floats per shot from addShot: x, y and two -10 placeholders.
	 */
	public static Vector shotQueue;
	public static Vector shotBuffer;
	public final byte bulletsPerOver = 7;

	public final byte ballsPerOver = 2;

	public final byte ballsPerRow = 3;

	private static GameScreen owner;
	public boolean visible;
	public Vec2 shotPoint;
	public Bitmap spriteA;
	public Bitmap spriteB;
	/**
	 * Index into Engine.gameData.palettes; that palette's paletteIndex picks the frame whose
	 * pixels form the header text.
	 */
	public int shotColorIndex;
	public float shotX;
	public float shotY;
	public int[] colorsA = {
		0xFF000000,
		0xFFF7F701,
		0xFFFFFFFF,
		0xFFFA00DA,
		0xFF00FFF6,
		0xFFFFFFFF,
		0xFF000CFF,
		0xFFA40000
	};
	/**
	 * Path and legend colours, indexed by the value adjustLastShot stores: 0 DOT, 1 RUN, 2 NO
	 * BALL, 3 WIDE, 7 WKT, as the legend below labels them.
	 */
	public int[] colorsB = {
		0xFF00FFF6,
		0xFF000CFF,
		0xFFFFFFFF,
		0xFFFA00DA,
		0xFFA40000,
		0xFFFFFFFF,
		0xFF000CFF,
		0xFFA40000
	};

	/**
	 * Each construction replaces the static owner and both shot lists, discarding recorded shots.
	 */
	public ScoreboardRenderer(GameScreen aOwner) {
		owner = aOwner;
		visible = false;
		shotQueue = new Vector();
		shotBuffer = new Vector();
		shotPoint = new Vec2();
	}

	/**
	 * Only missing sprites are loaded, so repeated calls keep the existing bitmaps; releaseSprites
	 * nulls them so the next call reloads.
	 */
	public void loadSprites() {

		if (spriteA == null) {
			spriteA = new Bitmap();
			spriteA.load(48129, null);
		}
		if (spriteB == null) {
			spriteB = new Bitmap();
			spriteB.load(48128, null);
		}
		ResourceStore.clearResources();
	}

	public void releaseSprites() {
		if (this.spriteA != null) {
			this.spriteA.destroy();
			this.spriteA = null;
		}
		if (this.spriteB != null) {
			this.spriteB.destroy();
			this.spriteB = null;
		}
		ResourceStore.clearResources();
	}

	/**
	 * shotBuffer is always emptied; shotQueue is emptied when mode is 2, scoring flag 2048 or 4096
	 * is set, or GameScreen.state is 10.
	 */
	public static void clearShots() {
		if (Engine2.mode == 2) {
			shotQueue.removeAllElements();
			shotBuffer.removeAllElements();
		}

		if (GameScreen.game.scoring.hasFlag(2048)
				|| GameScreen.state == 10) {
			shotQueue.removeAllElements();
		}
		shotBuffer.removeAllElements();

		if (GameScreen.game.scoring.hasFlag(4096)) {
			shotQueue.removeAllElements();
		}
	}

	public static void addShot(float mx, float my) {
		if (Engine2.mode == 2) {
			return;
		}

		shotQueue.addElement(new Float((float) mx));
		shotQueue.addElement(new Float((float) my));
		shotQueue.addElement(new Float((float) -10f));
		shotQueue.addElement(new Float((float) -10f));
	}

	/**
	 * Flags 2, 4, 8, 16 or 32 give colour 7, else 64 gives 2, else 128 gives 3; with none set, a
	 * positive type gives 1 and type 0 keeps 0. E.g. type 4 alone stores 1, type 4 with flag 64
	 * stores 2.
	 */
	public void adjustLastShot(int type) {
		if (Engine2.mode == 2) {
			return;
		}

		float colorIndex = type;
		if (shotBuffer.size() > 0) {
			if (GameScreen.game.scoring.hasFlag(4)
					|| GameScreen.game.scoring.hasFlag(32)
					|| GameScreen.game.scoring.hasFlag(4)
					|| GameScreen.game.scoring.hasFlag(8)
					|| GameScreen.game.scoring.hasFlag(2)
					|| GameScreen.game.scoring.hasFlag(16)) {
				type = 0;
				colorIndex = 0x7;
			} else if (GameScreen.game.scoring.hasFlag(64)) {
				type = 0;
				colorIndex = 0x2;
			} else if (GameScreen.game.scoring.hasFlag(128)) {
				type = 0;
				colorIndex = 0x3;
			}
			if (type > 0) {
				colorIndex = 0x1;
			}

			// The last element is the colour placeholder of the newest record.
			shotBuffer.removeElementAt(shotBuffer.size() - 1);
			shotBuffer.addElement(new Float((float) colorIndex));
		}
	}

	public void addShotPath(final Vec2 start, final Vec2 dest, float aPower) {
		if (Engine2.mode == 2) {
			return;
		}

		// A record with the same start and end moves dest by Engine2.random(-2, 2) on each axis
		// and restarts the scan at 0 (i = -4 plus the step), so the moved end is checked against
		// every record again; the caller's dest is changed.
		for (int i = 0; i < shotBuffer.size(); i += 4) {

			Vec2 rootDest = (Vec2) shotBuffer.elementAt(i + 1);
			Vec2 root = (Vec2) shotBuffer.elementAt(i);
			// a path with the same ends is nudged so both stay visible
			if (rootDest.x == dest.x && rootDest.y == dest.y && root.x == start.x && root.y == start.y) {
				int aXoff = Engine2.random(-2, 2);
				int aYoff = Engine2.random(-2, 2);

				dest.x += aXoff;
				dest.y += aYoff;
				i = -4;
			}
		}
		// start and dest are stored as given, not copied, so later changes to these Vec2 objects
		// move the drawn path.
		shotBuffer.addElement(start);
		shotBuffer.addElement(dest);
		shotBuffer.addElement(new Float((float) aPower));
		shotBuffer.addElement(new Float((float) -10f));
		this.shotColorIndex = Engine.gameData.currentPalette;
	}

	public void drawScoreboard() {

		Engine2.clearScreen();

		Engine2.setFont(Engine2.textFont, ScrollMenu.primaryFont);
		Engine2.textFont.drawText(Engine2.screen, ScrollMenu.charWidth, ScrollMenu.margin
				+ ((ScrollMenu.headerImage.height - Engine2.textFont.fontHeight(ScrollMenu.primaryFont)) >> 1),
				Engine2.strings[197].getBytes(), 0,
				8);

		final int fh = Engine2.textFont.fontHeight(ScrollMenu.secondaryFont);
		final int sfh = Engine2.textFont.fontHeight(ScrollMenu.tertiaryFont);

		final int offY = ScrollMenu.margin + ScrollMenu.headerImage.height;
		// am shifts every traced point 60 pixels down, cxm is the pitch band height and bb the y
		// used for the ball sprite.
		int am = 60;

		int cxm = 98;

		int m = GameScreen.game.scene.ball.x;
		int bb = 77;

		int wX = (Engine2.screenWidth >> 1) - spriteB.width;
		Engine2.screen.drawRegion(spriteB, wX, offY, 0, 0, spriteB.width, cxm, 0, 0);
		Engine2.screen.drawRegion(spriteB, Engine2.screenWidth >> 1, offY, 0, 0, spriteB.width, cxm, 0x1, 0);

		// play the ball sprite from the scoreboard position, then put it back
		int tb = GameScreen.game.scene.ballSprite.getPoint(0).y;
		int mX = GameScreen.game.scene.ballSprite.getPoint(0).x;
		GameScreen.game.scene.ballSprite.setPosition(0, m, bb);
		GameScreen.game.scene.ballSprite.play(0);

		GameScreen.game.scene.ballSprite.setPosition(0, mX, tb);

		new Rect().setBounds(wX, offY + (fh * 3 >> 1), spriteB.width * 2, spriteB.height - (fh * 3 >> 1));

		Projectile ball = new Projectile();
		int vX = 1;
		int vY = 1;
		try {
			// Records are read four elements at a time; colours must already be 0 to 7, since a
			// -10 index throws once a point is plotted and the catch then skips all remaining
			// paths.
			for (int i = 0; i < shotBuffer.size(); i += 4) {
				Vec2 source = (Vec2) shotBuffer.elementAt(i);
				Vec2 dest = (Vec2) shotBuffer.elementAt(i + 1);
				Float aSpeed = (Float) shotBuffer.elementAt(i + 2);
				Float aFrame = (Float) shotBuffer.elementAt(i + 3);

				ball.setElapsed(0);
				ball.setUseSpin(true);
				ball.setSpin(true);
				ball.setActive(true);
				ball.launchBetween(source, dest, aSpeed.floatValue(), 1.05f);

				boolean inner = true;

				Rect rx = new Rect();
				// trace the path point by point, clipped to the pitch area
				while (inner) {
					ball.update(0.005f);
					// With 1-pixel dots vY >> 1 is 0, so a ball at y 20 is plotted at 80 and kept
					// only if that lies strictly between offY and offY + 98.
					int rdy = ball.ballRect.y - (vY >> 1) + am;
					if (rdy > offY && rdy < offY + cxm) {
						rx.setBounds(ball.ballRect.x - (vX >> 1), rdy, vX, vY);
						Engine2.screen.fillRect(rx, colorsB[aFrame.intValue()], true);
					}
					if (ball.isStopped()) {
						inner = false;
					}
				}
			}
		} catch (Exception e) {
		}

		// The header strip, 1.5 font heights tall, is filled after the paths so it covers any that
		// reach the top.
		Rect rectTop = new Rect();
		rectTop.x = 0;
		rectTop.y = offY;
		rectTop.width = Engine2.screenWidth;
		rectTop.height = (fh * 3) >> 1;
		Engine2.screen.fillRect(rectTop, 0xFF000000, true);

		int pmt = rectTop.y + ((rectTop.height - fh) >> 1);
		if (GameScreen.config.hasAltValue(GameScreen.screenId)) {
			this.shotColorIndex = Engine.gameData.currentPalette;
		}
		byte[] st = Engine2.dataStore.tables[owner.codec.resolveIndex(1, GameScreen.game.state)]
				.frames[Engine.gameData.palettes[this.shotColorIndex].paletteIndex].pixels;
		Engine2.setFont(Engine2.textFont, ScrollMenu.secondaryFont);
		Engine2.textFont.drawText(Engine2.screen, 0, pmt, st, 0, 32);

		Engine2.setFont(Engine2.textFont, ScrollMenu.tertiaryFont);

		String oStr = "";
		String wStr = "";

		int alg = 0x2;
		int max = 3;
		rectTop.x = 0;
		rectTop.y = offY + cxm;
		rectTop.width = Engine2.screenWidth;
		// Three text rows with 2-pixel gaps: for sfh 12 the panel is 12*3 + 2*4 = 44 pixels tall.
		rectTop.height = ((sfh * max) + (alg * (max + 1)));
		Engine2.screen.fillRect(rectTop, 0xFF000000, true);

		if (GameScreen.game.scoring.getBallsBowled() > 0) {
			// E.g. 4 overs and 3 balls give "OVERS: 4.3"; with 0 balls it is just "OVERS: 4".
			oStr = new StringBuffer("OVERS: ").append(GameScreen.game.scoring.getOvers()).append(".").append(GameScreen.game.scoring.getBallsBowled()).toString();
		} else {
			oStr = new StringBuffer("OVERS: ").append(GameScreen.game.scoring.getOvers()).toString();
		}

		wStr = new StringBuffer("TOTAL: ").append(GameScreen.game.scoring.getTotal()).toString();

		// The wicket count is shown only below 10, so a total of 85 with 10 wickets reads "TOTAL:
		// 85".
		if (GameScreen.game.scoring.getWickets() < 10) {
			wStr = new StringBuffer(wStr).append("/").append(GameScreen.game.scoring.getWickets()).toString();
		}

		st = wStr.getBytes();
		byte[] overBytes = oStr.getBytes();

		// For sfh 12, Y_GAP = (44 - 24) / 3 = 6, so overs sit 6 pixels into the panel and the
		// total 18 pixels below them.
		final int Y_GAP = (rectTop.height - (sfh * (max - 1))) / (max);
		int PAD = 5;
		int pmT = rectTop.y + (Y_GAP);
		Engine2.textFont.drawText(Engine2.screen, -(PAD), pmT + sfh + Y_GAP, st, 0, 16);
		Engine2.textFont.drawText(Engine2.screen, -(PAD), pmT, overBytes, 0, 16);

		// colour legend, two columns
		rectTop.x = PAD;
		// Squares are sfh wide with labels two square widths to their right; the second column
		// starts five square widths further across.
		rectTop.y = offY + cxm + alg;
		rectTop.width = sfh;
		rectTop.height = sfh;

		Engine2.screen.fillRect(rectTop, colorsB[0], true);
		Engine2.textFont.drawText(Engine2.screen, rectTop.x + (rectTop.width << 1), rectTop.y, "DOT".getBytes(), 0, 8);
		rectTop.y += rectTop.height + alg;
		Engine2.screen.fillRect(rectTop, colorsB[1], true);
		Engine2.textFont.drawText(Engine2.screen, rectTop.x + (rectTop.width << 1), rectTop.y, "RUN".getBytes(), 0, 8);
		rectTop.y += rectTop.height + alg;
		Engine2.screen.fillRect(rectTop, colorsB[3], true);
		Engine2.textFont.drawText(Engine2.screen, rectTop.x + (rectTop.width << 1), rectTop.y, "WIDE".getBytes(), 0, 8);

		rectTop.x += rectTop.width * 5;
		rectTop.y = offY + cxm + alg;
		Engine2.screen.fillRect(rectTop, colorsB[2], true);
		Engine2.textFont.drawText(Engine2.screen, rectTop.x + (rectTop.width << 1), rectTop.y, "NO BALL".getBytes(), 0, 8);
		rectTop.y += rectTop.height + alg;
		Engine2.screen.fillRect(rectTop, colorsB[7], true);
		Engine2.textFont.drawText(Engine2.screen, rectTop.x + (rectTop.width << 1), rectTop.y, "WKT".getBytes(), 0, 8);
	}
}
