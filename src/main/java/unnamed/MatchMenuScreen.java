/*
 * Runs the pre-match menus as a state machine on one shared ScrollMenu. changeState sets up each
 * state (0 to 15): it resets the text box and menu defaults, builds the state's row group, and
 * sets the message text and sound. handleKey turns key codes into row and column moves; accept and
 * back go to handleAction and handleBack, which usually move on to the state stored in the group's
 * value or alternate value. Each frame, update advances the timer and draws the menu, plus custom
 * drawing for team selection (9, 12) and the team grid (8). In state 14 it hands off to screen 2
 * once loading is half done. releaseResources frees the menu and images, and leaveMatch reloads
 * them and restores the saved menu state.
 */
package unnamed;

import Default.CricketMidlet;

public class MatchMenuScreen extends Screen {

	/**
	 * Engine instance from getEngine(), cast once; it supplies the sound channel, string tables,
	 * saved-game flag and detail text used by the states.
	 */
	public Engine2 engine;

	// current and previous menu state
	public static int currentState;

	/**
	 * The state that was current before the last changeState call; reset() sets it to -1.
	 */
	public int previousState;

	// currently selected index (if any)
	public int selectedIndex;

	// menu properties
	public ScrollMenu menu;

	// team carousel state
	public int currentIndex = -1;
	/**
	 * Copied from currentIndex on every drawMatchInfo call.
	 */
	public int lastIndex = -1;
	/**
	 * Set back to -1 each time the main menu (state 0) is entered.
	 */
	public int savedIndex = -1;

	/**
	 * Set to items.length by drawMatchInfo; -1 until the team screen has been drawn once.
	 */
	public int itemCount = -1;

	/**
	 * Item ids of the current group, filled by loadItems in states 9 and 12. drawMatchInfo indexes
	 * it by the group's selection and subtracts 152 to get a logo cell, so it must be loaded
	 * before a team state is drawn.
	 */
	public int[] items;

	/**
	 * drawMatchInfo makes it refer to the same array as items, not a copy.
	 */
	public int[] itemsCopy;

	// sounds flag
	public boolean soundPending;

	// cheat code
	public int[] keyHistory = new int[4];

	// menu images
	public Bitmap imageLeft;
	/**
	 * Strip of nine label cells, one per team, drawn under each carousel logo. It is loaded in
	 * leaveMatch and freed in releaseResources, like the other four images.
	 */
	public Bitmap imageRight;
	/**
	 * Drawn at the left end of the carousel strip; its height sets the strip's height.
	 */
	public Bitmap imageFrame;
	/**
	 * Drawn centred over the large team logo in drawMatchInfo.
	 */
	public Bitmap imageBadge;
	/**
	 * Drawn next to the large logo at the top of the rating rows. Half its width is the full
	 * length of a rating bar.
	 */
	public Bitmap imageCursor;

	// two-cell settings
	public int cellsPerRow = 10;
	public int cellsPerRowAlt = 8;

	// rating bars per team
	public static int[][] levelTable = new int[][] {
			new int[] { 9, 8, 9, 8, 9 },
			new int[] { 7, 6, 5, 7, 7 },
			new int[] { 6, 6, 7, 5, 8 },
			new int[] { 8, 8, 7, 8, 8 },
			new int[] { 4, 5, 4, 5, 5 },
			new int[] { 6, 5, 4, 6, 6 },
			new int[] { 3, 2, 2, 3, 5 },
			new int[] { 8, 7, 7, 9, 7 },
			new int[] { 7, 8, 9, 7, 9 },
			new int[] { 7, 7, 8, 8, 8 },
			new int[] { 5, 5, 6, 6, 7 },
			new int[] { 5, 6, 5, 6, 6 },
			new int[] { 4, 5, 5, 4, 7 },
			new int[] { 3, 3, 4, 3, 7 } };

	// blinking team names
	public boolean blinkOn = false;
	public boolean blinkAlt = false;
	/**
	 * Advanced once per drawMatchInfo call. It runs from 1 to 50 and then wraps to 0, and the
	 * blinking name shows only while blinkTimer % 10 < 5, so it is on for 5 frames and off for 5.
	 */
	public int blinkTimer = 0;

	/**
	 * Sets fixed-step timing, creates the menu and five empty bitmaps (filled later by
	 * leaveMatch), and leaves items null until loadItems runs.
	 */
	public MatchMenuScreen() {
		EngineTimer.frameDelay = 30L;
		EngineTimer.fixedStep = true;

		engine = (Engine2) getEngine();
		menu = new ScrollMenu();
		// leaveMatch writes this back as the group selection after a match, so 0 restores the
		// first row.
		Engine2.savedMenuIndex = 0;

		imageCursor = new Bitmap();
		imageFrame = new Bitmap();
		imageBadge = new Bitmap();
		imageLeft = new Bitmap();
		imageRight = new Bitmap();

		items = null;
		itemsCopy = null;

		selectedIndex = 0;

		soundPending = false;
	}

	/**
	 * Only the menu is released here; the bitmaps are freed by releaseResources.
	 */
	public void destroy() {
		// destroy the menu
		menu.destroy();
	}

	public void loadItems()
	{
		if (items != null)
			items = null;

		// The returned ids line up with group selection indices, which drawMatchInfo depends on
		// when it reads items[selection].
		items = menu.getItemIds();
	}

	/**
	 * Styles the shared text box for a message. clear=true gives a 6 px margin and background -1;
	 * false gives zero margin and background 0. Arrows and border are off in both cases. The text
	 * is set last so it uses the new style.
	 */
	public void showMessage(byte[] text, boolean clear, int align) {
		// set text style
		Engine2.textBox.renderer.getStyle(Engine2.textStyle);
		Engine2.textStyle.font = ScrollMenu.tertiaryFont;
		Engine2.textStyle.shadowColor = menu.shadowColor;
		Engine2.textStyle.highlightColor = menu.highlightColor;
		Engine2.textBox.renderer.setStyle(Engine2.textStyle);

		// set window style
		Engine2.textBox.getStyle(Engine2.windowStyle);
		Engine2.windowStyle.alignment = align;
		if (clear) {
			Engine2.windowStyle.margin = 6;
			Engine2.windowStyle.backgroundColor = -1; Engine2.windowStyle.borderColor = 0;
		} else {
			Engine2.windowStyle.backgroundColor = 0;
			Engine2.windowStyle.borderColor = 0;
			Engine2.windowStyle.margin = 0;
		}
		Engine2.windowStyle.showArrows = false;
		Engine2.windowStyle.showBorder = false;
		Engine2.textBox.setStyle(Engine2.windowStyle);

		// set text
		Engine2.textBox.setText(text, null);
	}

