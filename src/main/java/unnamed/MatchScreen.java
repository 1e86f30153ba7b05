/*
 * Runs the match screen: initMenu loads the screen's images once, then either restores a saved
 * match or clears the match and runs a toss, and opens the first menu. Each frame, paintMenu lets
 * the StateHandler update and draw, then draws the overlay and the open menu's text, and re-lays
 * the touch buttons when the menu, mode or role has changed. setMenu configures a numbered row of
 * the shared ItemList and records it in currentMenu. The static fields (matchControl, playerGroup,
 * currentMenu, gameMode) are shared with the handler and with the static helpers that change
 * innings, overs and saves. saveState and restoreState move the same fields, at the same indexes,
 * through a MainForm and PlayerForm.
 */
package unnamed;

/**
 * The match screen (stage slot 2): hands keys and frames to its StateHandler, and keeps the
 * drawing and the bookkeeping of the match that the handler calls.
 */
public final class MatchScreen extends StageScreen {

	/**
	 * Read by layoutButtons, which adds the side touch areas for a batting user only when this is
	 * false; restoreState reloads it from the saved per-mode setting.
	 */
	public static boolean easyMode = true;
	public static int matchTime;
	public static boolean leftHanded;
	public static final Rect playArea = new Rect();
	public static Game matchControl = new Game();
	public static final Game.Group playerGroup = new Game.Group();
	/**
	 * Created on the first initMenu; every method that uses it relies on initMenu having run.
	 */
	public static ItemList sprites;
	/**
	 * -1 means no menu is open; any other value indexes sprites.rows.
	 */
	public static int currentMenu = -1;
	public static int gameMode;
	public static int animationStep = 1;
	public static boolean inputLocked, showHitNow, delayRequested, wasTouched, isReplay, hasHighlight, isSecondInnings;
	public static byte activeFont;
	public static final Bitmap skyImage = new Bitmap();
	/**
	 * Set by each initMenu so that the static resetState can reach this screen's handler and
	 * quitting flag.
	 */
	private static MatchScreen self;
	/**
	 * Only the y of this point is used: it centres the highlight strip and its label in paintMenu.
	 */
	private static final Point overlay = new Point();
	private static boolean overlayShown;

	StateHandler handler;
	BallTracker bowlerView;
	ScoreBoard wagonWheel;
	final Trajectory aim = new Trajectory();
	final Sprite bowlButtons = new Sprite();
	final Sprite menuButtons = new Sprite();
	final Sprite fieldButtons = new Sprite();
	final Sprite scoreBoard = new Sprite();
	final Game.Camera camera = new Game.Camera();
	final Point bowlPos = new Point();
	final Point selectPos = new Point();
	final Rect scoreRect = new Rect();
	final Bitmap batImage = new Bitmap();
	final Bitmap scoreFont = new Bitmap();
	int phase, phaseTime, pendingMode = -1, lastGameMode, leftSoftKey = -1, rightSoftKey = -1;
	int paceStep, milestone = -1, nextMilestone = -1, milestoneBatsman = -1, selectedButton, previousMenu = -1;
	int shotIndex, shotStep, buttonA = 1, buttonB = 2;
	int[] shotOrder;
	float stepTimer;
	long totalTime, elapsedMs;
	boolean started, isActive, isBatting, pitchView, isOverEnd, runPrompt, scoreboardSaved, isTransition;
	boolean inningsChanged, ballInPlay, buttonsShown, wonToss, summaryPending, resultShown;
	byte[] messageBytes;
	private boolean loaded, quitting;
	/**
	 * The layout key from the last layoutButtons, currentMenu * 100 + gameMode * 2 + role; for
	 * example, no menu (-1) in mode 1 with role 1 gives -97.
	 */
	private int laid;
	/**
	 * Indexed by selectedButton, which showBanner sets, when mode 7 draws the banner text.
	 */
	private static final String[] BANNERS = {"FOUR", "SIX", "BOWLED", "CAUGHT"};

	public static void flushState() {
		// Clears everything a new match needs and then persists it with saveAll, so an interrupted
		// toss does not leave an older match marked as saved.
		matchControl.reset();
		matchControl.score.reset();
		clearOvers();
		matchControl.chasing = false;
		Globals.showScore = false;
		matchControl.input.ballCount = matchControl.input.dirY = matchControl.input.dirZ = 0;
		isSecondInnings = false;
		currentMenu = -1;
		gameMode = 0;
		Globals.saveData.saveAll();
	}

