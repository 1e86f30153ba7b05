/*
 * Drives the game's main canvas: each runFrame call either runs the next step of a ten-step loader
 * or, once loaded, tracks canvas resizes, forwards at most one pressed, held and released key to
 * the StateManager, and keeps the current sound channel in step with visibility. Pause and resume
 * arrive as system events. A pause stops sound and the state machine at once, while a resume only
 * sets a flag that paintOverlay turns into either an immediate resume or a continue prompt. The
 * flags are static, so all code reads one shared loading, resizing and prompt state, and
 * onSystemEvent(0) must create gameState before the loader reaches step 0.
 */
package unnamed;

import Default.CricketMidlet;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GameScreen2 extends PixelRenderer {

	public CricketMidlet midlet = null;
	/**
	 * Set by each constructor call, so getInstance returns the most recently built screen.
	 */
	public static GameScreen2 instance = null;
	public Display display = null;

	/**
	 * Created only in loader step 3; key, overlay and sound code dereference it, and they are
	 * reached only after initialization or a resume request, which both need that step.
	 */
	public StateManager engine;
	/**
	 * Created by onSystemEvent(0) while not initialized; loader steps 0, 1, 2, 3 and 6 use it.
	 */
	public Engine2 gameState;
	public Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	public static boolean started = false;
	public boolean paused;
	/**
	 * Set only by loader step 9; until then runFrame calls init instead of handling input.
	 */
	public static boolean initialized;
	/**
	 * True while the canvas size differs from Engine2.screenWidth and screenHeight; drawPrompt
	 * shows a message instead of the game then.
	 */
	public static boolean resizing;
	public static boolean loading;
	public static boolean resumeRequested;
	/**
	 * Raised by a resize and cleared only when the game resumes; while set, pressed keys are
	 * dropped, updateCurrent is skipped and requestPause leaves paused unchanged.
	 */
	public static boolean repaintPending;
	public static boolean promptFlag;
	public static boolean promptShown;
	/**
	 * While true the continue prompt covers the screen and only keys 21 or 8 are acted on.
	 */
	public static boolean showingPrompt;
	/**
	 * -1 until init first runs and calls startScreen, 0 from then on; drawLoadingIndicator picks
	 * its layout by it.
	 */
	public static int loadStage;

	public GameScreen2(final CricketMidlet midlet) {
		super(midlet);
		this.midlet = midlet;

		GameScreen2.instance = this;
		paused = false;
		GameScreen2.resumeRequested = false;
		GameScreen2.repaintPending = false;
		GameScreen2.showingPrompt = false;

		loading = true;
		// Both loader counters are reset, so a new screen starts again from the startScreen call
		// and then step 0.
		GameScreen2.loadStage = -1;
		Engine2.loadStep = 0;
	}

	public static GameScreen2 getInstance() {
		return GameScreen2.instance;
	}

	public static boolean isRepaintPending() {
		return GameScreen2.repaintPending;
	}

	public void scheduleRepaint() {
		this.setRunning(true);
		this.repaintAfter(500);
	}

	@Override
	public void init() {
		// One step per call: loadStep is read and then incremented, so the ten calls after the
		// first run steps 0 to 9 in order; for example the call that sees loadStep 3 builds the
		// StateManager that steps 4, 5 and 8 rely on.
		if (GameScreen2.loadStage == 0 && !initialized) {
			switch ((Engine2.loadStep++)) {
				case 0: {
					promptFlag = promptShown = false;
					gameState.loadSettings();
					break;
				}
				case 1: {
					Engine2.music = AudioFactory.create();
					gameState.gameTitle = "T20 Premier League 13";
					gameState.vendor = this.midlet.getAppProperty("MIDlet-Vendor");
					gameState.version = this.midlet.getAppProperty("MIDlet-Version");
					break;
				}
				case 2: {
					Engine2.stringIndex = 0;
					// Each array is sized from the count for its resource id before loadStrings
					// fills it.
					Engine2.strings = new String[gameState.stringCount(39938)];
					gameState.loadStrings(39938, Engine2.strings);
					Engine2.messages = new String[gameState.stringCount(39940)];
					gameState.loadStrings(39940, Engine2.messages);
					gameState.resources.loadResource(18432, null);
					break;
				}
				case 3: {
					this.engine = new StateManager();
					this.engine.setup(3, this.gameState);
					// States 0, 2 and 1 are added here and in the next two steps; only state 0
					// gets options, looping and pausable with frameDelay 30.
					final StateOptions sm_opt = new StateOptions();
					sm_opt.loop = true;
					sm_opt.pausable = true;
					sm_opt.frameDelay = 30;
					this.engine.addState(0, new SplashScreen(), sm_opt);
					break;
				}
				case 4: {
					this.engine.addState(2, new GameScreen(), null);
					break;
				}
				case 5: {
					this.engine.addState(1, new MatchMenuScreen(), null);
					break;
				}
				case 6: {
					this.gameState.sound.initChannels();
					break;
				}
				case 7: {
					Engine2.music.start();
					Engine2.music.load();
					break;
				}
				case 8: {
					// promptFlag records whether the stored key code equals 51; an unset
					// selectedKey of -1 defaults to 21.
					if (Engine2.currentKey == 51) {
						promptFlag = true;
					} else {
						promptFlag = false;
					}
					if (Engine2.selectedKey == -1) {
						Engine2.selectedKey = 21;
					}
					this.engine.setStateActive(0, true);
					Engine2.resetFont(Engine2.textFont, -1);
					break;
				}
				case 9: {
					// Last step: initialized turns true, so later frames handle input and init is
					// no longer called.
					paused = false;
					initialized = true;
					loading = false;
					GameScreen2.loadStage = 0;
					break;
				}
			}
		} else if (GameScreen2.loadStage == -1 && !initialized) {

			// The first call only moves to stage 0 and starts the screen; step 0 runs on the next
			// call.
			GameScreen2.loadStage = 0;
			this.startScreen();
		}
	}

	@Override
	public void onSystemEvent(final int code) {

		switch (code) {
			case 0: {

				// Code 0 builds gameState only before loading finishes, so a repeat after
				// initialization keeps the existing one; codes 1 and 2 map to pause and resume,
				// and every code is then passed to the superclass.
				if (!initialized) {
					this.gameState = new Engine2();
				}
				break;
			}
			case 1: {
				this.requestPause();
				break;
			}
			case 2: {
				this.requestResume();
				break;
			}
		}
		super.onSystemEvent(code);
	}

	@Override
	public void handlePressedKeys() {
		// The prompt is dismissed only by key 21 or 8, which resumes the engine and clears every
		// pause, loading, resume and prompt flag at once.
		if (GameScreen2.showingPrompt
				&& (this.isKeyPressed((byte) 21) || this.isKeyPressed((byte) 8))) {
			this.engine.resume();
			GameScreen2.loading = false;
			GameScreen2.resumeRequested = false;
			GameScreen2.repaintPending = false;
			GameScreen2.showingPrompt = this.paused = false;
		} else if (!this.paused && !GameScreen2.showingPrompt) {
			// Keys are tested in a fixed priority order and only the first one pressed is
			// forwarded, so pressing 8 and 21 together sends 8.
			int keyPressed = 0;
			if (this.isKeyPressed((byte) 27)) {
				keyPressed = 27;
			} else if (this.isKeyPressed((byte) 29)) {
				keyPressed = 29;
			} else if (this.isKeyPressed((byte) 8)) {
				keyPressed = 8;
			} else if (this.isKeyPressed((byte) 1)) {
				keyPressed = 1;
			} else if (this.isKeyPressed((byte) 6)) {
				keyPressed = 6;
			} else if (this.isKeyPressed((byte) 2)) {
				keyPressed = 2;
			} else if (this.isKeyPressed((byte) 5)) {
				keyPressed = 5;
			} else if (this.isKeyPressed((byte) 16)) {
				keyPressed = 16;
			} else if (this.isKeyPressed((byte) 17)) {
				keyPressed = 17;
			} else if (this.isKeyPressed((byte) 18)) {
				keyPressed = 18;
			} else if (this.isKeyPressed((byte) 19)) {
				keyPressed = 19;
			} else if (this.isKeyPressed((byte) 20)) {
				keyPressed = 20;
			} else if (this.isKeyPressed((byte) 21)) {
				keyPressed = 21;
			} else if (this.isKeyPressed((byte) 22)) {
				keyPressed = 22;
			} else if (this.isKeyPressed((byte) 23)) {
				keyPressed = 23;
			} else if (this.isKeyPressed((byte) 24)) {
				keyPressed = 24;
			} else if (this.isKeyPressed((byte) 25)) {
				keyPressed = 25;
			} else if (this.isKeyPressed((byte) 10)) {
				keyPressed = 10;
			} else if (this.isKeyPressed((byte) 3)) {
				keyPressed = 3;
			}

			if (keyPressed != 0) {
				// Presses are dropped while a resize repaint is pending or loading is still shown.
				if (GameScreen2.repaintPending || GameScreen2.loading) {
				} else {
					this.engine.onKeyPressed(keyPressed);
				}
			}
		}
	}

	@Override
	public void handleHeldKeys() {
		// Same order as pressed keys but without 10 and 3; only the paused flag gates held keys.
		if (!this.paused) {
			int keyHeld = 0;
			if (this.isKeyHeld((byte) 27)) {
				keyHeld = 27;
			} else if (this.isKeyHeld((byte) 29)) {
				keyHeld = 29;
			} else if (this.isKeyHeld((byte) 8)) {
				keyHeld = 8;
			} else if (this.isKeyHeld((byte) 1)) {
				keyHeld = 1;
			} else if (this.isKeyHeld((byte) 6)) {
				keyHeld = 6;
			} else if (this.isKeyHeld((byte) 2)) {
				keyHeld = 2;
			} else if (this.isKeyHeld((byte) 5)) {
				keyHeld = 5;
			} else if (this.isKeyHeld((byte) 16)) {
				keyHeld = 16;
			} else if (this.isKeyHeld((byte) 17)) {
				keyHeld = 17;
			} else if (this.isKeyHeld((byte) 18)) {
				keyHeld = 18;
			} else if (this.isKeyHeld((byte) 19)) {
				keyHeld = 19;
			} else if (this.isKeyHeld((byte) 20)) {
				keyHeld = 20;
			} else if (this.isKeyHeld((byte) 21)) {
				keyHeld = 21;
			} else if (this.isKeyHeld((byte) 22)) {
				keyHeld = 22;
			} else if (this.isKeyHeld((byte) 23)) {
				keyHeld = 23;
			} else if (this.isKeyHeld((byte) 24)) {
				keyHeld = 24;
			} else if (this.isKeyHeld((byte) 25)) {
				keyHeld = 25;
			}
			if (keyHeld != 0) {
				this.engine.onKeyHeld(keyHeld);
			}
		}
	}

	@Override
	public void handleReleasedKeys() {
		// Releases are forwarded even while paused, since runFrame calls this on every initialized
		// frame.
		int keyReleased = 0;
		if (this.isKeyReleased((byte) 27)) {
			keyReleased = 27;
		} else if (this.isKeyReleased((byte) 29)) {
			keyReleased = 29;
		} else if (this.isKeyReleased((byte) 8)) {
			keyReleased = 8;
		} else if (this.isKeyReleased((byte) 1)) {
			keyReleased = 1;
		} else if (this.isKeyReleased((byte) 6)) {
			keyReleased = 6;
		} else if (this.isKeyReleased((byte) 2)) {
			keyReleased = 2;
		} else if (this.isKeyReleased((byte) 5)) {
			keyReleased = 5;
		} else if (this.isKeyReleased((byte) 16)) {
			keyReleased = 16;
		} else if (this.isKeyReleased((byte) 17)) {
			keyReleased = 17;
		} else if (this.isKeyReleased((byte) 18)) {
			keyReleased = 18;
		} else if (this.isKeyReleased((byte) 19)) {
			keyReleased = 19;
		} else if (this.isKeyReleased((byte) 20)) {
			keyReleased = 20;
		} else if (this.isKeyReleased((byte) 21)) {
			keyReleased = 21;
		} else if (this.isKeyReleased((byte) 22)) {
			keyReleased = 22;
		} else if (this.isKeyReleased((byte) 23)) {
			keyReleased = 23;
		} else if (this.isKeyReleased((byte) 24)) {
			keyReleased = 24;
		} else if (this.isKeyReleased((byte) 25)) {
			keyReleased = 25;
		}
		if (keyReleased != 0) {
			this.engine.onKeyReleased(keyReleased);
		}
	}

	@Override
	public void runFrame() {
		// set key event state
		this.setKeysEnabled(true);
		this.setRepeatDelay(200);
		this.setActive(true);

		this.prepareFrame();

		// Until loading finishes, each frame only runs the next loader step.
		if (!initialized) {
			init();
		} else {

			final int w = this.getWidth();
			final int h = this.getHeight();

			// the canvas size no longer matches the layout size
			if (((Engine2.screenHeight != h)
					|| (Engine2.screenWidth != w))) {
				// setSizeState(1) fires once on the first mismatched frame and setSizeState(2)
				// once when the sizes match again; repaintPending stays set after the resize ends.
				if (!resizing) {
					GameScreen2.repaintPending = true;
					this.setSizeState(1);
				}
				GameScreen2.resizing = true;
				GameScreen2.repaintPending = true;
			} else {
				if (GameScreen2.resizing) {
					this.setSizeState(2);
				}
				GameScreen2.resizing = false;
			}

			// Pressed and held keys are skipped only when loading, repaintPending and
			// showingPrompt are all true; releases and sound updates run regardless.
			if (!(GameScreen2.loading && GameScreen2.repaintPending && GameScreen2.showingPrompt)) {
				handlePressedKeys();
				handleHeldKeys();
				try {
					Thread.sleep(1);
				} catch (final Exception e) {
				}
			}

			handleReleasedKeys();

			this.updateSoundState();
		}
	}

	public void updateSoundState() {
		// Any exception here is swallowed, so it does not propagate out of runFrame.
		try {
			if (GameScreen2.initialized) {
				if (!GameScreen2.repaintPending) {
					this.engine.updateCurrent();
				}
				final Displayable d = CricketMidlet.midletDisplay.getCurrent();
				if (d != null) {
					if (d.isShown() && !GameScreen2.resizing) {
						// The channel is checked only when the display is shown, not resizing,
						// state 2 is not active, nothing is paused, loading or prompting, and a
						// channel other than -1 or 3 was played; a hidden display or a resize
						// instead stops sound if enabled, and a null displayable leaves sound
						// alone.
						if (this.engine.getState() != 2 && !this.paused
								&& !GameScreen2.loading && !GameScreen2.showingPrompt
								&& SoundManager.soundEnabled
								&& SoundManager.currentChannel != -1
								&& SoundManager.currentChannel != 3
								&& this.gameState.sound.player != null) {
							this.gameState.sound.player.checkChannel(SoundManager.currentChannel);
						}
					} else if (SoundManager.soundEnabled) {
						this.gameState.sound.stopChannel();
					}
				}
			}
		} catch (final Exception exc) {
		}
	}

	public void drawLoadingIndicator(final Graphics g) {
		final int w = this.getWidthPx();
		final int h = this.getHeightPx();
		// Stage 0 clears the whole canvas; other stages paint only a black band two font heights
		// tall, starting half a font height above the centre.
		if (GameScreen2.loadStage == 0) {

			g.setFont(this.font);
			g.setColor(0);
			g.fillRect(0, 0, w, h);

			g.setColor(255, 255, 255);
			String points = "";
			// Dot count follows the loader step: 0, 3, 6 give three dots, 1, 4, 7 four, and 2, 5,
			// 8, 9 five, so the ellipsis cycles as steps complete.
			switch (Engine2.loadStep) {
				case 0:
				case 3:
				case 6: {
					points = "...";
					break;
				}
				case 2:
				case 5:
				case 8:
				case 9: {
					points = ".....";
					break;
				}
				case 1:
				case 4:
				case 7: {
					points = "....";
					break;
				}
				default: {
					points = ".....";
				}
			}
			g.drawString("Loading ", w >> 1, h >> 1,
					Graphics.TOP | Graphics.HCENTER);
			// The dots start at the centre plus half the width of "Loading ", the right edge of
			// the centred word; on a 240-pixel canvas with a 50-pixel word they start at x 145.
			g.drawString(new StringBuffer().append(points).toString(),
					(w >> 1) + (g.getFont().stringWidth("Loading ") >> 1), h >> 1,
					Graphics.TOP | Graphics.LEFT);
		} else {

			g.setFont(this.font);
			g.setColor(0);

			g.fillRect(0,
					(((this.getHeightPx() - this.font.getHeight()) >> 1) | 0),
					this.getWidthPx(), this.font.getHeight() << 1);

			g.setColor(255, 255, 255);

			String points = "";
			Engine2.loadStep++;
			switch (Engine2.loadStep % Engine2.random(1, 10)) {
				case 0:
				case 3:
				case 6: {
					points = "..";
					break;
				}
				case 2:
				case 5:
				case 8:
				case 9: {
					points = "....";
					break;
				}
				case 1:
				case 4:
				case 7: {
					points = "...";
					break;
				}
				default: {
					points = ".....";
				}
			}

			g.drawString("Loading ", (this.getWidthPx() >> 1), (this.getHeightPx() >> 1),
					Graphics.TOP | Graphics.HCENTER);
			g.drawString(new StringBuffer().append(points).toString(),
					(this.getWidthPx() >> 1) + (g.getFont().stringWidth("Loading ") >> 1), h >> 1,
					Graphics.TOP | Graphics.LEFT);
		}
	}

	@Override
	public void paintOverlay(final Graphics g) {
		// The game frame or resize message is painted first so the loading indicator and prompt
		// draw over it.
		this.drawPrompt(g);

		if (!GameScreen2.resizing) {
			if (GameScreen2.loading) {
				this.drawLoadingIndicator(g);
				// A resume that arrives during loading first ends the loading display; the next
				// paint then takes the resume branch below.
				if (GameScreen2.resumeRequested) {
					GameScreen2.loading = false;
				}
			} else if (GameScreen2.resumeRequested) {
				GameScreen2.showingPrompt = false;
				// State 0 prompts only once SplashScreen.count() reaches 3, states 1 and 2 always
				// prompt, and any other state resumes straight away.
				switch (getInstance().engine.getState()) {
					case 0 -> {
						GameScreen2.showingPrompt = SplashScreen.count() >= 3;
						if (!GameScreen2.showingPrompt) {
							this.engine.resume();
							GameScreen2.loading = false;
							GameScreen2.resumeRequested = false;
							GameScreen2.repaintPending = false;
							GameScreen2.showingPrompt = this.paused = false;
						}
					}
					case 1 -> {
						GameScreen2.showingPrompt = true;
					}
					case 2 -> {
						GameScreen2.showingPrompt = true;
					}
					default -> {
					}
				}
				// without a prompt the game resumes now; the prompt stays up until a continue key is pressed
				if (!GameScreen2.showingPrompt) {
					this.engine.resume();
					GameScreen2.loading = false;
					GameScreen2.resumeRequested = false;
					GameScreen2.repaintPending = false;
					this.paused = false;
				}
			}
		}
	}

	public void drawPrompt(final Graphics g) {
		if (GameScreen2.initialized) {
			// During a resize, messages 102 and 103 of the loaded strings are drawn black on
			// white, one font height plus a pixel apart, positioned from the stored Engine2 layout
			// size rather than the canvas.
			if (GameScreen2.resizing) {

				g.setFont(this.font);

				final int fh = this.font.getHeight() + 1;
				g.setColor(0xFFFFFF);
				g.fillRect(0, 0, Engine2.screenHeight, Engine2.screenWidth);
				g.setColor(0x000000);

				g.drawString(Engine2.strings[102], Engine2.screenHeight >> 1,
						Engine2.screenWidth >> 1,
						Graphics.BASELINE | Graphics.HCENTER);
				g.drawString(Engine2.strings[103], Engine2.screenHeight >> 1,
						(Engine2.screenWidth >> 1) + fh,
						Graphics.BASELINE | Graphics.HCENTER);
			} else {
				// A failing game paint is ignored so the prompt can still be drawn.
				try {
					Engine2.screen.paint(g);
				} catch (final Exception ex) {
				}
				if (GameScreen2.showingPrompt && !GameScreen2.resizing) {

					final int w = this.getWidthPx();
					final int h = this.getHeightPx();

					g.setFont(this.font);
					g.setColor(0);

					g.fillRect(0, 0, w, h);
					g.setColor(0xFFFFFF);

					g.drawString("Press 5 to continue.",
							w >> 1, h >> 1,
							Graphics.TOP | Graphics.HCENTER);
				}
			}
		}
	}

	public void requestResume() {
		// Only records the request; paintOverlay performs the resume on a later paint.
		if (GameScreen2.initialized) {
			GameScreen2.resumeRequested = true;
		}
	}

	public void requestPause() {
		if (GameScreen2.initialized) {
			// While a resize is pending, paused is left alone, but sound and the engine are still
			// stopped.
			if (!GameScreen2.repaintPending) {
				this.paused = true;
			}
			this.gameState.sound.stopChannel();
			this.engine.stop();
		}
	}
}