	/**
	 * Central transition. It records the previous state, resets the renderer, text box and menu
	 * defaults (7 visible rows, layout 0, fixed fonts and colours), then configures the new state.
	 * States 6, 7 and 9 may call changeState again, so the state that ends up current can differ
	 * from the argument. The final updateSelectionState therefore reads currentState rather than
	 * state.
	 */
	public void changeState(int state, boolean animate) {
		// -1 restarts at the main menu
		if (state == -1) {
			previousState = 0;
			state = 0;
			currentState = 0;
			animate = true;
		}

		previousState = currentState;
		currentState = state;

		Engine2.resetRenderer(Engine2.textRenderer);
		Engine2.resetTextBox(Engine2.textBox);
		menu.setVisibleCount(7);
		menu.setLayoutMode(0);
		menu.setFonts((byte)1, (byte)0, (byte)0);
		menu.setColors(-2241903, -1, -10944503, -1, -16777216);
		menu.setAnimating(false);
		if (animate) {
			// Only animated transitions reset the target group; handleBack and leaveMatch pass
			// false.
			menu.groups[state].reset();
		}
		// Turned back on only by state 0 below.
		ScrollMenu.enabled = false;

		int slots = 6;

		// message states use the popup area
		if (state != 2 && state != 3 && state != 7)
			menu.showSlots(slots);
		else
			menu.showPopup(Engine2.popupBounds);

		blinkOn = false; blinkAlt = false; blinkTimer = 0;

		// Every state except the main menu stops the current channel. Music therefore starts only
		// from state 0, or from states 5 and 13 through soundPending.
		if ( state != 0)
		{
		engine.sound.stopChannel();
		SoundManager.currentChannel = -1;
		}
		switch (state) {
		case 0: {
			ScrollMenu.enabled = true;

			if (SoundManager.soundEnabled) {
				engine.sound.stopChannel();
				engine.sound.playChannel((byte)0);
			}

			// ids and phys are parallel arrays of seven entries. handleAction maps the first three
			// ids (14, 31, 50) to game modes 0, 1 and 2.
			int[] ids = new int[] { 14, 31, 50, 15, 16, 17, 18 };
			int[] phys = new int[] { 6, 6, 10, 5, 2, 3, 4 };

			// generate the menu
			int count = ids.length;
			menu.showSlots(count);

			// Stays -1 until a row is accepted in handleAction state 0.
			Engine2.gameMode = -1; // selected mode

			menu.setGroup(state, ids, phys, 54,-1, count,-1,-1, 1,-1);

			// mark selectable rows
			menu.setItems(state, ids, count);

			menu.setScrollTop(menu.getBounds().height);

			savedIndex = -1;

			// Set once, from the title image height, on the first visit; drawMatchInfo positions
			// its title and name bar from it.
			if(ScrollMenu.headerTop == 0)
			ScrollMenu.headerTop = Engine2.titleImage.height;

		} break;
		case 2: {

			byte[] title = null;

			// The message table is loaded only when it is null and is cleared again at the end of
			// the case, so it is reloaded on every entry instead of staying in memory.
			if (Engine2.messageStrings == null) {
				Engine2.messageStrings = new String[engine.getStringCount(39939)];
				engine.loadStrings(39939, Engine2.messageStrings);
			}

			title = new String(Engine2.messageStrings[1]).getBytes();

			// create the text message
			showMessage(title, true, 136);

			Engine2.textBox.setText(title, null);

			// add menu selections
			menu.setGroup(state, null, null, 57,-2, 0,-1, 0, -1,6);

			Engine2.messageStrings = null;

		} break;

		case 3: {

			byte[] title = null;

			if (Engine2.detailStrings == null) {
				Engine2.detailStrings = new String[engine.getStringCount(39936)];
				engine.loadStrings(39936, Engine2.detailStrings);
			}

			// The message is detailValue, detailStrings[1], detailSuffix and detailStrings[2]
			// joined in that order; for example, a detailValue of 3 makes the text start with "3".
			title = new StringBuffer(String.valueOf(engine.detailValue)).append(Engine2.detailStrings[1]).append(engine.detailSuffix).append(Engine2.detailStrings[2]).toString().getBytes();

			// create the text message
			showMessage(title, true, 136);

			Engine2.textBox.setText(title, null);

			// add menu selections
			menu.setGroup(state, null, null, 58,-2,0,-1,0, -1, 6);

			Engine2.detailStrings = null;

		} break;

		// Quit confirmation; handleAction closes the app when key 27 is accepted here. The text
		// fills the area between the header and the softkeys. For example, with a 320 px screen, a
		// 40 px title, a 30 px header and 20 px softkeys, the area is at y 70 with height 230.
		case 4: {
			// area below the header
			Rect b = new Rect();
			b.x = 0;
			b.y = Engine2.titleImage.height + ScrollMenu.headerImage.height;
			b.width = Engine2.screenWidth;
			b.height = Engine2.screenHeight - b.y - Engine2.getSoftkeyHeight();

			// show the menu
			menu.showAt(b);

			Engine2.setBounds(Engine2.textBox.renderer, b);
			// create the text message
			showMessage(Engine2.strings[96].getBytes(), false, 162);

			// add menu selections
			menu.setGroup(state, null,null, 59,-2, 0,-1,0,3,4);
		} break;
		// Settings menu. Channel 3 plays once on entry when soundPending is set, which happens
		// when sound is switched on in handleAction.
		case 5: {
			engine.sound.stopChannel();
			SoundManager.currentChannel = -1;

			if ( soundPending ) {
				engine.sound.playChannel((byte)3);
				soundPending = false;
			}

			// generate the menu
			int[] ids = new int[] { Engine2.musicItemId, Engine2.optionItemId, Engine2.extraItemId };
			int count = ids.length;
			// Without extra support the third row is dropped: count becomes 2 and its id becomes
			// -1.
			if (!GameScreen2.extraSupported)
			{
				count--;
				ids[2] = -1;
			}

			menu.setGroup(state, ids, null, 56,-1, count,5,0,1,6);

			// mark selectable rows
			menu.setItems(state, ids, count);
		} break;

		// Choice between starting over and resuming in the current mode. With no saved game, mode
		// 0 jumps to home-team selection (9), and mode 1 sets session mode 0 and goes to state 7.
		// Any other mode leaves only the common defaults.
		case 6: {

			if(!Engine2.db.hasSavedGame(Engine2.gameMode))
			{
				engine.resumeGame = false;

				if (Engine2.gameMode == 0)
				{
					changeState(9,true);
					break;
				}

				if (Engine2.gameMode == 1)
				{
					Engine2.session.setMode(0);

					changeState(7, true);
				}
				break;
			}
			// In handleAction, row 39 leads to the discard confirmation (15) and row 40 resumes
			// through loading (14).
			int[] ids = new int[] {39, 40 };
			int count = ids.length;

			if(!Engine2.db.hasSavedGame(Engine2.gameMode))
				ids[1] = -1;

			int ret = -1, main = -1;

			engine.resumeGame = false;

			// Mode 0 uses 9 and 55, mode 1 uses 7 and 75, and any other mode leaves both at -1.
			if (Engine2.gameMode == 0)
			{
				ret = 9;
				main = 55;
			}

			else if (Engine2.gameMode == 1)
			{
				ret = 7;
				main = 75;
			}

			menu.setGroup(state, ids, null,main, -1,count, ret, 0, 2,6);

			// fill and mark
			menu.setItems(state, ids, count);
		} break;

		// Message state. If a resume was requested, it goes straight to loading (14) without
		// animation. Otherwise its group's main value is 0 when there is no save and 6 when there
		// is one.
		case 7: {

			byte[] title = null;

			if (Engine2.messageStrings == null) {
				Engine2.messageStrings = new String[engine.getStringCount(39939)];
				engine.loadStrings(39939, Engine2.messageStrings);
			}

			title = Engine2.messageStrings[3].getBytes();

			// create the text message
			showMessage(title, true, 136);

			Engine2.textBox.setText(title, null);

			Engine2.messageStrings = null;

			if (!engine.resumeGame) {
				int main;
				if (!Engine2.db.hasSavedGame(Engine2.gameMode))
					main = 0;
				else
					main = 6;

				menu.setGroup(state, null, null, 88,-2, -1, 9, main, 2,6);
				break;
			}
			changeState(14, false);
		} break;

		// Team grid state; update calls drawPlayerGrid here. The four menu slots are moved 25 px
		// down.
		case 8: {
			// Restores the identity order for all 14 entries (teamOrder[i] = i), which matches the
			// 14 rows of levelTable.
			for (int i = 13; i >= 0; i--) {
				Engine2.teamOrder[i] = i;
			}

			menu.setVisibleCount(4);
			menu.showSlots(4);

			menu.bounds.y += 25;

			menu.setGroup(state, null, null, 76,-2, 0, 13,9, 2,6);
		} break;

		// Home-team carousel. On resume it skips to loading (14). Ids 152 to 160 are the nine
		// teams, and id - 152 gives the team index used for name strings and logo cells.
		case 9: {
			if (!engine.resumeGame)
			{
			for (int i = 13; i >= 0; i--) {
				Engine2.teamOrder[i] = i;
			}

			// generate the team menu
			int[] ids = new int[] { 152, 153, 154, 155, 156, 157, 158, 159, 160 };
			int count = ids.length;

			int ret = -1, main = -1;

			// Mode 0 pairs 12 with 0 when there is no save and with 6 when there is one. Mode 1
			// pairs 8 with 7 in both cases.
			if(!Engine2.db.hasSavedGame(Engine2.gameMode))
			{ if (Engine2.gameMode == 0 )
			{
				ret = 12;
				main = 0;
			}

			else if (Engine2.gameMode == 1)
			{
				ret = 8;
				main = 7;
			}

			}

			else
			{
				if (Engine2.gameMode == 0 )
				{
					ret = 12;
					main = 6;
				}

				else if (Engine2.gameMode == 1)
				{
					ret = 8;
					main = 7;
				}
			}

			// Layout mode 1 is used only by the two team carousels (9 and 12).
			menu.setLayoutMode(1);
			menu.setGroup(state, ids, null, 60,-1, count,ret,main, 2,6);

			// mark selectable rows
			menu.setItems(state, ids, count);

			// items must be reloaded here because drawMatchInfo reads it on the next frame.
			loadItems();
			// For example, a selected row with id 155 gives homeTeam 3, which is stored as side 0
			// of the match setup.
			Engine2.homeTeam = menu.rows[menu.groups[currentState].selection].itemId-152;
			Engine2.matchSetup.setTeam(0,Engine2.homeTeam);
			break;
			}
			changeState(14,false);
		} break;

		// Twenty identical rows (id 50). The state starts locked; in handleAction and handleBack,
		// accept unlocks it and back locks it again.
		case 10: {
			engine.resumeGame = false;
			Preferences.selectionLocked = true;
			int[] ids = new int[20];

			for(int i = 0; i < ids.length; i++)
				ids[i] = 50;

			int count = ids.length;

			int ret = 14, main = 50;

			menu.showSlots(count);
			menu.setGroup(state, ids, null, main,-1, count,ret,0, 2,6);
			menu.setItems(state, ids, count);

			// scroll so the selected entry is visible
			int we = menu.groups[currentState].selection;
			// If the selection is beyond the first page, the visible window is set to end on it.
			// For example, maxVisible 7 and selection 10 give visible rows 4 to 10.
			if (we >= menu.maxVisible)
			{
				int ind = 0;
				int k = we - (menu.maxVisible -1);
				for (int i = 0; i < menu.maxVisible; i++)
					menu.visibleIndices[ind++] = k++ ;
			}
		} break;

		// Away-team carousel, like state 9 but without the home team.
		case 12: {

			for (int i = 13; i >= 0; i--) {
				Engine2.teamOrder[i] = i;
			}

			// generate the team menu, without the home team
			int[] ids = new int[] { 152, 153, 154, 155, 156, 157, 158, 159, 160 };
			// Index and team number match (id - 152), so this blanks exactly the home team's slot.
			// The count stays 9, and column moves in handleKey step over the -1 entry.
			ids[Engine2.homeTeam] = -1;
			int count = ids.length;

			int ret = -1, main = -1;

			// Only mode 0 sets return and main values (13 and 9); other modes keep -1.
			if (Engine2.gameMode == 0 )
			{
				ret = 13;
				main = 9;
			}

			menu.setLayoutMode(1);
			menu.setGroup(state, ids, null, 60,-1, count,ret,main, 2,6);

			// mark selectable rows
			menu.setItems(state, ids, count);

			loadItems();

			Engine2.awayTeam = menu.rows[menu.groups[currentState].selection].itemId-152;
			Engine2.matchSetup.setTeam(1,Engine2.awayTeam);
		} break;

		// Match options. Each entry resets altText to true, frameCounter to 0 and overs to 5. Rows
		// 41, 47 and 227 are changed with the column keys in handleKey.
		case 13: {

			engine.sound.stopChannel();
			SoundManager.currentChannel = -1;

			GameScreen.altText = true;
			GameScreen.frameCounter = 0;
			Engine2.overs = 5;

			if (Engine2.gameMode == 1)
				Engine2.overs = 5;

			// plays sound flag
			if (soundPending) {
				engine.sound.playChannel((byte)3);
				soundPending = false;
			}

			// Loading (14) is the forward target; back goes to 12 in mode 0 or to 8 in mode 1.
			int ret = 14, main = 12;
			if (Engine2.gameMode == 1)
				main = 8;

			// add menu selections
			int[] ids = new int[] { 41, 47, 227 };
			int count = ids.length;
			menu.setGroup(state, ids, null, 15, -1,count, ret, main, 2,6);
			// mark selectable rows
			menu.setItems(state, ids, count);

		} break;

		// Starts loading at stage 1 and restarts the timer; update calls setScreen(2) once timer
		// progress reaches 0.5.
		case 14:

			GameScreen2.loading = true;
			GameScreen2.loadStage = 1;

			engine.sound.stopChannel();
			Engine2.timer.reset();

			break;

		// Confirmation before a saved game is discarded. It uses the same below-header text area
		// as state 4, with message string 237 and the menu's highlight text colour as background.
		case 15: {

			int got;

			if (Engine2.gameMode == 0 )
				got = 14;
			else
				got = 31;

			Rect b = new Rect();
			b.x = 0;
			b.y = Engine2.titleImage.height + ScrollMenu.headerImage.height;
			b.width = Engine2.screenWidth;
			b.height = Engine2.screenHeight - b.y - Engine2.getSoftkeyHeight();

			// show the menu
			menu.showAt(b);
			Engine2.setBounds(Engine2.textBox.renderer, b);

			// create the text message
			showMessage(Engine2.strings[237].getBytes(), false, 162);

			Engine2.setBackground(Engine2.textBox.renderer, menu.highlightTextColor);
			menu.setGroup(state, null,null, got,-2, 0,-1,0,3,4);
		} break;

		default:
			break;
		} // end the case

		// update state
		updateSelectionState(currentState);
	}

