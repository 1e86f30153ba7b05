/*
 * Holds shared state as mostly static fields (screen, text renderer, shared paint, layout, theme,
 * bitmaps, match settings) plus helpers that use it. The constructor fixes the screen size.
 * initialize then builds the objects, loads bitmaps and font faces and applies default styles;
 * most helpers dereference these fields, so it must run first. Each text-style helper copies a
 * renderer's style into the one shared paint, edits some fields and sets it back. Loaders parse
 * ResourceStore bytes up to an end marker.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Apart from sound, playerTable, shadowImage, version, needsRedraw, continueGame and touchArea,
 * every field is static, so calling initialize on any instance resets program-wide state.
 */
public final class Globals {

	public static Graphics graphics;
	public static Screen screen;
	public static FrameTimer timer = null;
	public static int screenWidth = 240;
	public static int screenHeight = 400;
	public static int[] scores;
	public SoundManager sound;
	public static TextRenderer text;
	public static Paint paint;
	public static Layout layout;
	public static Theme theme;
	public static boolean showScore = false;
	public CsvTable playerTable;
	public static int loadStep = -1;
	public static Ticker ticker;
	public static int maxBalls;
	public static Schedule tournament;
	public static int selectedRow;
	public static int overs;
	public static int ballsPerOver;
	public static Bitmap footerImage;
	public static Bitmap headerImage;
	public static Bitmap softKeyLeft;
	private static Bitmap softKeyRight;
	public static int frame;
	public static Rect drawArea;
	public static Bitmap teamLogos;
	public static Bitmap largeTeamLogos;
	public Bitmap shadowImage;
	public String version;
	public static int appliedLayout;
	public static int pendingAction;
	public static int animationTick; 
	public static int soundLabel;
	public static int effectsLabel;
	public static int musicLabel;
	public static int easyModeLabel; 
    public static Rect screenRect;
    private static Random random;
    public static SaveData saveData;
    public static String[] messages;
    public static String[] titles;
    public static String[] names;
    public static int playMode;
    public static int hoverIndex;
	public boolean needsRedraw;
	public static boolean muted;
	public static Bitmap badge;
	public static boolean debugMode =false;
	public static EventHandler eventHandler;
	private Rect touchArea;
	public static String[] hints;
	public static String[] menuTexts;
	public static int messageIndex;
	public static String[] aboutTexts;
	public static int startMenu;
	public static int[] order = new int[14];
	public static int userTeam;
	public static int opponentTeam;
	public static boolean matchComplete;
	public boolean continueGame;
	public static int battingFirst, bowlingFirst, selectedA = -1, selectedB = -1;


	/**
	 * The screen size is static, so constructing any instance changes it for every reader.
	 */
	public Globals() {

		screenWidth = 480;

		screenHeight = 696;
	}