	protected final void initMenu(boolean keep) {
		self = this;
		// The sprite sheets are loaded only on the first entry. The int arrays give the frame
		// count of each layer of a sheet.
		if (!loaded) {
			loaded = true;
			sprites = new ItemList();
			matchControl.init();
			bowlerView = new BallTracker(this);
			wagonWheel = new ScoreBoard();
			handler = new StateHandler(this);
			bowlButtons.load(28672, new int[] {8, 5, 18});
			menuButtons.load(28675, new int[] {6, 6, 6, 6});
			fieldButtons.load(28679, new int[] {8, 1, 1});
			scoreBoard.load(28682, new int[] {4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4});
			skyImage.load(27650);
			batImage.load(28694);
			scoreFont.load(28695);
		}
		// Runs on every entry: wagonWheel.acquire pairs with the release in releaseMenu.
		sprites.initialize(8, 34);
		wagonWheel.acquire();
		layoutButtons();
		Input.setEnabled(true);
		// keep is the return to a running match: if play was under way and no menu was open, the
		// pause menu (0) opens.
		if (keep && currentMenu == -1 && gameMode != 0 && gameMode != 10) {
			setMenu(0, true);
		}
		if (!keep) {
			if (model.continueGame) {
				restoreState();
			}
			// restoreState has already run at this point, so a continued match whose saved ball
			// count is 0 is replaced by a fresh toss.
			boolean toss = !model.continueGame || matchControl.input.ballCount == 0;
			if (toss) {
				flushState();
				// The user wins the toss half the time and then always bats. Otherwise the user
				// bats on a second even draw, so the user bats first in 3 of 4 matches.
				wonToss = Globals.randomBelow(2) == 0;
				boolean userBats = wonToss || Globals.randomBelow(2) == 0;
				Globals.battingFirst = userBats ? Globals.userTeam : Globals.opponentTeam;
				Globals.bowlingFirst = userBats ? Globals.opponentTeam : Globals.userTeam;
				matchControl.input.setSideA(Globals.battingFirst);
				matchControl.input.setSideB(Globals.bowlingFirst);
			}
			// Called after the sides are set, whether they came from the toss or from the restore.
			matchControl.prepare();
			inputLocked = false;
			pendingMode = -1;
			handler.setState(0);
			if (toss) {
				// Play mode 2 opens the challenge intro (menu 17) in place of the coin (menu 15).
				setMenu(Globals.playMode == 2 ? 17 : 15, false);
			}
		}
		// Restarts the clock that paintMenu uses for its 1.5 s wait before a pending mode.
		Globals.timer.reset();
		((GameCanvas) GameScreen.getInstance()).refresh();
		GameScreen.loadingScreen = false;
	}

	protected final void releaseMenu(boolean keep) {
		wagonWheel.release();
		sprites.clearAll();
		Input.setEnabled(true);
	}

	protected final void paintMenu() {
		// Modes 2 to 7 drop any message left from the last ball before the handler draws.
		if (gameMode >= 2 && gameMode <= 7) {
			messageBytes = null;
		}
		handler.update();
		if (overlayShown) {
			// A strip of the highlight image, centred on the overlay's y, labelled with message
			// 190 plus the score bar value.
			Screen.drawSprite(ItemList.highlightImage, 0, (int) overlay.y - (ItemList.highlightImage.height >> 1), 0, 0, ItemList.highlightImage.width, ItemList.highlightImage.height, 0);
			drawCentred(Globals.messages[190 + matchControl.scoreBar.value].getBytes(), (int) overlay.y - (Globals.text.getLineHeight() >> 1));
		}
		// Re-lays the touch buttons only when the key stored in laid no longer matches the current
		// menu, mode and role.
		if (laid != currentMenu * 100 + gameMode * 2 + matchControl.getRole()) {
			layoutButtons();
		}
		if (currentMenu == 20) {
			wagonWheel.drawScoreboard();
			Globals.drawSoftKeys(2, -1);
		} else if (currentMenu == 21) {
			int r = matchControl.lastRuns();
			// A negative run count reads as OUT, 6 and 4 get their names, and any other value
			// reads as, for example, "2 RUNS".
			drawCentred((r < 0 ? "OUT" : r == 6 ? "SIX" : r == 4 ? "FOUR" : r + " RUNS").getBytes(), sprites.area.y + (sprites.area.height >> 1) - 6);
		} else if (currentMenu == 2 || currentMenu >= 30) {
			drawCentred(messageBytes, Globals.screenHeight >> 1);
		}
		// A mode requested with setPendingMode starts only in mode 0, with no menu open, and 1.5 s
		// after the last timer reset (setMenu and initMenu reset it).
		if (gameMode == 0 && pendingMode != -1 && currentMenu == -1 && Globals.timer.getTotalSeconds() >= 1.5f) {
			int m = pendingMode;
			// Cleared before setState, so that a new pending mode set during setState is kept.
			pendingMode = -1;
			handler.setState(m);
		}
	}

	protected final void onKeyAction(int key, int value) {
		// Records whether this key came from a pointer event in the current frame.
		wasTouched = Input.hasEvent();
		handler.handleKey(key);
	}

	/** A touch on a row of the open menu selects it. */
	protected final void setMenuValue(int key, int value) {
		if (currentMenu != -1) {
			sprites.rows[currentMenu].selected = value;
		}
	}