	/**
	 * Turns the selected row's item id into selectedIndex for states 5 and 13 only. Unknown ids
	 * and other states leave selectedIndex unchanged, and -1 (after reset) returns at once. For
	 * example, ids 21 and 22 in state 5 give 1, and id 47 in state 13 gives 0.
	 */
	public void updateSelectionState(int physical) {
		if ( physical == -1)
			return;

		// get the main menu item id
		int wholeMenuItemId = menu.rows[menu.groups[physical].selection].itemId;

		switch (physical) {

		case 5: {
			switch (wholeMenuItemId) {
			case 19:
			case 20:
				selectedIndex = 0;
				break;
			case 21:
			case 22:
				selectedIndex = 1;
				break;
			case 51:
			case 52:
				selectedIndex = 2;
				break;
			}
		} break;

		case 13: {
			switch (wholeMenuItemId) {
			case 41:
				selectedIndex = 1;
				break;
			case 47:
				selectedIndex = 0;
				break;
			case 227:
				selectedIndex = 1;
				break;
			}
		} break;

		}
	}

	/**
	 * Setting both states to -1 makes updateSelectionState ignore calls until changeState runs
	 * again.
	 */
	public void reset() {
		previousState = -1;
		currentState = -1;
		menu.reset();
	}

	/**
	 * Dispatches key codes: 1/18 previous row, 2/20 previous column, 5/22 next column, 6/24 next
	 * row, 8/21/27 accept, 29 back. In state 3, every key is first added to the key history.
	 */
	public void handleKey(int key) {
		if ( currentState == 3 )
			recordKey(key);

		switch (key) {

		case 1:
		case 18: {

			boolean done = false;

			// While state 10 is locked, row moves are ignored.
			if (currentState == 10 && Preferences.selectionLocked) {
				return;
			}

			// Moving up from row 0 in state 10 wraps to the last unlocked row and scrolls it into
			// view. For example, lastUnlocked 19 with maxVisible 7 shows rows 13 to 19.
			if ( currentState == 10 && menu.groups[currentState].selection == 0)
			{
				menu.groups[currentState].selection = Preferences.lastUnlocked;

				// scroll back if the wrapped item is out of view
				int item = menu.groups[currentState].selection;
				if ( item >= menu.maxVisible )
				{
					int ind = 0;
					int k = item - (menu.maxVisible -1);
					for (int i = 0; i < menu.maxVisible; i++)
						menu.visibleIndices[ind++] = k++ ;
				}
			}
			else
				menu.selectPrevious(currentState);

			// In the team carousels, row moves don't update selectedIndex; the team changes only
			// on column keys.
			switch (currentState) {
			case 9:
				done = true;
				break;
			case 12:
				done = true;
				break;
			}

			if (!done)
				if (menu.getVisibleCount() > 0) {
					updateSelectionState(currentState);
				}

		} break;

		case 2:
		case 20: {

			// The previous-column key changes the value shown on the current row, not which row is
			// selected.
			menu.selectPreviousColumn(currentState);

			// perform additional logic
			switch (currentState) {

			case 9: {
				// The home team follows the carousel on every step.
				Engine2.homeTeam = menu.rows[menu.groups[currentState].selection].itemId - 152;
				Engine2.matchSetup.setTeam(0, Engine2.homeTeam);
			} break;

			case 10: {
				if ( Preferences.selectionLocked ) {
					GameScreen.altText = !GameScreen.altText;
				}
			} break;

			case 12: {
				// skip the home team's empty slot
				if (menu.rows[menu.groups[currentState].selection].itemId == -1)
					menu.selectPreviousColumn(currentState);

				Engine2.awayTeam = menu.rows[menu.groups[currentState].selection].itemId - 152;
				Engine2.matchSetup.setTeam(1, Engine2.awayTeam);
			} break;

			case 13: {

				int row = menu.groups[currentState].selection;

				int id = menu.rows[row].itemId;

				switch (id)
				{
				// Overs go down in steps of 5 and wrap: 20, 15, 10, 5, then 20.
				case 41:
				{
					if ( Engine2.gameMode == 1 )
					{
						Engine2.overs -= 5;
						if ( Engine2.overs < 5 )
							Engine2.overs = 20;
					}
					else
					{
						Engine2.overs -= 5;
						if ( Engine2.overs < 5 )
							Engine2.overs = 20;
					}

				} break;

				case 47:{ // alternate text

					GameScreen.altText = !GameScreen.altText;

				} break;

				case 227:
				{
					// Counts down and wraps below 0 to 1, so it switches between 0 and 1.
					--GameScreen.frameCounter;
					if (GameScreen.frameCounter < 0)
						GameScreen.frameCounter = 1;
				} break;
				}

				// Puts the cursor back on the option row that was changed, in case the column move
				// changed the selection.
				menu.groups[currentState].selection = row;
			} break;
			}
			// Keeps altTextItemId in step with altText after any column key: 48 when it is on, 49
			// when it is off, the same pairing handleAction uses.
			Engine2.altTextItemId = 49;

			if ( GameScreen.altText)
				Engine2.altTextItemId = 48;

		} break;

		case 5:
		case 22: {

			menu.selectNextColumn(currentState);

			// perform additional logic
			switch (currentState) {

			case 9: {
				Engine2.homeTeam = menu.rows[menu.groups[currentState].selection].itemId - 152;
				Engine2.matchSetup.setTeam(0, Engine2.homeTeam);
			} break;

			case 10: {
				if ( Preferences.selectionLocked ) {
					GameScreen.altText = !GameScreen.altText;
				}
			} break;

			case 12: {
				// skip the home team's empty slot
				if (menu.rows[menu.groups[currentState].selection].itemId == -1)
					menu.selectNextColumn(currentState);

				Engine2.awayTeam = menu.rows[menu.groups[currentState].selection].itemId - 152;
				Engine2.matchSetup.setTeam(1, Engine2.awayTeam);
			} break;

			case 13: {

				int row = menu.groups[currentState].selection;

				int id = menu.rows[row].itemId;

				switch (id)
				{
				case 41:
				{
					if ( Engine2.gameMode == 1 )
					{
						// Overs go up in steps of 5 and wrap: 5, 10, 15, 20, then 5.
						Engine2.overs += 5;
						if ( Engine2.overs > 20 )
							Engine2.overs = 5;
					}
					else
					{
						Engine2.overs += 5;
						if ( Engine2.overs > 20 )
							Engine2.overs = 5;
					}

				} break;

				case 47:{ // alternate text

					GameScreen.altText = !GameScreen.altText;

				} break;

				case 227:
				{
					// Counts up and wraps at 2 back to 0, so it switches between 0 and 1.
					++GameScreen.frameCounter;
					if (GameScreen.frameCounter >= 2)
						GameScreen.frameCounter = 0;

				} break;
				}
				menu.groups[currentState].selection = row;
			} break;
			}
			Engine2.altTextItemId = 49;

			if ( GameScreen.altText)
				Engine2.altTextItemId = 48;

		} break;

		case 6:
		case 24:
		{
			boolean done = false;

			if (currentState == 10 && Preferences.selectionLocked)
			{
				return;
			}

			// Moving down from or beyond the last unlocked row wraps to row 0 and refills the
			// visible window from the top.
			if ( currentState == 10 && menu.groups[currentState].selection >= Preferences.lastUnlocked) {
				menu.groups[currentState].selection = 0;
				menu.fillVisible();
			}

			else
			{
			menu.selectNext(currentState);

			if ( currentState == 10 )
			{
				int item = menu.groups[currentState].selection;

				// scroll forward if the item is out of view
				if (item >= menu.maxVisible + menu.visibleIndices[0])
				{
					int ind = 0;
					int k = item - (menu.maxVisible -1);
					for (int i = 0; i < menu.maxVisible; i++)
						menu.visibleIndices[ind++] = k++ ;
				}
			}
			}

			// show text based on new selection
			switch (currentState) {
			case 9:
				done = true;
				break;
			case 12:
				done = true;
				break;
			}
			if (!done)
				if (menu.getVisibleCount() > 0) {
					updateSelectionState(currentState);
				}

		} break;

		case 8:
		case 21:
		case 27: {
			// The key is passed on because states 4 and 15 act differently depending on which
			// accept key was pressed.
			handleAction(key);
		} break;

		case 29: {
			handleBack(key);
		} break;

		} // end switch
	}

