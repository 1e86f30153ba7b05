package unnamed;

/**
 * The match screen (stage slot 2): hands keys and frames to its StateHandler, and keeps the
 * drawing and the bookkeeping of the match that the handler calls.
 */
public final class MatchScreen extends StageScreen {

	public static boolean boundaryShot = true;
	public static int turnCount;
	public static boolean leftHanded;
	public static final Rect playArea = new Rect();
	public static Game matchControl = new Game();
	public static final Game.Group playerGroup = new Game.Group();
	public static ItemList sprites;
	public static int currentMenu = -1;
	public static int gameMode;
	public static int animationStep = 1;
	public static boolean inputLocked, allowInput, delayRequested, wasTouched, isReplay, hasHighlight, isSecondInnings;
	public static byte activeFont;
	public static final Bitmap skyImage = new Bitmap();
	private static MatchScreen self;
	private static final Point overlay = new Point();
	private static boolean overlayShown;

	StateHandler handler;
	BallTracker bowlerView;
	ScoreBoard eventQueue;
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
	int phase, phaseTime, pendingMode = -1, lastGameMode, lastHitType = -1, prevHitType = -1;
	int bowlIndex, extras = -1, runsThisBall = -1, selectedBall = -1, selectedButton, previousMenu = -1;
	int shotIndex, shotStep, buttonA = 1, buttonB = 2;
	int[] shotOrder;
	float stepTimer;
	long totalTime, elapsedMs;
	boolean started, isActive, isBatting, isLimited, isOverEnd, isPaused, isTestMode, isTransition;
	boolean inningsChanged, ballInPlay, buttonsShown, playerBowls, summaryPending, resultShown;
	byte[] messageBytes;
	private boolean loaded;

	public static void flushState() {
		matchControl.reset();
		matchControl.score.reset();
		clearOvers();
		matchControl.chasing = false;
		matchControl.input.dirX = matchControl.input.dirY = matchControl.input.dirZ = 0;
		isSecondInnings = false;
		currentMenu = -1;
		gameMode = 0;
	}

	protected final void initMenu(boolean keep) {
		self = this;
		if (!loaded) {
			loaded = true;
			sprites = new ItemList();
			matchControl.init();
			bowlerView = new BallTracker(this);
			eventQueue = new ScoreBoard();
			handler = new StateHandler(this);
			bowlButtons.load(28672, new int[] {8, 5, 18});
			menuButtons.load(28675, new int[] {6, 6, 6, 6});
			fieldButtons.load(28679, new int[] {8, 1, 1});
			scoreBoard.load(28682, new int[] {4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4});
			skyImage.load(27650);
			batImage.load(28694);
			scoreFont.load(28695);
		}
		sprites.initialize(8, 34);
		eventQueue.acquire();
		layoutButtons();
		Input.setEnabled(true);
		if (!keep) {
			boolean toss = !model.fastBowl || matchControl.input.dirX == 0;
			if (toss) {
				flushState();
				playerBowls = Globals.randomBelow(2) == 0;
				boolean userBats = playerBowls || Globals.randomBelow(2) == 0;
				Globals.frameA = userBats ? Globals.batterIndex : Globals.bowlerIndex;
				Globals.frameB = userBats ? Globals.bowlerIndex : Globals.batterIndex;
				matchControl.input.setSideA(Globals.frameA);
				matchControl.input.setSideB(Globals.frameB);
			}
			matchControl.prepare();
			inputLocked = false;
			pendingMode = -1;
			handler.setState(0);
			if (toss) {
				setMenu(15, false);
			}
		}
		Globals.input.reset();
		((GameCanvas) GameScreen.getInstance()).refresh();
		GameScreen.loadingScreen = false;
	}

	protected final void releaseMenu(boolean keep) {
		eventQueue.release();
		sprites.clearAll();
		Input.setEnabled(true);
	}