	/** The rows of menu 0, then the soft keys and the field as fire. */
	private void layoutButtons() {
		laid = currentMenu * 100 + gameMode * 2 + matchControl.getRole();
		clearButtons();
		// Row buttons exist only for the list menus 0, 1 and 6, and for menu 16 when the user won
		// the toss and has its two choices.
		int rows = currentMenu == 0 || currentMenu == 1 || currentMenu == 6 ? sprites.getShownCount() : (currentMenu == 16 && wonToss ? 2 : 0);
		for (int k = 0; k < rows; k++) {
			// Each row button is as wide and tall as the highlight image, sits at its row's y, and
			// sends code 27.
			addButton(k, 0, (int) sprites.rowBounds[k].y, ItemList.highlightImage.width, ItemList.highlightImage.height, 27);
		}
		buttonCount = rows;
		int w = Globals.screenWidth, h = Globals.screenHeight;
		// aims is true in mode 1 when the role is 1. With no menu open it adds a top strip (code
		// 1) and a middle band from y 160 that stops 40 pixels above the soft key bar (code 6).
		boolean aims = gameMode == 1 && matchControl.getRole() == 1;
		if (currentMenu == -1 && aims) {
			addIcon(0, 0, w, 60, 1);
			addIcon(0, 160, w, h - 200, 6);
		}
		// The left and right quarters, above the 40-pixel soft key bar, send codes 2 and 5. They
		// are added for the score cards (menus 2 to 5) and in play.
		if (currentMenu >= 2 && currentMenu <= 5 || currentMenu == -1 && (aims || gameMode >= 1 && gameMode <= 5 && matchControl.getRole() == 0 && !easyMode)) {
			addIcon(0, 0, w >> 2, h - 40, 2);
			addIcon(w - (w >> 2), 0, w >> 2, h - 40, 5);
		}
		addIcon(0, h - 40, 60, 40, 27);
		addIcon(w - 60, h - 40, 60, 40, 29);
		// Added last, a full-screen area that sends code 8.
		addIcon(0, 0, w, h, 8);
	}

	public final void updateMenu() {
	}

	/** Opens match menu m: 9 closes the menu, 10 resumes play after 0.5 s (from menu 0: leaves the match), 11 leaves the match. */
	final void setMenu(int m, boolean reset) {
		// previousMenu is taken before anything changes, because the menu 10 case decides whether
		// to quit from it.
		previousMenu = currentMenu;
		overlayShown = false;
		Globals.timer.reset();
		// 9 and -1 both close the menu and unlock input without touching the ItemList.
		if (m == 9 || m == -1) {
			currentMenu = -1;
			inputLocked = false;
			layoutButtons();
			return;
		}
		// 11 leaves the match through stage state 1.
		if (m == 11) {
			currentMenu = -1;
			inputLocked = false;
			setState(1);
			return;
		}
		currentMenu = m;
		inputLocked = true;
		// Menu 10 is only a locked wait. Its row is never set up, and quitting records whether the
		// wait came from the pause menu.
		if (m == 10) {
			quitting = previousMenu == 0;
			GameScreen.loadingScreen = quitting;
			return;
		}
		// reset clears the row's selection and labels before setRow fills them again.
		if (reset) {
			sprites.rows[m].clear();
		}
		sprites.layoutColumns(6);
		sprites.layoutRows(6);
		sprites.setMode(m >= 2 && m <= 5 ? 1 : 0);
		// Flag 0x1000 gives the score cards other soft-key and trailing setRow arguments (11 in
		// place of 18, and -1 in place of 0 and 6).
		boolean over = matchControl.input.hasFlag(0x1000);
		switch (m) {
			case 0:
				// The third entry of the pause menu is 27 only in role 1, and -1 in that slot
				// otherwise.
				int[] items = {23, 24, matchControl.getRole() == 1 ? 27 : -1, 25, 15, 26};
				sprites.layoutColumns(6);
				sprites.setRow(m, items, new int[] {9, -1, 1, 19, 6, 10}, 5, -1, 6, -1, 9, 1, 6);
				sprites.setItems(m, items, 6);
				sprites.setMinTop(sprites.copyArea().height);
				break;
			case 1:
			case 6:
				int[] opts = m == 1 ? new int[] {27, 28} : new int[] {Globals.soundLabel, Globals.effectsLabel, Globals.easyModeLabel, GameScreen.started ? Globals.musicLabel : -1};
				sprites.setRow(m, opts, null, m == 1 ? 79 : 15, -1, opts.length, m == 1 ? 9 : 6, 0, 1, 6);
				sprites.setItems(m, opts, opts.length);
				break;
			case 19:
			case 14:
				sprites.setRow(m, null, null, -2, -2, 0, m == 19 ? 2 : 5, 0, 2, 6);
				break;
			case 2:
			case 3:
			case 4:
			case 5:
				int[] vals = m == 5 ? new int[] {190, 191, 192, 193, 194, 195, 196} : new int[] {79, 80, 81};
				sprites.setRow(m, vals, null, -2, -2, vals.length, m == 5 ? 0 : (over ? 11 : 18), over ? -1 : 0, 2, over ? -1 : 6);
				sprites.setItems(m, vals, vals.length);
				// Cards 2 to 4 select row m - 2, so drawPage computes the same menu again (menu 3
				// selects 1, and 1 + 2 = 3). Menu 5 starts at Game.barValue, and a negative value
				// becomes 0.
				sprites.rows[m].selected = m == 5 ? (Game.barValue < 0 ? 0 : Game.barValue) : m - 2;
				break;
			case 15:
				buttonsShown = false;
				fieldButtons.setVisible(false);
				// The coin (frame 0) is centred horizontally at half the screen's height. Both
				// side frames are centred at a third of the height, and drawToss shows only one of
				// them.
				fieldButtons.setFrame(0, 0, (Globals.screenWidth - fieldButtons.getFrameRect(0, 0).width) >> 1, Globals.screenHeight >> 1);
				fieldButtons.setFrame(buttonA, 0, (Globals.screenWidth - fieldButtons.getFrameRect(buttonA, 0).width) >> 1, Globals.screenHeight / 3);
				fieldButtons.setFrame(buttonB, 0, (Globals.screenWidth - fieldButtons.getFrameRect(buttonB, 0).width) >> 1, Globals.screenHeight / 3);
				sprites.setRow(m, null, null, 70, -2, 0, 16, -1, 1, -1);
				break;
			case 16:
				if (wonToss) {
					int[] sides = {73, 74};
					// The two side choices are laid out in two columns.
					sprites.layoutColumns(2);
					sprites.setRow(m, sides, null, 70, -1, 2, 10, -1, 1, -1);
					sprites.setItems(m, sides, 2);
				} else {
					sprites.setRow(m, null, null, 70, -2, 0, 10, -1, 2, -1);
				}
				break;
			case 18:
				sprites.setRow(m, null, null, -2, -2, 0, 14, 0, 2, 6);
				break;
			case 30:
			case 32:
			case 33:
				sprites.setRow(m, null, null, -2, -2, 0, 11, -1, 2, -1);
				if (m != 2) {
					// Menus 30, 32 and 33 show messages 65, 64 and 66 through paintMenu.
					messageBytes = Globals.messages[m == 30 ? 65 : (m == 32 ? 64 : 66)].getBytes();
				}
				break;
			default:
				sprites.setRow(m, null, null, -2, -2, 0, 10, -1, 2, -1);
				break;
		}
		// Laid out after setRow so the button rows follow the row bounds that were just set.
		layoutButtons();
	}