	/**
	 * Shifts the last four keys left and appends the new one, then compares them with the four
	 * codes in stuff. A full match in order turns on the cheat flags and raises lastUnlocked to
	 * 19, so all 20 rows of state 10 can be reached. keyHistory starts at zeros, so a match needs
	 * four presses.
	 */
	public void recordKey(int key)
	{
		int[] stuff = new int[] {17,20,24,17};

		for (int i= 0; i < stuff.length - 1; i++)
			keyHistory[i] = keyHistory[i+1];

		keyHistory[stuff.length-1] = key;

		int matches = 1;

		for (int i = 0; i < stuff.length; i++)
		{
			if (stuff[i] != keyHistory[i])
				matches = 0;
		}

		if (matches == 1)
		{
			Engine2.cheatEnabled = true;
			GameScreen.keyHeld = true;
			Preferences.lastUnlocked = 19;
		}
	}

	/**
	 * Advances the timer, then draws. The menu is drawn only while not loading, and the team
	 * screens and grid are drawn over it. In state 14 it calls setScreen(2, true) once the timer
	 * reaches half progress.
	 */
	public void update() {
		long currentTime = 0;

		Engine2.timer.update();

		currentTime = Engine2.timer.getTime();

		if (!GameScreen2.loading)
		{
			Engine2.graphics.clear(0);
			menu.draw(currentState, currentTime, true);
		}
		if ( currentState == 9 || currentState == 12)
		{
			Engine2.drawBackground();
			drawMatchInfo();
		}
		else if (currentState == 8)
			drawPlayerGrid();
		else if (currentState == 14)
		{
			GameScreen2.loading = true;
			if (Engine2.timer.getProgress() >= 0.5F)
				setScreen(2, true);
		}
	}