	/**
	 * Order matters here. screenRect is sized before the renderer and layout receive it, and paint
	 * and theme exist before the two style calls, which return silently on null.
	 */
	public final void initialize() {

		screen = new Screen(screenWidth, screenHeight);
		timer = new FrameTimer();

		scores = new int[14];
		screenRect = new Rect();
		screenRect.set(0, 0, screenWidth, screenHeight);
		playerTable = new CsvTable();
		eventHandler=new EventHandler(this);
		sound = new SoundManager();
		text = new TextRenderer(screenRect);
		paint = new Paint();

		layout = new Layout(screenRect);
		theme = new Theme();

		random = new Random(); 
		tournament = new Schedule();
		ticker = new Ticker(this);
		softKeyLeft = new Bitmap();
		softKeyLeft.load(24576);

		softKeyRight = new Bitmap();
		softKeyRight.load(24577);
		// Header, footer and badge load only once, so repeat calls keep the existing bitmaps;
		// softKeyLeft and softKeyRight reload every time.
		if (footerImage == null) {
			footerImage = new Bitmap();
			footerImage.load(47104);
		}
		if (headerImage == null) {
			headerImage = new Bitmap();
			headerImage.load(47105);
		}
		if (badge == null) {
			badge = new Bitmap();
			badge.load(53248);
		}

		ResourceStore.init();
		teamLogos = new Bitmap();
		teamLogos.load(30721);
		largeTeamLogos = new Bitmap();
		largeTeamLogos.load(30720);
		shadowImage = new Bitmap();
		shadowImage.load(6144);

		Font2 font2 = Font2.getInstance();

		FontFace inn;

		inn = new FontFace();
		inn.load(19457);
		font2.setFace(0, inn);

		inn = new FontFace();
		inn.load(19456);
		font2.setFace(1, inn);

		inn = new FontFace();
		inn.load(19460);
		font2.setFace(2, inn);

		inn = new FontFace();
		inn.load(19458);
		font2.setFace(3, inn);

		inn = new FontFace();
		inn.load(47106);
		font2.setFace(4, inn);

		inn = new FontFace();
		inn.load(19459);
		font2.setFace(5, inn);

		inn = new FontFace();
		inn.load(48130);
		font2.setFace(6, inn);

		applyDefaultStyle(text);
		applyLayoutStyle(layout);

		playMode = 0;
		hoverIndex = -1;
		maxBalls = 6;
		selectedRow = 0;
		ballsPerOver = 6;
		frame = 0;
		overs = 5;
		soundLabel = 20;
		effectsLabel = 21;
		musicLabel = 51;
		easyModeLabel = 48;
		MatchScreen.matchTime = 0;
		MatchScreen.easyMode = true;
		needsRedraw=false;
		muted=false;
		drawArea = new Rect();
	}

	public static void computeLayout() {
		drawArea.x = text.measureWidth("WW".getBytes(), ItemList.fontSize);
		drawArea.width = screenWidth - (drawArea.x << 1);    
		drawArea.height = screenHeight - (headerImage.height + ItemList.iconBar.height + softKeyLeft.height + text.getLineHeight(ItemList.fontStyle));      
		int rows = (drawArea.height / text.getLineHeight(ItemList.fontStyle));
		drawArea.height = rows * text.getLineHeight(ItemList.fontStyle);   
		drawArea.y = headerImage.height + ItemList.iconBar.height + text.getLineHeight(ItemList.fontStyle);
	}

	/**
	 * E.g. (1, 0) and (2, 1) return 1, (2, 0) returns 0 and (4, 0) returns -1.
	 */
	public static int sideGroup(int type, int value) {
		int result;
		switch (type) {
		case 1: 
		case 3:
			result = value ==0 ?1 :0;
			break;   
		case 2:
			result = value ==1 ?1 :0;
			break; 
		default:
			result =-1;  
		}
		return result;
	}

	/**
	 * Strict comparisons make touching edges count, so a rect spanning x 0 to 10 meets one
	 * starting at 10.
	 */
	public static boolean intersects(Rect rect1, Rect rect2) {  
		if (rect2.x + rect2.width < rect1.x || rect2.y + rect2.height < rect1.y ||
				rect1.x + rect1.width < rect2.x || rect1.y + rect1.height < rect2.y) {
			return false;
		}
		return true;
	}

	/**
	 * Bounds are inclusive and are swapped when reversed. E.g. (5, 2) takes the absolute random
	 * value modulo 4, plus 2.
	 */
	public static int randomRange(int min, int max) {

		if (max == min) {
			return min;
		}
		if (max < min) {
			int temp = max;
			max = min;
			min = temp;
		}
		return (Math.abs(random.nextInt()) % ((max - min) + 1) + min);  
	}

	/**
	 * bound must be non-zero, since the modulo throws ArithmeticException on zero.
	 */
	public static int randomBelow(int bound) {

		return (Math.abs(random.nextInt()) % bound);  
	}  