	/** The last ball as a message for mode 8. */
	final void buildMessage() {
		Snapshot s = matchControl.score;
		// For example, 45 runs for 2 wickets after 3 overs and 4 balls reads "45/2  3.4".
		messageBytes = (s.runs + "/" + s.wickets + "  " + s.overs + "." + s.balls).getBytes();
	}

	/** A message id, or 0/1 (the user won) for the message of the ball's flags. */
	final void setResult(int code) {
		Game.Inputs in = matchControl.input;
		// A code above 1 is used as the message id itself.
		int id = code > 1 ? code : -1;
		if (code <= 1) {
			// Flag 0x1000 comes first: with 0x8000 it gives 63, otherwise 61 for a user win (code
			// 1) and 62 for a loss. Then 0x800 gives 68 and 0x400 gives 69. With none of these
			// flags set, the current message stays.
			if (in.hasFlag(0x1000)) {
				id = in.hasFlag(0x8000) ? 63 : (code == 1 ? 61 : 62);
			} else if (in.hasFlag(0x800)) {
				id = 68;
			} else if (in.hasFlag(0x400)) {
				id = 69;
			}
		}
		if (id != -1) {
			messageBytes = Globals.messages[id].getBytes();
		}
	}

	final void clearMessage() {
		messageBytes = null;
	}

	final void setPendingMode(int m) {
		pendingMode = m;
	}

	final void resetAll() {
		if (gameMode == 4) {
			bowlButtons.setVisible(true);
		}
	}

	final void resetTurn() {
		totalTime = 0;
		elapsedMs = 0;
		runPrompt = false;
	}

	final void resetBowling() {
		paceStep = 0;
		int w = Globals.screenWidth;
		// The pace marker is centred on the width of layer 1's frame, 80 pixels above the bottom.
		// Layer 0 sits 20 pixels left of the centre at y 60.
		bowlPos.set((w - bowlButtons.getFrameRect(1, 0).width) >> 1, Globals.screenHeight - 80);
		bowlButtons.setFrame(0, 0, (w >> 1) - 20, 60);
		bowlButtons.setVisible(true);
		bowlButtons.setEnabled(true);
	}

	final void resetCamera() {
		camera.reset();
	}

	final void resetTapArea() {
		scoreRect.set(0, 0, Globals.screenWidth, Globals.screenHeight);
	}

	final void resetBanner() {
		selectedButton = 0;
		selectPos.set(Globals.screenWidth >> 1, Globals.screenHeight >> 1);
	}

	/** Starts result animation i (four, six, bowled, caught). */
	final void showBanner(int i) {
		selectedButton = i;
		menuButtons.setFrame(i, 0, Globals.screenWidth >> 1, Globals.screenHeight >> 1);
		menuButtons.setVisible(true);
		menuButtons.setEnabled(true);
	}