	/**
	 * Draws the team list in two columns: names and logos for teams 0 to 4 on the left and 5 to 8
	 * on the right.
	 */
	public void drawPlayerGrid() {

		Rect bounds = menu.getBounds();
		Rect header = menu.getHeaderBounds();

		int lineHeight = Engine2.textRenderer.getLineHeight(ScrollMenu.tertiaryFont);
		int size = 2; // two columns
		final int border = 4 + 1;
		final int padding = 20;

		// Centres a block of 8 lines. For example, with line height 15, start is 20 * 8 - 5 = 155;
		// with bounds at y 40 and height 240, y becomes 120 - 78 + 40 = 82, because -155 >> 1
		// rounds down to -78.
		int start = (lineHeight + border) * 8 - border;

		int y = (bounds.height >> 1) + (-start >> 1) + bounds.y;

		// The logo image is a strip of nine equal cells; width is one cell.
		int width = Engine2.teamLogos.getWidth() / 9;
		int height = Engine2.teamLogos.getHeight();
		int x = bounds.x + (padding >> 1);
		int label_x = bounds.x + padding + width;

		Rect clip = new Rect();
		Rect r = new Rect();

		// size >> 1 is 1, so this loop runs once (k = 0). One background height is added before
		// the first row.
		for (int k = 0; k < size >> 1; k++) {

			Engine2.setFont(Engine2.textRenderer, ScrollMenu.tertiaryFont, -1);
			r.set(0, y, Engine2.screenWidth, lineHeight);

			// left display
			y += ScrollMenu.normalBg.height;

			int line = k * (cellsPerRow >> 1);
			int k_end = line + (cellsPerRow >> 1);

			Engine2.setFont(Engine2.textRenderer, ScrollMenu.tertiaryFont, -1);

			for (; line < k_end; line++) {

				// The background is drawn in two halves: the left half from the image's left edge
				// and the right half from its rightmost screenWidth / 2 pixels, so one image spans
				// the whole screen width.
				Engine2.graphics.drawRegion(ScrollMenu.normalBg, 0, y, 0, 0, Engine2.screenWidth >> 1, ScrollMenu.normalBg.height,
						  0, 1);

				Engine2.graphics.drawRegion(ScrollMenu.normalBg, Engine2.screenWidth >> 1, y, ScrollMenu.normalBg.width - (Engine2.screenWidth >> 1), 0, Engine2.screenWidth >> 1, ScrollMenu.normalBg.height,
						  0, 1);

				if (line == Engine2.homeTeam)
				{
					Engine2.textRenderer.drawText(Engine2.graphics, label_x, y + (ScrollMenu.normalBg.height - lineHeight >> 1), Engine2.strings[168 + line].getBytes(), 0, 8);
				}
				else
				{
					Engine2.textRenderer.drawText(Engine2.graphics, label_x, y + (ScrollMenu.normalBg.height - lineHeight >> 1), Engine2.strings[168 + line].getBytes(), 0, 8);
				}

				Engine2.graphics.drawRegion(Engine2.teamLogos, x,
						y + (ScrollMenu.normalBg.height - Engine2.teamLogos.height >> 1), width * line, 0,
						width, height, 0, 0);

				y += ScrollMenu.normalBg.height;
			}
		}

		// The right column starts at mid-screen, with the same padding as the left.
		x = (Engine2.screenWidth >> 1) + (padding >> 1);
		label_x = (Engine2.screenWidth >> 1) + padding + width - 2;

		y = (bounds.height >> 1) + (-start >> 1) + bounds.y;

		for (int k = size >> 1; k < size; k++) {

			Engine2.setFont(Engine2.textRenderer, ScrollMenu.tertiaryFont, -1);

			r.set(0, y, Engine2.screenWidth, lineHeight);

			// right display
			y += ScrollMenu.normalBg.height;

			int line = k * (cellsPerRowAlt >> 1);
			int k_end = line + (cellsPerRowAlt >> 1);

			Engine2.setFont(Engine2.textRenderer, ScrollMenu.tertiaryFont, -1);

			for (; line < k_end; line++) {

				clip.set(header.x, y, Engine2.screenWidth, lineHeight);

				if (line == Engine2.homeTeam)
				{
					Engine2.textRenderer.drawText(Engine2.graphics, label_x, y + (ScrollMenu.normalBg.height - lineHeight >> 1), Engine2.strings[152 + line + 1].getBytes(), 0, 8);
				}
				else
				{
					Engine2.textRenderer.drawText(Engine2.graphics, label_x, y + (ScrollMenu.normalBg.height - lineHeight >> 1), Engine2.strings[152 + line + 1].getBytes(), 0, 8);
				}

				Engine2.graphics.drawRegion(Engine2.teamLogos, x, y + (ScrollMenu.normalBg.height - Engine2.teamLogos.height >> 1), width * (line + 1), 0,
						width, height, 0, 0);

				y += ScrollMenu.normalBg.height;
			}
		}
		clip = null;
		r = null;
		header = null;
	}