	/**
	 * Sums the line heights of text that carries control bytes with argument bytes; the width is
	 * always the full screen. Null or empty data returns the new Rect with no field set.
	 */
	public static Rect measureText(byte[] data, byte fontId, int lineSpacing) {     
		Rect rect = new Rect();    
		if (data != null && data.length != 0) {
			int charHeight = text.getLineHeight(fontId);
			FontFace face = text.font.getFace(fontId);
			int length = data.length;
			int total;
			if (face == null || length <= 0) {
				total = 0;
			} else {
				int extra = 0;
				total = 0;
				int lineHeight = face.height;
				for (int idx = 0; idx < length; idx++) {
					int code = data[idx] & 0xff;
					switch (code) {
					case 10: // '\n'
						// Closes the line at its tallest height plus lineSpacing and restarts at
						// the current face's height.
						total += lineSpacing + lineHeight;
						lineHeight = face.height;
						break;

					case 1: // '\001'
					case 2: // '\002'
						// Five argument bytes follow codes 1 and 2.
						idx += 5;
						break;

					case 12: // '\f'
						// The next byte picks the face, the line keeps the taller height, and two
						// argument bytes are skipped.
						face = text.font.getFace(data[idx + 1] & 0xff);
						int faceHeight = face.height;
						lineHeight = lineHeight <= faceHeight ? faceHeight : lineHeight;
						idx += 2;
						break;

					case 11: // '\013'
						lineHeight = face.height;
						// The next byte is extra spacing, added once at the end.
						extra += data[idx + 1] & 0xff;
						idx += 2;
						break;

					case 7: // '\007'
						idx += 2;
						break;
					}
				}

				// The last line has no newline, so it is added here. E.g. face height 10, spacing
				// 2 and "ab\ncd" give 12 + 10 = 22, and the rect height then adds charHeight,
				// making 32 if that is also 10.
				total += extra + lineHeight;
			}
			rect.x = 0;
			rect.width = screenWidth;  
			rect.height = total + charHeight;
			rect.y = 0;
		}  
		return rect;
	}