	/** Starts milestone panel i (50 runs per step). */
	final void showMilestone(int i) {
		scoreBoard.setFrame(i, 0, 0, Globals.screenHeight >> 2);
	}

	final void noteInningsEnd() {
		summaryPending = matchControl.input.hasFlag(0x800);
	}

	final void clearHighlight() {
		hasHighlight = false;
	}

	final void clearLeftSoftKey() {
		leftSoftKey = -1;
	}

	final void updateMenuSounds(int m) {
		if (SoundManager.soundEnabled) {
			model.sound.playChannel((byte) 4);
		}
	}

	final void incrementSelection() {
		sprites.selectNext(currentMenu);
	}

	final void decrementSelection() {
		sprites.selectPrevious(currentMenu);
	}

	final void clearHudDrift() {
		matchControl.hud.drift.reset();
	}

	/** The hit ball is in the field: the batting user taps to run. */
	final void setBallInPlay() {
		ballInPlay = true;
		// Only a batting user (role 0) is prompted to run.
		runPrompt = matchControl.getRole() == 0;
	}

	final void drawCentredMessage() {
		if (messageBytes != null) {
			drawCentred(messageBytes, Globals.screenHeight >> 1);
		}
	}

	final void drawScene(int v) {
		matchControl.render(v);
	}

	/** The score line at the top and the ball's name under it. */
	final void drawFieldOverlay(long ms) {
		String t = scoreLine();
		Globals.screen.fillRect(0, 0, Globals.screenWidth, 16, 0xff000000, true);
		Globals.setColoredText(Globals.text, 0, -1);
		Globals.text.draw(2, 2, t.getBytes(), 8);
		// Mode 8 is skipped because it shows its own message from buildMessage.
		if (messageBytes != null && gameMode != 8) {
			drawCentred(messageBytes, 24);
		}
		if (gameMode == 3) {
			drawPaceLength();
		} else if (gameMode == 7 && menuButtons.isVisible()) {
			drawCentred(BANNERS[selectedButton].getBytes(), Globals.screenHeight / 3);
		} else if (gameMode == 11 && milestone > 0) {
			// The milestone counts 50 runs per step, so milestone 2 reads "100 UP".
			drawCentred((milestone * 50 + " UP").getBytes(), Globals.screenHeight / 3);
		}
	}

	/** Runs/wickets, overs.balls and, in the chase, the target. */
	static String scoreLine() {
		Snapshot s = matchControl.score;
		// The target shown is one more than the first innings total; after 120, it reads "T 121".
		return s.runs + "/" + s.wickets + "  OV " + s.overs + "." + s.balls + (matchControl.chasing ? "  T " + (matchControl.target + 1) : "");
	}

	final void drawScoreSummary() {
		drawFieldOverlay(0);
	}

	final void drawScorePanel() {
		Globals.drawScorePanel();
	}

	final void drawPaceLength() {
		// The length, the current frame of layer 2, is shown only from mode 4 on.
		drawCentred(("PACE " + paceStep + (gameMode < 4 ? "" : "  LENGTH " + bowlButtons.currentFrame(2))).getBytes(), Globals.screenHeight - 40);
	}

	final void drawMessage(float delta, long ms) {
		matchControl.render(0);
		if (messageBytes != null) {
			drawCentred(messageBytes, Globals.screenHeight >> 1);
		}
		Globals.layout.drawDefaultHeader();
	}

	/**
	 * Mode 10 plays its page: an entry of shotOrder each 600 ms (phase 4 hands it to the pitch marker as a key,
	 * 8 stops the meter of phases 5 and 6), then the next page; after phases 3 and 7 the innings starts.
	 */
	final void playDemo(long ms) {
		// In phases 5 and 6 the meter layer (phase - 4, so layer 1 or 2) keeps moving until the
		// current shot step is 8.
		if ((phase == 5 || phase == 6) && shotStep != 8) {
			bowlButtons.update(ms, phase - 4);
		}
		if (phase == 5 || phase == 6) {
			bowlButtons.draw(phase - 4);
		}
		if (phase != 0 && phase != 4) {
			bowlerView.update();
		}
		// Time adds up across frames. A step is taken only after 600 ms, and never while shotOrder
		// is null.
		phaseTime += (int) ms;
		if (phaseTime < 600 || shotOrder == null) {
			return;
		}
		phaseTime = 0;
		// The index is incremented before it is read, so each step takes the next entry. Only
		// phase 4 forwards it to the shot as a key.
		if (++shotIndex < shotOrder.length) {
			shotStep = shotOrder[shotIndex];
			if (phase == 4) {
				matchControl.shot.onKey(shotStep);
			}
			return;
		}
		// When the order runs out, the phase advances. Reaching phase 4 or 8 sets handler state 1,
		// and any other phase sets state 10.
		phase++;
		handler.setState(phase == 4 || phase == 8 ? 1 : 10);
	}

	final void drawOutfield() {
		matchControl.render(1);
	}