	protected final void paintMenu() {
		if (gameMode >= 2 && gameMode <= 7) {
			messageBytes = null;
		}
		handler.update();
		if (currentMenu == 20) {
			eventQueue.drawScoreboard();
			Globals.drawTeamLabels(2, -1);
		} else if (currentMenu == 21) {
			int r = matchControl.lastRuns();
			drawCentred((r < 0 ? "OUT" : r == 6 ? "SIX" : r == 4 ? "FOUR" : r + " RUNS").getBytes(), Globals.screenHeight >> 1);
		} else if (currentMenu == 2 || currentMenu >= 30) {
			drawCentred(messageBytes, Globals.screenHeight >> 1);
		}
		if (gameMode == 0 && pendingMode != -1 && currentMenu == -1 && Globals.input.getTotalSeconds() >= 1.5f) {
			int m = pendingMode;
			pendingMode = -1;
			handler.setState(m);
		}
	}

	protected final void onKeyAction(int key, int value) {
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
		drawShotHints();
		int rows = currentMenu == 0 ? 4 : (currentMenu == 16 && playerBowls ? 2 : 0);
		for (int k = 0; k < rows; k++) {
			addButton(k, 0, (int) sprites.rowBounds[k].y, ItemList.highlightImage.width, ItemList.highlightImage.height, 27);
		}
		buttonCount = rows;
		int w = Globals.screenWidth, h = Globals.screenHeight;
		addIcon(0, h - 40, 60, 40, 27);
		addIcon(w - 60, h - 40, 60, 40, 29);
		addIcon(0, 0, w, h, 8);
	}

	public final void updateMenu() {
	}

	/** Opens match menu m: 9 closes the menu, 10 resumes play, 11 leaves the match. */
	final void setMenu(int m, boolean keep) {
		previousMenu = currentMenu;
		Globals.input.reset();
		if (m == 9 || m == -1) {
			currentMenu = -1;
			inputLocked = false;
			layoutButtons();
			return;
		}
		if (m == 11) {
			currentMenu = -1;
			inputLocked = false;
			setState(1);
			return;
		}
		currentMenu = m;
		inputLocked = true;
		if (m == 10) {
			return;
		}
		if (!keep) {
			sprites.rows[m].clear();
		}
		sprites.layoutColumns(6);
		switch (m) {
			case 0:
				int[] items = {23, 24, 25, 26};
				sprites.layoutColumns(4);
				sprites.setRow(m, items, new int[] {9, -1, 18, 11}, 5, -1, 4, -1, 9, 1, 6);
				sprites.setItems(m, items, 4);
				sprites.setMinTop(sprites.copyArea().height);
				break;
			case 15:
				buttonsShown = false;
				fieldButtons.setVisible(false);
				fieldButtons.setFrame(0, 0, (Globals.screenWidth - fieldButtons.getFrameRect(0, 0).width) >> 1, Globals.screenHeight >> 1);
				fieldButtons.setFrame(buttonA, 0, (Globals.screenWidth - fieldButtons.getFrameRect(buttonA, 0).width) >> 1, Globals.screenHeight / 3);
				fieldButtons.setFrame(buttonB, 0, (Globals.screenWidth - fieldButtons.getFrameRect(buttonB, 0).width) >> 1, Globals.screenHeight / 3);
				sprites.setRow(m, null, null, 70, -2, 0, 16, -1, 1, -1);
				break;
			case 16:
				if (playerBowls) {
					int[] sides = {73, 74};
					sprites.layoutColumns(2);
					sprites.setRow(m, sides, null, 70, -1, 2, 10, -1, 1, -1);
					sprites.setItems(m, sides, 2);
				} else {
					sprites.setRow(m, null, null, 70, -2, 0, 10, -1, 2, -1);
				}
				break;
			case 18:
				sprites.setRow(m, null, null, -2, -2, 0, -1, 0, -1, 6);
				break;
			case 2:
			case 30:
			case 32:
			case 33:
				sprites.setRow(m, null, null, -2, -2, 0, 11, -1, 2, -1);
				break;
			default:
				sprites.setRow(m, null, null, -2, -2, 0, 10, -1, 2, -1);
				break;
		}
		layoutButtons();
	}

	/** The last ball as a message for mode 8. */
	final void buildMessage() {
		Snapshot s = matchControl.score;
		messageBytes = (s.runs + "/" + s.wickets + "  " + s.overs + "." + s.balls).getBytes();
	}