	/**
	 * Team-selection screen for states 9 and 12. From top to bottom it draws the title, a name bar
	 * (home vs away), five rating bars next to the large logo, and a carousel of small logos
	 * ending in the softkeys. The team being chosen blinks.
	 */
	public void drawMatchInfo()
	{
		final int width = Engine2.largeTeamLogos.width / 9; // cell size

		final int height = Engine2.largeTeamLogos.height;

		// title
		Engine2.setFont(Engine2.textRenderer, ScrollMenu.primaryFont, menu.highlightTextColor);

		// Centres one primary-font line vertically inside the header image.
		int pads = ScrollMenu.headerTop + (ScrollMenu.headerImage.height - Engine2.textRenderer.getLineHeight(ScrollMenu.primaryFont) >> 1);

		String teamName = "";

		if (currentState == 9)
			teamName = "HOME";
		else
		if (currentState == 12)
			teamName = "OPPONENT";

		Engine2.textRenderer.drawText(Engine2.graphics, ScrollMenu.charWidth, pads, new StringBuffer(String.valueOf(teamName)).append(" ").append(Engine2.strings[60]).toString().getBytes(), 0, 8);

		final int aWidth = Engine2.teamLogos.width / 9; // cell size
		final int aHeight = Engine2.teamLogos.height;

		final int otherWidth = imageRight.width / 9; // cell size
		final int otherHeight = imageRight.height;

		int v = Engine2.textRenderer.getTextWidth("vs".getBytes(), ScrollMenu.secondaryFont);

		int y = ScrollMenu.headerTop + ScrollMenu.headerImage.height;

		// x here is a vertical position: the header bottom plus half a secondary line, used as the
		// middle of the name bar.
		int x = y + (Engine2.textRenderer.getLineHeight(ScrollMenu.secondaryFont) >> 1);

		int barHeight = ScrollMenu.selectedBg.height;

		int barTop = x - (barHeight >> 1);

		int textY = barTop + (barHeight - Engine2.textRenderer.getLineHeight(ScrollMenu.secondaryFont) >> 1);

		Engine2.graphics.fillRect(0, barTop, Engine2.screenWidth, barHeight, -16777216, true);

		// In game mode 1 the "vs" between the names is not drawn.
		if (Engine2.gameMode != 1)
			Engine2.textRenderer.drawText(Engine2.graphics, Engine2.screenWidth - v >> 1, y, "vs".getBytes(), 0, 8);

		String home = Engine2.strings[152 + Engine2.homeTeam];
		String away = Engine2.strings[152 + Engine2.awayTeam];

		int home_w = Engine2.textRenderer.getTextWidth(home.getBytes(), ScrollMenu.secondaryFont);
		int away_w = Engine2.textRenderer.getTextWidth(away.getBytes(), ScrollMenu.secondaryFont);

		// width separation
		int w_region = Engine2.screenWidth - v >> 1;
		int home_pads = w_region - home_w >> 1;
		int away_pads = Engine2.screenWidth + v + w_region - away_w >> 1;

		int color = -1;
		int col2 = -16777216;

		// The home name blinks by default. In state 12 the away name blinks and the colours
		// change.
		blinkOn = true;
		blinkAlt = false;

		if (blinkTimer++ >= 50)
			blinkTimer = 0;

		if ( currentState == 12)
		{
			color = -5066062;
			col2 = -1;
			blinkOn = false;
			blinkAlt = true;
		}

		// the team being chosen blinks
		Engine2.setFont(Engine2.textRenderer, ScrollMenu.secondaryFont, color);
		if(blinkOn)
		{
			if (blinkTimer%10 < 5)
				Engine2.textRenderer.drawText(Engine2.graphics, home_pads, textY, home.getBytes(), 0, 8);
		}

		else Engine2.textRenderer.drawText(Engine2.graphics, home_pads, textY, home.getBytes(), 0, 8);

		Engine2.setFont(Engine2.textRenderer, ScrollMenu.secondaryFont, col2);
		if(blinkAlt)
		{
			if (blinkTimer%10 < 5)
				Engine2.textRenderer.drawText(Engine2.graphics, away_pads, textY, away.getBytes(), 0, 8);
		}

		else
		Engine2.textRenderer.drawText(Engine2.graphics, away_pads, textY, away.getBytes(), 0, 8);

		// rating bars
		int cursorHalf = imageCursor.width >> 1;
		// The large logo is placed at padding; the divisor spreads the leftover width after the
		// logo, cursor and one bar length.
		int padding = (Engine2.screenWidth - width - imageCursor.width - cursorHalf) / 6;

		// Centres the large logo vertically against the five rating rows under the name bar.
		int logoY = barTop + barHeight + 1 + (levelTable[0].length * ScrollMenu.selectedBg.height - Engine2.largeTeamLogos.height >> 1);

		int logoX = padding;

		int gap = barHeight >> 1;

		int cursorX = logoX + width + gap;

		int rowsTop = textY + barHeight;

		int ratingX = cursorX + imageCursor.width + gap;

		int rows = levelTable[0].length;

		int ratingHeight = ScrollMenu.normalBg.height / 3;

		// Ratings come from the row of levelTable for the team being chosen; only rows 0 to 8 can
		// be reached, since team numbers come from ids 152 to 160.
		int val = Engine2.homeTeam;

		if (currentState == 12)
			val = Engine2.awayTeam;

		for (int i = 0; i < rows; i++)
		{
			Engine2.graphics.drawRegion(ScrollMenu.normalBg, 0, rowsTop + i*ScrollMenu.normalBg.height, 0, 0, Engine2.screenWidth >> 1, ScrollMenu.normalBg.height,
					  		0, 1);

			Engine2.graphics.drawRegion(ScrollMenu.normalBg, Engine2.screenWidth >> 1, rowsTop + i*ScrollMenu.normalBg.height, ScrollMenu.normalBg.width - (Engine2.screenWidth >> 1), 0, Engine2.screenWidth >> 1, ScrollMenu.normalBg.height,
					  		0, 1);

			int ratingY = rowsTop + i*ScrollMenu.selectedBg.height + (ScrollMenu.selectedBg.height - ratingHeight >> 1);

			// Each bar is an outline, an inner fill and a value part. The value part is the rating
			// times cursorHalf / 10, using integer division. For example, cursorHalf 40 gives 4 px
			// per point, so a rating of 7 fills 28 px.
			Engine2.graphics.fillRect(ratingX, ratingY, cursorHalf, ratingHeight, -16777216, true);

			Engine2.graphics.fillRect(ratingX+1, ratingY, cursorHalf-2, ratingHeight-2, -1, true);

			Engine2.graphics.fillRect(ratingX+1, ratingY, levelTable[val][i] * (cursorHalf / 10), ratingHeight-2, -1275389, true);
		}

		// The logo cell comes from the selected item id, so it always matches the team that is
		// currently selected.
		Engine2.graphics.drawRegion(Engine2.largeTeamLogos, logoX, logoY, (items[menu.groups[currentState].selection] - 152) * width, 0, width, height,
				0, 1);

		// decoration around the logo
		int badgeX = logoX - (imageBadge.width - width >> 1);
		int badgeY = logoY - (imageBadge.height - height >> 1);
		Engine2.graphics.drawRegion(imageBadge, badgeX, badgeY, 0, 0, imageBadge.width, imageBadge.height,
						  		0, 1);

		Engine2.graphics.drawRegion(imageCursor, cursorX, rowsTop, 0, 0, imageCursor.width, imageCursor.height,
						  		0, 1);

		// team carousel
		int stripX = 0;
		// The carousel strip starts directly under the five rating rows.
		int stripY = barTop + barHeight + 1 + levelTable[0].length * ScrollMenu.selectedBg.height;
		int arrowHeight = imageLeft.height;
		int arrowWidth = imageLeft.width;
		int arrowY = stripY + (imageFrame.height - imageLeft.height >> 1);
		int leftArrowX = stripX + imageFrame.width;
		int rightArrowX = leftArrowX + imageLeft.width + aWidth;
		int firstX = leftArrowX + arrowWidth;
		int logoRowY = arrowY + (arrowHeight - (aHeight + barHeight) >> 1);
		int labelX = firstX + (aWidth - otherWidth >> 1);
		int labelY = logoRowY + aHeight + (otherHeight >> 1);
		int midY = logoRowY + (Engine2.teamLogos.height >> 1);
		int lowerY = logoRowY + aHeight + (labelY - (logoRowY + aHeight) >> 1);
		int lowerHeight = stripY + imageFrame.height - lowerY;

		Engine2.graphics.fillRect(0, stripY, Engine2.screenWidth, imageFrame.height, -25088, true);
		Engine2.graphics.fillRect(0, stripY + 2, Engine2.screenWidth, imageFrame.height - 2, -15436801, true);
		Engine2.graphics.fillRect(0, midY, Engine2.screenWidth, imageFrame.height - (midY - logoRowY), -15118444, true);
		Engine2.graphics.fillRect(0, lowerY, Engine2.screenWidth, lowerHeight, -16777216, true);

		Engine2.graphics.drawRegion(imageFrame, stripX, stripY, 0, 0, imageFrame.width, imageFrame.height, 0, 1);
		Engine2.graphics.drawRegion(imageLeft, leftArrowX, arrowY, 0, 0, arrowWidth, arrowHeight, 0, 1);
		// The same left-arrow image is drawn with transform 1 to make the right arrow.
		Engine2.graphics.drawRegion(imageLeft, rightArrowX, arrowY, 0, 0, arrowWidth, arrowHeight, 1, 1);

		currentIndex = menu.groups[currentState].selection;
		lastIndex = currentIndex;
		itemCount = items.length;
		itemsCopy = items;

		int itemPads = arrowWidth >> 1;

		// Logos whose right edge would reach screenWidth - aWidth are not drawn, which keeps the
		// last slot clear.
		int w_e_d = Engine2.screenWidth - aWidth;

		// teams after the selection follow it, the ones before wrap around behind them
		for (int i = 0; i< items.length ; i++ )
		{
			if (i > currentIndex)
			{
				int xpos = rightArrowX - aWidth + arrowWidth + (i - currentIndex) * aWidth + (i - currentIndex) * itemPads;

				if (xpos+aWidth < w_e_d)
				{
					Engine2.graphics.drawRegion(Engine2.teamLogos, xpos, logoRowY, aWidth * (items[i] - 152), 0, aWidth, aHeight,
							0, 1);

					Engine2.graphics.drawRegion(imageRight, labelX + arrowWidth + (i - currentIndex) * aWidth + (i - currentIndex) * itemPads, labelY, otherWidth * (items[i] - 152), 0, otherWidth, otherHeight,
							0, 1);
				}
			}

			else if (i<currentIndex)
			{
				int xpos = rightArrowX - aWidth + arrowWidth + (items.length - currentIndex + i) * aWidth + (items.length - currentIndex + i) * itemPads;

				if (xpos+aWidth < w_e_d)
				{
					Engine2.graphics.drawRegion(Engine2.teamLogos, xpos, logoRowY, aWidth * (items[i] - 152), 0, aWidth, aHeight,
							0, 1);

					Engine2.graphics.drawRegion(imageRight, labelX + arrowWidth + (items.length - currentIndex + i) * aWidth + (items.length - currentIndex + i) * itemPads, labelY, otherWidth * (items[i] - 152), 0, otherWidth, otherHeight,
							0, 1);
				}
			}

			else
			{
				int xpos = firstX + (i - currentIndex) * aWidth + (i - currentIndex) * itemPads;

				if (xpos+aWidth < w_e_d)
				{
					Engine2.graphics.drawRegion(Engine2.teamLogos, xpos, logoRowY, aWidth * (items[i] - 152), 0, aWidth, aHeight,
							0, 1);

					Engine2.graphics.drawRegion(imageRight, labelX + (i - currentIndex) * otherWidth + (i - currentIndex) * itemPads, labelY, otherWidth * (items[i] - 152), 0, otherWidth, otherHeight,
							0, 1);
				}
			}
		}

		Engine2.drawSoftkeys(1, 6, true, Engine2.graphics);
	}