	/** Menu 14: the score line, and the two batsmen in with their figures (the striker first). */
	final void drawBatterBox(long ms) {
		drawFieldOverlay(ms);
		Game.Tracks t = playerGroup.tracks;
		EventHandler.Item[] team = Globals.eventHandler.groups[Globals.sideGroup(1, matchControl.innings)].items;
		// The striker (cellIndex) is listed first, then the other batsman, at y 40 and y 60.
		int[] in = {t.cellIndex, playerGroup.other};
		for (int i = 0; i < 2 && team != null; i++) {
			drawCentred((Globals.bytesToString(team[t.cells[in[i]].index].data) + "  " + figures(0, t.cells[in[i]])).getBytes(), 40 + i * 20);
		}
		Globals.drawSoftKeys(sprites.rows[14].leftSoftKey, sprites.rows[14].rightSoftKey);
	}

	/** Menu 17, the challenge intro: the level, the teams and what wins it. */
	final void drawChallengeIntro(float delta, long ms) {
		Globals.drawHeaderFooter();
		int y = Globals.screenHeight / 3;
		// The level is shown counting from 1, and the teams are named by messages 152 plus their
		// team index.
		drawCentred(("CHALLENGE " + (Ticker.value + 1)).getBytes(), y);
		drawCentred((Globals.messages[152 + Globals.userTeam] + " V " + Globals.messages[152 + Globals.opponentTeam]).getBytes(), y + 24);
		drawCentred(((matchControl.getRole() == 0 ? "YOU" : "THEY") + " NEED " + (matchControl.target + 1) + " IN " + Globals.overs + " OVERS").getBytes(), y + 48);
		Globals.drawSoftKeys(2, -1);
	}

	final void drawMilestonePanel(long ms) {
		scoreBoard.draw(milestone == -1 ? 0 : milestone);
	}

	/** The toss: the coin (menu 15), its side, then the choice of the winner (menu 16). */
	final void drawToss() {
		matchControl.render(0);
		// Menu 16 is the winner's choice list. When the user lost the toss, a message picked by
		// role is drawn in place of the choice.
		if (currentMenu == 16) {
			sprites.draw(16, false);
			if (!wonToss) {
				drawCentred(Globals.messages[matchControl.getRole() == 1 ? 79 : 78].getBytes(), Globals.screenHeight >> 1);
			}
			return;
		}
		Globals.drawSoftKeys(buttonsShown ? -1 : 1, -1);
		fieldButtons.draw(0);
		// The side and the win or loss message appear only after the coin animation (layer 0) has
		// finished.
		if (fieldButtons.isFinished(0)) {
			fieldButtons.draw(wonToss ? buttonA : buttonB);
			drawCentred(Globals.messages[wonToss ? 71 : 72].getBytes(), Globals.screenHeight / 3);
		} else {
			drawCentred(Globals.messages[70].getBytes(), Globals.screenHeight / 3);
		}
	}

	final void drawOverNumbers() {
		drawCard(4);
	}

	final void drawBatterScores() {
		drawCard(0);
	}

	final void drawBowlerScores() {
		drawPage();
	}

	final void drawFieldScores() {
		drawPage();
	}

	final void drawExtrasScores() {
		drawPage();
	}

	/** Menus 2, 3 and 4 are one card each; left and right step the row, and the card of the step is opened. */
	private void drawPage() {
		// Left and right change the row's selection. The next paint then opens the matching menu
		// (selected + 2), which resets the timer and re-lays the buttons, and draws card m - 1.
		int m = sprites.rows[currentMenu].selected + 2;
		if (m != currentMenu) {
			setMenu(m, false);
		}
		drawCard(m - 1);
	}

	/** The figures of a card line: 0 a batsman, 1 a bowler, 2 a fielder; null for a bowler who has not bowled. */
	static String figures(int kind, Game.Cell c) {
		if (kind == 0) {
			// Runs, with a star while the batsman is not out, and balls faced: end 34, wickets 0
			// and balls 28 give "34* (28)".
			return c.end + (c.wickets == 0 ? "* (" : " (") + c.balls + ")";
		}
		if (kind == 2) {
			return "" + c.catches;
		}
		// Balls become overs.balls; 14 balls at 6 per over read "2.2", followed by runs and
		// wickets. The null makes drawCard skip the line.
		return c.balls == 0 ? null : c.balls / Globals.ballsPerOver + "." + c.balls % Globals.ballsPerOver + "  " + c.end + "-" + c.wickets;
	}