	public static void clearBytes(byte bytes[]) {

		if (bytes == null || bytes.length <= 0) {
			return;
		}
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = 0;
		}
	}

	/**
	 * Also returns unchanged when the indices sum to zero or less, so (0, 0) and (-1, 1) leave the
	 * array alone.
	 */
	public static void swap(int values[], int first, int second) {

		if (values == null || first >= values.length || second >= values.length || first == second || first + second <= 0) {
			return;
		}
		int temp = values[first];
		values[first] = values[second];
		values[second] = temp;
	}

	public static void copyBytes(byte[] dst, byte[] src, int offset) {
		if (dst == null || src == null) return;

		int len = src.length;
		if (dst.length < len) return;
		if (offset + len > dst.length) return;

		for (int i = 0; i < len; i++) {
			dst[offset + i] = src[i];
		}
	}

	/**
	 * Overrides mode, anchor, rotation, color, style and a full-screen clip on top of the
	 * renderer's style. Does nothing before paint exists.
	 */
	public static void applyDefaultStyle(TextRenderer renderer) {
		if(renderer == null || paint == null) {
			return;
		}

		renderer.copyStyle(paint);

		paint.mode = 1;
		paint.anchor = 2;
		paint.rotation = 0;

		paint.color = -0x1000000;
		paint.style = 0;
		paint.clip.set(screenRect);
		renderer.setStyle(paint);
	}

	/**
	 * copyThemeTo is handed the shared theme first, then the fixed values below overwrite those
	 * fields before setTheme applies it. text must also be non-null, since its default line height
	 * plus 1 sets rowHeight.
	 */
	public static void applyLayoutStyle(Layout layoutParam) {
		if(layoutParam == null || theme == null) {
			return;
		}
		applyDefaultStyle(layoutParam.text);
		layoutParam.reset();
		layoutParam.copyThemeTo(theme);

		theme.textIndexA = -77;
		theme.textIndexB = -76;
		theme.textIndexC = -79;
		theme.textIndexD = -78;
		theme.shadow = false;
		theme.underline = false;
		theme.fillColor = -65536;
		theme.strokeColor = -1;
		theme.thickness = 4;
		int fontheight = text.getLineHeight();
		theme.rowHeight = fontheight+1;
		theme.padding = 8;
		layoutParam.setTheme(theme);
	}

	public final void setTouchArea(int x, int y) {
		touchArea = new Rect();
		touchArea.x = x;
		touchArea.y = y;
		touchArea.width = 1;
		touchArea.height = text.getLineHeight();
	}

	public static void setClipRect(TextRenderer g, Rect clip) {
		
		if(g == null) {
			return;
		}
		g.copyStyle(paint);
		paint.clip.set(clip);
		g.setStyle(paint);
		
	}

	/**
	 * setColoredText passes its color as selectedIndex, so any color other than -1 shifts idx by
	 * 4.
	 */
	private static int padIfSelected(int baseColor, int selectedIndex) {
		if(selectedIndex != -1) {
			baseColor = baseColor + 4;
		}
		return baseColor;
	}

	/**
	 * The color only picks the style: exactly 0xff000000 gives 0 and anything else gives 4.
	 * paint.color keeps the renderer's color.
	 */
	public static void setTextColor(TextRenderer g, int color) {
		if(g == null) {
			return;
		}
		g.copyStyle(paint);
		paint.style = color;

		if (paint.style == 0xff000000) {
			paint.style = 0;
		} else {
			paint.style = 0x04;
		}

		g.setStyle(paint);
	}

	/**
	 * The padded idx picks the style: 0 only when it equals 0xff000000, otherwise 4. E.g.
	 * drawSoftKeys passes 0 with color -1, so there is no padding, the style is 4 and the color is
	 * -1.
	 */
	public static void setColoredText(TextRenderer g, int idx, int _color) {
		if (g == null) {
			return;
		}

		idx = padIfSelected(idx, _color);

		g.copyStyle(paint);

		if (idx == 0xff000000)
			paint.style = 0;
		else
			paint.style = 0x04;

		paint.color = _color;

		g.setStyle(paint);
	}

	/**
	 * Net effect: idx stays 2, so the result is style 4, color -1 and anchor 2.
	 */
	public static void applyHighlightStyle(TextRenderer g) {
		if(g == null) {
			return;
		}

		int idx = 2;
		idx = padIfSelected(idx, -1);

		g.copyStyle(paint);

		paint.style = idx;
		paint.color = -1;

		paint.anchor = 2;

		if (paint.style == 0xff000000) {
			paint.style = 0;
		} else {
			paint.style = 0x04;
		}

		g.setStyle(paint);
	}


	public static void setFont(TextRenderer g, int font, int color) {
		if(g == null) {
			return;
		}
		g.copyStyle(paint);
		paint.fontIndex = font;
		paint.color = color;
		g.setStyle(paint);
	}

	public static void setFillColor(TextRenderer g, int color) {
		if(g == null) {
			return;
		}
		g.copyStyle(paint);
		paint.color = color;
		g.setStyle(paint);
	}

	public static int getSoftKeyHeight() {
		return softKeyLeft.height;
	}

	/**
	 * A -1 label or a null entry skips that side, but messages itself must be loaded. The clip and
	 * text style are reset first so earlier clips cannot cut the keys.
	 */
	public static void drawSoftKeys(int leftLabel, int rightLabel) {

		setClipRect(text,screenRect);
		setColoredText(text, 0, -1);

		int bottomY = screenHeight - (softKeyLeft.height + text.getLineHeight() >> 1);
		int textPadding = softKeyLeft.width >> 3;

		if (leftLabel != -1 && messages[leftLabel] != null) {
			Screen.drawSprite(softKeyLeft, 0, screenHeight - softKeyLeft.height, 0, 0, softKeyLeft.width, softKeyLeft.height, 0); 
			text.draw(textPadding, bottomY, messages[leftLabel].getBytes(), 8);
		}  

		if (rightLabel != -1 && messages[rightLabel] != null) {
			// The right panel uses softKeyLeft's size, so softKeyRight must share its dimensions.
			Screen.drawSprite(softKeyRight, screenWidth - softKeyLeft.width, screenHeight - softKeyLeft.height, 0, 0, softKeyLeft.width, softKeyLeft.height, 0); 
			text.draw(-textPadding, bottomY, messages[rightLabel].getBytes(), 16);
		}
	} 

	public static void drawScorePanel() {
		if (!showScore) {
			return;
		}
		// One more than target minus runs, so target 120 with 100 scored gives 21.
		int required = MatchScreen.matchControl.target + 1 - MatchScreen.matchControl.score.runs;
		String msg1 = "RUNS REQUIRED: " + required;
		// Equals ballsPerOver * (overs - score.overs) - score.balls; 5 overs, 2 done, 3 balls
		// into the third, 6 per over gives 15.
		int remaining = ballsPerOver * ((overs - MatchScreen.matchControl.score.overs) - 1) + ballsPerOver - MatchScreen.matchControl.score.balls;
		String msg2 = "BALLS REMAINING: " + remaining;
		int wicketsLeft = 10 - MatchScreen.matchControl.score.wickets;
		String msg3 = "WICKETS IN HAND: " + wicketsLeft;

		int runsSoFar = MatchScreen.matchControl.score.runs;
		int ballsSoFar = MatchScreen.matchControl.score.overs * ballsPerOver + MatchScreen.matchControl.score.balls;
		int runRateWhole = 0;
		int runRateDecimal = 0;
		if(ballsSoFar > 0){
			// Runs per over in hundredths. E.g. 31 runs off 20 balls at 6 per over give 18600 / 20
			// = 930, shown as 9.30; decimals under 10 get a leading zero.
			int rrTimes100 = (runsSoFar * 100 * ballsPerOver) / ballsSoFar;
			runRateWhole = rrTimes100/100;
			runRateDecimal = rrTimes100 % 100;
		}
		String msg4 = "CURRENT RUN RATE: " + runRateWhole + "." + (runRateDecimal < 10 ? "0" : "") + runRateDecimal;   
		int reqRateWhole = 0;
		int reqRateDecimal = 0;
		// Stays 0.00 when no balls remain, which keeps the divisor non-zero.
		if(remaining > 0){
			int reqRate = (required * 100 * ballsPerOver) / remaining;
			reqRateWhole = reqRate/100;
			reqRateDecimal = reqRate % 100;
		}
		String msg5 = "REQUIRED RUN RATE: " + reqRateWhole + "." + (reqRateDecimal < 10 ? "0" : "") + reqRateDecimal;
		String headerText = "TO WIN";
		// This local hides the static messages field, so only these five strings are drawn.
		String[] messages = new String[] { msg1, msg2, msg3, msg4, msg5 };
		// Five lines plus 2 pixels before each and after the last, so 20-pixel lines give 100 + 12
		// = 112.
		int requiredHeight = ((text.getLineHeight(ItemList.fontStyle) * messages.length) + ((messages.length + 1) << 1));   
		// Puts the icon bar above the panel so that the panel ends at playArea.y minus half a line
		// plus 3.
		int headerTopY = (MatchScreen.playArea.y - requiredHeight) - ItemList.iconBar.height - (text.getLineHeight(ItemList.fontStyle) >> 1) + 3;
		Screen.drawSprite(ItemList.iconBar, 0, headerTopY, 0, 0, ItemList.iconBar.width, ItemList.iconBar.height, 0);
		setColoredText(text,ItemList.fontSize, -1); 
		text.draw(ItemList.titleX, headerTopY + (0 + ItemList.iconBar.height - text.getLineHeight(ItemList.fontSize) >> 1),headerText.getBytes(), 8);

		screen.fillRect(0, headerTopY + ItemList.iconBar.height, screenWidth, requiredHeight, -10944503,true);
 
		setColoredText(text,ItemList.fontStyle,-1);
		int textHeight = 2 + text.getLineHeight(ItemList.fontStyle);

		for (int i = 0; i < messages.length; i++) {
			int textY = headerTopY + ItemList.iconBar.height + 2 + (textHeight * i);
			text.draw(5, textY, messages[i].getBytes(), 8);
		}
	}

	/**
	 * The icon bar is drawn, centred, only when ItemList.labelY is positive.
	 */
	public static void drawHeaderFooter(){

		int footerX = (screenWidth - footerImage.width) >> 1; 
		int footerY = screenHeight - footerImage.height;
		Screen.drawSprite(footerImage, footerX, footerY, 0, 0, footerImage.width, footerImage.height, 0);

		int headerX = (screenWidth - headerImage.width) >> 1;
		int headerY = 0;
		Screen.drawSprite(headerImage, headerX, headerY, 0, 0, headerImage.width, headerImage.height, 0);

		if(ItemList.labelY > 0){
			Screen.drawSprite(ItemList.iconBar, (screenWidth - ItemList.iconBar.width) >> 1, ItemList.labelY, 0, 0, ItemList.iconBar.width, ItemList.iconBar.height, 0);
		}   
	}
	  
	/**
	 * Stores one entry per line, with '~' turned into a newline. Stops at a '#' that starts a
	 * line; a '#' inside a line stays text. Two line-end characters in a row count as one break,
	 * so CRLF and a lone empty line leave no entry. labels must have room for every line.
	 */
	public static void loadTextLines(int id, String[] labels) {
		int lineIdx = 0;
		byte[] data = ResourceStore.readBytes(id);
		ByteArrayInputStream in = new ByteArrayInputStream(data);
		char c = (char) in.read();

		while (c != '#') {
			labels[lineIdx] = "";
			while ((c != '\n') && (c != '\r')) {
				if (c == '~') {
					labels[lineIdx] = labels[lineIdx] + '\n';
				} else {
					labels[lineIdx] = labels[lineIdx] + c;
				}
				c = (char) in.read();
			}

			c = (char) in.read();   
			if ((c == '\n') || (c == '\r')) {
				c = (char) in.read();
			}
			lineIdx++;
		}
	}
	
	/**
	 * Makes two passes up to '$'. The first counts commas to size the table at five ints per row,
	 * with each value ending in a comma; the second parses each trimmed token. Only characters of
	 * wantedRow, or of every row for -1, collect into tokens. E.g. 10 commas give a 2 by 5 table.
	 */
	public static int[][] loadIntTable(int wantedRow) {
		StringBuffer token = new StringBuffer();
		byte[] data = ResourceStore.readBytes(39937);  

		ByteArrayInputStream in = new ByteArrayInputStream(data);
		char c = (char) in.read();  
		int row = 0;
		int col = 0;
		int commaCount = 0;

		while (c != '$') {
			if (c == ',') {
				commaCount++;
			}
			c = (char) in.read();
		}

		int rows = commaCount / 5;  
		int cols = 5;   
		int result[][] = new int[rows][cols];
		data = ResourceStore.readBytes(39937);
		in = new ByteArrayInputStream(data);

		c = (char) in.read();
		while (c != '$') {
			if (c == ',') {
				int val = GameCanvas.parseInt(token.toString().trim());
				result[row][col] = val;
				token.delete(0, token.length());
				col++;

				if (col == cols) {
					col = 0;
					row++;
				}
			} else if (wantedRow == row || wantedRow == -1) {
				token.append(c);
			} 
			c = (char) in.read();
		}  
		return result;
	}

	/**
	 * Stops at the first '#' anywhere in the data. '\r' is not counted, so CRLF counts once, and
	 * each '~' adds one.
	 */
	public static int countLines(int id) {
		byte[] rawData = ResourceStore.readBytes(id);
		ByteArrayInputStream stream = new ByteArrayInputStream(rawData);

		int count = 0;
		int next;
		char ch;

		while ((ch = (char) (next = stream.read())) != '#') {
			if (ch == '\n' || ch == '~') {
				count++;
			}
		}
		return count;
	}

	/**
	 * Bytes 0x80 and up sign-extend, becoming U+FF80 to U+FFFF rather than Latin-1 characters.
	 */
	public static String bytesToString(byte[] bytes) {
		String result = "";
		for (int i =0; i<bytes.length; i++) {
			result += (char)bytes[i];
		} 
		return result;
	}

}