	/**
	 * Does per-state work first. Unless that marks the key handled or returns, it then moves to
	 * the group's value state, animating only when the state actually changes.
	 */
	public void handleAction(int key) {
		boolean handled = false;

		// special case
		switch (currentState) {

		// Only records the game mode; the generic advance below does the transition.
		case 0: {

			int id = menu.rows[menu.groups[currentState].selection].itemId;

			switch ( id ) {
			case 14:
				Engine2.gameMode = 0;
				break;
			case 31:
				Engine2.gameMode = 1;
				break;
			case 50:
				Engine2.gameMode = 2;
				break;
			default:
				Engine2.gameMode = -1;
				break;
			}
		}
		break;

		// Only key 27 quits, closing the database before the app is destroyed. Other accept keys
		// fall through to the generic advance.
		case 4:
			// quit confirmed
			if (key == 27) {
				handled = true;
				Engine2.db.close();

				CricketMidlet.getInstance().destroyApp(false);
			}
			break;

		// Each toggle swaps the stored item id to its partner. If the generic advance below
		// re-enters state 5, changeState rebuilds the rows from these ids.
		case 5: {
			boolean save = false;

			switch (menu.rows[menu.groups[currentState].selection].itemId) {
			case 19:
				Engine2.musicItemId = 20;
				SoundManager.soundEnabled = false;
				engine.sound.stopChannel();
				soundPending = false;
				break;
			case 20:
				Engine2.musicItemId = 19;
				SoundManager.soundEnabled = true;
				soundPending = true;
				break;
			case 21:
				Engine2.optionItemId = 22;
				break;
			case 22:
				Engine2.optionItemId = 21;
				break;
			case 48:
				GameScreen.altText = false;
				Engine2.altTextItemId = 49;
				save = true;
				break;
			case 49:
				GameScreen.altText = true;
				Engine2.altTextItemId = 48;
				save = true;
				break;
			case 51:
				GameScreen2.extraEnabled = false;
				Engine2.extraItemId = 52;
				save = true;
				break;
			case 52:
				GameScreen2.extraEnabled = true;
				Engine2.extraItemId = 51;
				GameScreen2.getInstance().enableExtra();
				save = true;
				break;
			}

			// Only the alternate-text and extra toggles are saved here; the music and option
			// toggles are not.
			if (save)
				Engine2.db.saveSettings();
		}
		break;

		case 6: {

			int flag = menu.rows[menu.groups[currentState].selection].itemId;

			switch ( flag ) {

			case 39:
			{
				engine.resumeGame = false;

				switch(Engine2.gameMode){
				case 0:
					changeState(15, true);
					break;
				case 1:
					changeState(15, true);
					break;
				}
			}
			break;
			case 40:
			{
				engine.resumeGame = true;

				switch(Engine2.gameMode){
				case 0:
					changeState(14, true);
					break;
				case 1:
					changeState(14, true);
					break;
				}

				// This check runs after the transition, so the loading state sees resumeGame as
				// true.
				if(!Engine2.db.hasSavedGame(Engine2.gameMode) )
				{
					engine.resumeGame = false;
				}
			}
			break;
			}
		}
		break;

		// The first accept stores the row and unlocks the state without advancing. With the state
		// unlocked, an accept stores the row and moves on.
		case 10:
			// set selected preference's value
			Preferences.selectedIndex = (byte)menu.groups[currentState].selection;

			if ( Preferences.selectionLocked) {
				Preferences.selectionLocked = false;
				return;
			}
			break;

		// Keys 21 and 8 do nothing here. Any other accept key clears the saved slot for the mode,
		// resets the match and restarts team selection (mode 0) or goes to state 7 (mode 1),
		// skipping the generic advance.
		case 15:
			if (key != 21 && key != 8) {
				handled = true;

				// drop the saved game and start over
				switch (Engine2.gameMode) {
				case 0:
					SavedGame.firstSlotSaved = false;
					break;
				case 1:
					SavedGame.secondSlotSaved = false;
					break;
				}
				GameScreen.resetMatch();
				switch (Engine2.gameMode) {
				case 0:
					changeState(9, false);
					break;
				case 1:
					changeState(7, true);
					break;
				}
				break;
			}
			return;

		} // end switch

		// advance to the next screen
		if (!handled && menu.hasValue(currentState)) {
			int param = menu.getValue(currentState);
			changeState(param, param != currentState);
		}
	}