	/** A card: 0 batting, 1 bowling, 2 fielding, 3 extras (titles 78-81), 4 the runs of each over. */
	private void drawCard(int kind) {
		// Card lines start 10 pixels below the header and the icon bar.
		int y = Globals.headerImage.height + ItemList.iconBar.height + 10;
		if (kind != 4) {
			Globals.drawHeaderFooter();
			Globals.setColoredText(Globals.text, ItemList.fontSize, -1);
			Globals.text.draw(ItemList.titleX, Globals.headerImage.height + 4, Globals.messages[78 + kind].getBytes(), 8);
			Globals.drawSoftKeys(sprites.rows[currentMenu].value == -1 ? -1 : 2, sprites.rows[currentMenu].key == -1 ? -1 : 6);
		}
		Globals.setColoredText(Globals.text, 0, -1);
		Game.Tracks t = playerGroup.tracks;
		Snapshot s = matchControl.score;
		EventHandler.Item[] team = Globals.eventHandler.groups[Globals.sideGroup(kind == 0 ? 1 : 2, matchControl.innings)].items;
		// Batting, bowling and fielding list 11 players. Batting reads cells and the other two
		// read lanes.
		for (int i = 0; i < 11 && kind < 3 && team != null; i++) {
			Game.Cell c = kind == 0 ? t.cells[i] : t.lanes[i];
			// Batsmen not yet in (from index next on) keep their name but show no figures.
			String f = kind == 0 && i >= playerGroup.next ? "" : figures(kind, c);
			if (f != null) {
				Globals.text.draw(10, y, team[c.index].data, 8);
				Globals.text.draw(-10, y, f.getBytes(), 16);
				y += 16;
			}
		}
		if (kind == 3) {
			Globals.text.draw(10, y, ("EXTRAS  " + s.extras).getBytes(), 8);
			Globals.text.draw(10, y + 16, ("TOTAL  " + s.runs + "/" + s.wickets + "  OV " + s.overs + "." + s.balls).getBytes(), 8);
		}
		// Lists over 1 up to the current over, capped at 20. With s.overs at 3, four lines are
		// drawn.
		for (int i = 0; kind == 4 && i <= s.overs && i < 20; i++) {
			Globals.text.draw(10, y, ((i + 1) + "  " + matchControl.overRuns[i]).getBytes(), 8);
			y += 16;
		}
	}

	private static void drawCentred(byte[] b, int y) {
		if (b == null) {
			return;
		}
		Globals.setColoredText(Globals.text, 0, -1);
		int w = Globals.text.measureWidth(b, 0);
		// The shift binds after the minus, so x is (screenWidth - w) / 2. With a width of 240 and
		// w of 100, the text starts at 70 and the box, with a 2-pixel margin, at 68 and 104 wide.
		Globals.screen.fillRect((Globals.screenWidth - w >> 1) - 2, y - 2, w + 4, Globals.text.getLineHeight() + 4, 0xff000000, true);
		Globals.text.draw(Globals.screenWidth - w >> 1, y, b, 8);
	}

	private static void clearOvers() {
		// 20 matches the number of over totals that saveState and restoreState copy.
		for (int i = 0; i < 20; i++) {
			matchControl.overRuns[i] = 0;
		}
	}

	public static void animatePlayers(int step) {
		// A step of 0 is taken as 1.
		animationStep = step == 0 ? 1 : step;
	}

	/** The sides for the next ball: the batsmen of bat, the bowlers of bowl. */
	public static void setPlayers(int bat, int bowl) {
		// Points the shared selection at the current striker, as restoreState also does.
		Game.state.selected = playerGroup.tracks.cellIndex;
	}

	public static void setOverlay(boolean on) {
		overlayShown = on;
	}

	public static void setOverlayPos(int x, int y) {
		overlay.set(x, y);
		overlayShown = true;
	}

	/** The over is done: the next bowler takes the ball and the batsmen change ends. */
	public static void endOver() {
		Game.Tracks t = playerGroup.tracks;
		// The bowler lane stays within 6 to 10 and cycles 6, 8, 10, 7, 9: from 6, (7 % 5) + 6 = 8.
		t.laneIndex = (t.laneIndex + 1) % 5 + 6;
		playerGroup.swapStrike();
	}

	/** The first innings is over: its total becomes the target. */
	public static void startChase() {
		Game g = matchControl;
		// Runs only once, because chasing stays set, and only after flag 0x800.
		if (g.input.hasFlag(0x800) && !g.chasing) {
			g.target = g.score.runs;
			g.chasing = true;
			isSecondInnings = true;
		}
	}