	/** A message id, or 0/1 (the user won) for the message of the ball's flags. */
	final void setResult(int code) {
		Game.Inputs in = matchControl.input;
		int id = code > 1 ? code : -1;
		if (code <= 1) {
			if (in.wasPressed(0x1000)) {
				id = in.wasPressed(0x8000) ? 63 : (code == 1 ? 61 : 62);
			} else if (in.wasPressed(0x800)) {
				id = 68;
			} else if (in.wasPressed(0x400)) {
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
		Globals.input.reset();
	}

	final void resetTurn() {
		totalTime = 0;
		elapsedMs = 0;
		isPaused = false;
	}

	final void resetBowling() {
		bowlIndex = 0;
		int w = Globals.screenWidth;
		bowlPos.set((w - bowlButtons.getFrameRect(1, 0).width) >> 1, Globals.screenHeight - 80);
		bowlButtons.setFrame(0, 0, (w >> 1) - 20, 60);
		bowlButtons.setVisible(true);
		bowlButtons.setEnabled(true);
	}

	final void resetCamera() {
		camera.reset();
	}

	final void layoutTopMenu() {
		scoreRect.set(0, 0, Globals.screenWidth, Globals.screenHeight);
	}

	final void layoutMenu() {
		selectedButton = 0;
		selectPos.set(Globals.screenWidth >> 1, Globals.screenHeight >> 1);
	}

	/** Starts result animation i (four, six, bowled, caught). */
	final void selectMenuItem(int i) {
		selectedButton = i;
		menuButtons.setFrame(i, 0, Globals.screenWidth >> 1, Globals.screenHeight >> 1);
		menuButtons.setVisible(true);
		menuButtons.setEnabled(true);
	}

	/** Starts milestone panel i (50 runs per step). */
	final void showPanel(int i) {
		scoreBoard.setFrame(i, 0, 0, Globals.screenHeight >> 2);
	}

	final void checkMilestones() {
		summaryPending = matchControl.input.wasPressed(0x800);
	}

	final void clearHighlight() {
		hasHighlight = false;
	}

	final void clearCommentary() {
		lastHitType = -1;
	}

	final void updateMenuSounds(int m) {
		if (SoundManager.soundEnabled) {
			model.menu.playChannel((byte) 4);
		}
	}

	final void incrementSelection() {
		sprites.selectNext(currentMenu);
	}

	final void decrementSelection() {
		sprites.selectPrevious(currentMenu);
	}

	final void updateFielders() {
		matchControl.hud.drift.reset();
	}

	final void updateBallPosition() {
		ballInPlay = true;
	}

	final void tickOverTimer() {
		if (messageBytes != null) {
			drawCentred(messageBytes, Globals.screenHeight >> 1);
		}
	}

	final void drawScene(int v) {
		matchControl.render(v);
	}

	/** The score line at the top and the ball's name under it. */
	final void drawFieldOverlay(long ms) {
		Snapshot s = matchControl.score;
		String t = s.runs + "/" + s.wickets + "  OV " + s.overs + "." + s.balls;
		if (matchControl.chasing) {
			t += "  T " + (matchControl.target + 1);
		}
		Globals.screen.fillRect(0, 0, Globals.screenWidth, 16, 0xff000000, true);
		Globals.setColoredText(Globals.text, 0, -1);
		Globals.text.draw(2, 2, t.getBytes(), 8);
		if (messageBytes != null && gameMode != 8) {
			drawCentred(messageBytes, 24);
		}
		if (overlayShown) {
			Globals.text.draw((int) overlay.x, (int) overlay.y, ("" + Game.barValue).getBytes(), 8);
		}
	}

	final void drawScoreSummary() {
		drawFieldOverlay(0);
	}

	final void drawScorePanel() {
		Globals.drawScorePanel();
	}

	final void drawOverTimer() {
		drawCentred(("PACE " + bowlIndex).getBytes(), Globals.screenHeight - 40);
	}

	final void drawMessage(float delta, long ms) {
		matchControl.render(0);
		if (messageBytes != null) {
			drawCentred(messageBytes, Globals.screenHeight >> 1);
		}
		Globals.layout.drawDefaultHeader();
	}

	final void drawBatterPanel() {
		matchControl.render(1);
	}

	final void drawBatterBox(long ms) {
		drawFieldOverlay(ms);
	}

	final void drawMenuScreen(float delta, long ms) {
		Globals.drawHeaderFooter();
	}

	final void drawMenuFrame(long ms) {
		scoreBoard.draw(extras == -1 ? 0 : extras);
	}

	/** The toss: the coin (menu 15), its side, then the choice of the winner (menu 16). */
	final void drawFieldButtons() {
		matchControl.render(0);
		if (currentMenu == 16) {
			sprites.draw(16, false);
			if (!playerBowls) {
				drawCentred(Globals.messages[matchControl.getRole() == 1 ? 79 : 78].getBytes(), Globals.screenHeight >> 1);
			}
			return;
		}
		Globals.drawTeamLabels(buttonsShown ? -1 : 1, -1);
		fieldButtons.draw(0);
		if (fieldButtons.isFinished(0)) {
			fieldButtons.draw(playerBowls ? buttonA : buttonB);
			drawCentred(Globals.messages[playerBowls ? 71 : 72].getBytes(), Globals.screenHeight / 3);
		} else {
			drawCentred(Globals.messages[70].getBytes(), Globals.screenHeight / 3);
		}
	}

	final void drawOverNumbers() {
		drawCard(2);
	}

	final void drawBatterScores() {
		drawCard(0);
	}

	final void drawBowlerScores() {
		drawCard(1);
	}

	final void drawFieldScores() {
		drawCard(0);
	}

	final void drawExtrasScores() {
		drawCard(2);
	}

	/** A card: 0 the batsmen's runs, 1 the runs off each bowler, 2 the runs of each over. */
	private void drawCard(int kind) {
		if (currentMenu != 18) {
			Globals.drawHeaderFooter();
		}
		Globals.setColoredText(Globals.text, 0, -1);
		int y = Globals.headerImage.height + ItemList.iconBar.height + 10;
		Game.Tracks t = playerGroup.tracks;
		EventHandler.Item[] team = Globals.eventHandler.groups[Globals.outcomeFor(kind + 1, matchControl.innings)].items;
		for (int i = 0; i < 11 && kind < 2 && team != null; i++) {
			Game.Cell c = kind == 0 ? t.cells[i] : t.lanes[i];
			Globals.text.draw(10, y, team[c.index].data, 8);
			Globals.text.draw(180, y, ("" + c.end).getBytes(), 8);
			y += 16;
		}
		for (int i = 0; kind == 2 && i <= matchControl.score.overs && i < 20; i++) {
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
		Globals.screen.fillRect((Globals.screenWidth - w >> 1) - 2, y - 2, w + 4, Globals.text.getLineHeight() + 4, 0xff000000, true);
		Globals.text.draw(Globals.screenWidth - w >> 1, y, b, 8);
	}

	private static void clearOvers() {
		for (int i = 0; i < 20; i++) {
			matchControl.overRuns[i] = 0;
		}
	}

	public static void animatePlayers(int step) {
		animationStep = step == 0 ? 1 : step;
	}

	/** The sides for the next ball: the batsmen of bat, the bowlers of bowl. */
	public static void setPlayers(int bat, int bowl) {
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
	public static void advanceInnings() {
		Game.Tracks t = playerGroup.tracks;
		t.laneIndex = (t.laneIndex + 1) % 5 + 6;
		playerGroup.swapStrike();
	}

	/** The first innings is over: its total becomes the target. */
	public static void updateScoring() {
		Game g = matchControl;
		if (g.input.wasPressed(0x800) && !g.chasing) {
			g.target = g.score.runs;
			g.chasing = true;
			isSecondInnings = true;
		}
	}

	public static void saveState() {
		Globals.match.saveAll();
	}

	/** The second innings starts: the sides change over. */
	public static void resumeGame() {
		matchControl.input.swapSides();
		matchControl.score.reset();
		clearOvers();
		matchControl.reset();
	}

	/** The message of the innings that starts: BOWLING or BATTING. */
	public static int resultCode() {
		return matchControl.getRole() == 1 ? 79 : 78;
	}

	/** Menu 10 is over: the next ball, or the message of the last one. */
	public static void resetState() {
		inputLocked = false;
		self.handler.setState(gameMode == 11 ? 8 : 0);
	}

	public static void chooseNextBall() {
		matchControl.input.flags &= ~0xc00;
	}

	public static void chooseBall(MatchScreen s) {
		s.playerBowls = matchControl.getRole() == 1;
	}
}