	/**
	 * Does per-state work, then goes back to the group's alternate value if it has one, always
	 * without animation.
	 */
	public void handleBack(int key) {

		// special case
		switch (currentState) {

		// Leaving the quit prompt restarts the menu music if sound is on.
		case 4:
			if ( SoundManager.soundEnabled) {
				engine.sound.stopChannel();
				engine.sound.playChannel((byte)0);
			}
			break;

		case 5:
			soundPending = false;
			break;

		case 10: {
			// With state 10 unlocked, back only locks it again. With it locked, back leaves
			// through the alternate value.
			if (!Preferences.selectionLocked) {

				Preferences.selectionLocked = true;

				return;
			}
		} break;

		// Returns to the resume choice and skips the alternate value.
		case 15: {
			changeState(6, false);
		} return;

		}

		// advance to the next screen
		if (menu.hasAltValue(currentState))
			changeState(menu.getAltValue(currentState), false);
	}

	/**
	 * Rebuilds the menu screen after a match. If a repaint is still pending (and quit is false),
	 * it only resets the timer. Otherwise the menu is reallocated before changeState, because
	 * releaseResources destroyed it. The saved row is applied after the transition so it overrides
	 * the group's default selection.
	 */
	public void leaveMatch(boolean quit) {
		if (GameScreen2.isRepaintPending() && !quit) {
			Engine2.timer.reset();
			return;
		}

		if (!quit) {

			// restore the saved menu state
			menu.allocate(20, 17);
			changeState(Engine2.savedMenuState, false);
			menu.groups[Engine2.savedMenuState].selection = Engine2.savedMenuIndex;
		}

		// Images are reloaded in both cases, because releaseResources frees them even when
		// quitting.
		engine.loadGraphics();

		imageRight.load(30722, null);
		imageLeft.load(30723, null);
		imageFrame.load(30725, null);
		imageBadge.load(30726, null);
		imageCursor.load(30724, null);

		// cleanup and restart
		Engine2.timer.reset();

		// recreate the renderer
		((PixelRenderer)GameScreen2.getInstance()).rebuild();

		// Clearing loading lets update draw the menu again.
		GameScreen2.loading = false;
	}

	/**
	 * Uses the same repaint-pending early exit as leaveMatch. It always frees the five images.
	 * When not quitting, it also clears the state to -1 and destroys the menu, so leaveMatch has
	 * to reallocate both before drawMatchInfo runs again.
	 */
	public void releaseResources(boolean quit) {
		if (GameScreen2.isRepaintPending() && !quit) {
			Engine2.timer.reset();
			return;
		}

		imageRight.destroy();
		imageLeft.destroy();
		imageFrame.destroy();
		imageBadge.destroy();
		imageCursor.destroy();

		if (!quit) { reset(); menu.destroy(); }

		engine.sound.stopChannel();
	}
}