	/** The over is done and OK was pressed: the match goes into the mode's section of record 0. */
	public static void saveState() {
		MainForm m = new MainForm();
		PlayerForm p = new PlayerForm();
		Game g = matchControl;
		Snapshot s = g.score;
		Game.Tracks t = playerGroup.tracks;
		// The order here is the index layout that restoreState reads back; the MainForm holds
		// exactly 14 values.
		int[] v = {s.runs, s.wickets, s.balls, s.extras, s.overs, g.target, g.input.batSide, g.input.bowlSide, g.input.ballCount,
				Globals.battingFirst, Globals.bowlingFirst, Globals.userTeam, Globals.opponentTeam, Globals.overs};
		System.arraycopy(v, 0, m.values, 0, 14);
		System.arraycopy(g.overRuns, 0, m.stats, 0, 20);
		// stats 0 to 19 hold the over runs; 20 to 23 hold the bowler lane, the striker, the other
		// batsman and the next batsman.
		m.stats[20] = t.laneIndex;
		m.stats[21] = t.cellIndex;
		m.stats[22] = playerGroup.other;
		m.stats[23] = playerGroup.next;
		m.flags[0] = g.chasing;
		m.flags[1] = isSecondInnings;
		m.flags[2] = playerGroup.inningsOver;
		StateBuffer b = p.state;
		// One entry per player, keyed by its index, holds the start and end of both the batting
		// cell and the bowling lane.
		b.allocate(11, 0);
		for (int i = 0; i < 11; i++) {
			b.entries[i].key = i;
			b.entries[i].fieldA = t.cells[i].start;
			b.entries[i].fieldB = t.cells[i].end;
			b.entries[i].fieldD = t.lanes[i].start;
			b.entries[i].fieldE = t.lanes[i].end;
		}
		b.flagsA = g.input.flags;
		b.valueA = t.minX;
		b.valueB = t.maxX;
		// A quick match (play mode 0) goes to section zero. Every other mode goes to section 1 of
		// the session. Both paths end with saveAll.
		if (Globals.playMode == 0) {
			Globals.saveData.storeSectionZero(m, p);
			SaveData.quickMatchSaved = true;
		} else {
			Globals.saveData.session.sections[1].store(m, p);
			SaveData.tournamentSaved = true;
		}
		Globals.saveData.saveAll();
	}

	/** Continue: the saved match of the mode back into the live match, as saveState left it. */
	static void restoreState() {
		MainForm m = new MainForm();
		PlayerForm p = new PlayerForm();
		if (Globals.playMode == 0) {
			Globals.saveData.restoreSectionZero(m, p);
		} else {
			Globals.saveData.session.sections[1].restore(m, p);
		}
		Game g = matchControl;
		Snapshot s = g.score;
		Game.Tracks t = playerGroup.tracks;
		int[] v = m.values;
		s.runs = v[0];
		s.wickets = v[1];
		s.balls = v[2];
		s.extras = v[3];
		s.overs = v[4];
		g.target = v[5];
		Globals.battingFirst = v[9];
		Globals.bowlingFirst = v[10];
		Globals.userTeam = v[11];
		Globals.opponentTeam = v[12];
		Globals.overs = v[13];
		// Sides go back through setSideA and setSideB before the ball count is set, the same order
		// initMenu uses after a toss.
		g.input.setSideA(v[6]);
		g.input.setSideB(v[7]);
		g.input.ballCount = v[8];
		System.arraycopy(m.stats, 0, g.overRuns, 0, 20);
		t.laneIndex = m.stats[20];
		t.cellIndex = Game.state.selected = m.stats[21];
		playerGroup.other = m.stats[22];
		playerGroup.next = m.stats[23];
		g.chasing = m.flags[0];
		isSecondInnings = m.flags[1];
		playerGroup.inningsOver = m.flags[2];
		StateBuffer b = p.state;
		// Each entry's key picks the player, so entries apply by index whatever their order.
		for (int i = 0; i < b.entryCount; i++) {
			t.cells[b.entries[i].key].start = b.entries[i].fieldA;
			t.cells[b.entries[i].key].end = b.entries[i].fieldB;
			t.lanes[b.entries[i].key].start = b.entries[i].fieldD;
			t.lanes[b.entries[i].key].end = b.entries[i].fieldE;
		}
		g.input.flags = b.flagsA;
		t.minX = b.valueA;
		t.maxX = b.valueB;
		// The easy setting and the event handler's teams are taken from the restored globals, so
		// both must follow the team assignments above.
		easyMode = SaveData.easyModes[Globals.playMode];
		Globals.eventHandler.setTeam(0, Globals.userTeam);
		Globals.eventHandler.setTeam(1, Globals.opponentTeam);
	}

	/** The second innings starts: the sides change over. */
	public static void startSecondInnings() {
		matchControl.input.swapSides();
		// The score and over totals are cleared only after the sides swap; matchControl.reset runs
		// last.
		matchControl.score.reset();
		clearOvers();
		matchControl.reset();
	}

	/** The message of the innings that starts: BOWLING or BATTING. */
	public static int inningsMessage() {
		return matchControl.getRole() == 1 ? 79 : 78;
	}

	/** Menu 10 is over: the next ball, or the message of the last one; opened from menu 0, back to the main menu. */
	public static void resetState() {
		inputLocked = false;
		// A wait opened from the pause menu leaves the match. Otherwise the handler returns to
		// state 8 in mode 11 and to state 0 in every other mode.
		if (self.quitting) {
			self.quitting = false;
			setState(1);
			return;
		}
		self.handler.setState(gameMode == 11 ? 8 : 0);
	}

	public static void clearOverFlags() {
		// 0xc00 clears flags 0x800 and 0x400, which setResult turns into messages 68 and 69 and
		// which startChase checks.
		matchControl.input.flags &= ~0xc00;
	}

	public static void chooseWicketSide(MatchScreen s) {
		// The wicket side is the selected row of menu 1.
		matchControl.wicketSide = sprites.rows[1].selected;
	}
}
