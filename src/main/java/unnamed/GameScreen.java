/*
 * Runs the game canvas: until initialisation ends, each tick performs one staged loading step.
 * After that, ticks watch for a width change, route pointer input to the stage and update it.
 * paint draws progress dots while loading, a notice while the size differs, and completes pending
 * resumes. Platform state changes pause the stage and sound or request a resume. Static flags such
 * as initialised, busy, sizeChanged, resumeRequested, loadingScreen and phase carry this state
 * between tick, paint and onStateChange.
 */
package unnamed;

import Default.CricketMidlet;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameScreen extends GameCanvas {

	private CricketMidlet midlet = null;
	/**
	 * Set by the constructor, so getInstance returns the most recently created screen.
	 */
	private static GameScreen instance = null;

	private Globals model;

	public Stage stage;

	private boolean paused;
	private static boolean initialised, sizeChanged;
	public static boolean loadingScreen;
	private static boolean resumeRequested, busy;
	public static int phase;
	public static boolean musicOn, started;

	/**
	 * Face 0, style 0 and size 8 are the MIDP system face, plain style and small size.
	 */
	private Font font = Font.getFont(0, 0, 8);

	private static int touchX, touchY;
	private byte eventSlot;
	/**
	 * Two entries, indexed by the pointer id of the current event.
	 */
	private int keyCodes[];
	private int pendingKey;

	public GameScreen(CricketMidlet m) {
		super(m);
		this.midlet = m;
		instance = this;
		paused = false;
		resumeRequested = false;
		busy = false;
		loadingScreen = true;
		phase = -1;
		Globals.loadStep = 0;
		keyCodes = new int[2];
	}

	public static GameScreen getInstance() {
		return instance;
	}

	public static boolean isBusy() {
		return busy;
	}

	public final void onStart() {
		initCanvas();
		startCanvas();
	}

	/**
	 * State 1 stops sound and pauses the stage, but marks paused only when not busy; state 2 only
	 * sets resumeRequested, and paint performs the resume.
	 */
	public final void onStateChange(int state) {

		if (state == 0) {
			// The model is created here, ahead of tick's loading steps, which call its initialize
			// in step 0.
			if (!initialised)
				model = new Globals();
		} else {
			if (state == 1) {
				final GameScreen self = this;
				if (initialised) {
					if (!busy)
						self.paused = true;
					self.model.sound.stopChannel();
					self.stage.pause();
				}
			} else {
				if ((state == 2) && (initialised))
					resumeRequested = true;
			}
		}
		super.onStateChange(state);
	}

	/**
	 * Hit-tests the last touch point for the current pointer and presses the hit key only for
	 * pointer 0; any exception ends the handling quietly.
	 */
	private void handlePointer() {
		try {
			keyCodes[eventSlot] = -1;
			keyCodes[eventSlot] = stage.hitKey(touchX, touchY);
			pendingKey = stage.hitSlot(touchX, touchY);
			if (keyCodes[eventSlot] == -1)
				return;
			if (eventSlot == 0) {
				stage.press(keyCodes[0], pendingKey);
			}
			// Both are reset after a press, so the next event starts with no pending key.
			pendingKey = -1;
			keyCodes[0] = -1;
			return;
		} catch (Exception e) {
			return;
		}
	}

	public final void tick() {
		final GameScreen self = this;

		updateInput();
		pollKeys();
		// Before initialisation, each tick runs one loading step and returns, so paint can redraw
		// the progress dots between steps; step 9 sets initialised and ends this branch.
		if (!initialised) {
			if ((phase == 0) && (!initialised)) {
				switch (Globals.loadStep++) {
				case 0x0:
					// These fixed sizes are what the width check after initialisation compares
					// against.
					Globals.screenWidth = 240;
					Globals.screenHeight = 400;
					Input.setEnabled(true);
					started = true;
					musicOn = true;
					self.model.initialize();
					return;
				case 0x1:
					Globals.saveData = SaveData.getInstance();
					self.midlet.getAppProperty("MIDlet-Vendor");
					self.model.version = self.midlet
							.getAppProperty("MIDlet-Version");
					return;
				case 0x2:
					Globals.messageIndex = 0;
					Globals.messages = new String[Globals.countLines(39938)];
					Globals.loadTextLines(39938, Globals.messages);
					Globals.hints = new String[Globals.countLines(39940)];
					Globals.loadTextLines(39940, Globals.hints);
					self.model.playerTable.openResource(18432, null);
					return;
				case 0x3:
					self.stage = new Stage();
					// The three screen slots and the static links to stage and model are set up
					// once, before any setScreen call.
					if (self.stage.screens == null) {
						StageScreen.stage = self.stage;
						StageScreen.model = self.model;
						self.stage.screens = new StageScreen[3];
					}
					final TransitionOptions style = new TransitionOptions();
					style.fadeIn = true;
					style.loop = true;
					style.durationMs = 30L;
					self.stage.setScreen(0, new SplashScreen(), style);
					return;
				case 0x4:
					self.stage.setScreen(2, new MatchScreen(), null);
					return;
				case 0x5:
					self.stage.setScreen(1, new GameMenu(), null);
					return;
				case 0x6:
					self.model.sound.initChannels();
					return;
				case 0x7:
					Globals.saveData.prepare();
					Globals.saveData.begin();
					return;

				case 0x8:
					if (Globals.musicLabel == 0x33) {
						musicOn = true;
					} else {
						musicOn = false;
					}
					if (Globals.effectsLabel == -1) {
						Globals.effectsLabel = 0x15;
					}

					self.stage.screenIndex = 0;
					self.stage.active = true;
					Globals.setFillColor(Globals.text, -1);
					return;
				case 0x9:
					self.paused = false;
					initialised = true;
					loadingScreen = false;
					phase = 0;
					return;

				default:
					return;
				}
			}

			// The very first tick, in phase -1, only switches to phase 0 and starts the loop;
			// loading begins on the next tick.
			if ((phase == -1) && (!initialised)) {
				phase = 0;
				startLoop();
			}
			return;
		}
		final int w = getWidth();
		getHeight();

		// A width other than the stored screen width counts as a size change. The first detection
		// calls notifyState(1) with busy already set, and busy stops stage.update; returning to
		// the stored width calls notifyState(2), and paint later clears busy.
		if (Globals.screenWidth != w) {
			if (!GameScreen.sizeChanged) {
				GameScreen.busy = true;
				notifyState(1);
			}
			GameScreen.sizeChanged = true;
			GameScreen.busy = true;
		} else {
			if (GameScreen.sizeChanged) {
				notifyState(2);
			}
			GameScreen.sizeChanged = false;
		}
		if (!loadingScreen) {
			if (!loadingScreen) {
				pollKeys();
				// Type 1 dispatches the hit key only when not paused; type 3 goes through
				// handlePointer, which presses without that check.
				if (Input.hasEvent() == true) {
					self.eventSlot = Input.getPointerId();
					switch (Input.getType()) {

					case 1: {
						GameScreen.touchX = Input.getX();
						GameScreen.touchY = Input.getY();
						final GameScreen screen = self;
						try {
							screen.keyCodes[screen.eventSlot] = -1;
							if ((!screen.paused) && (!loadingScreen)) {
								screen.keyCodes[screen.eventSlot] = screen.stage
										.hitKey(touchX, touchY);
								screen.pendingKey = screen.stage
										.hitSlot(touchX, touchY);
								System.out
										.println("keyCode[eventID]   :  "
												+ screen.keyCodes[screen.eventSlot]
												+ " curX  " + touchX
												+ "  curY  " + touchY);
								if (screen.keyCodes[screen.eventSlot] == -1) {
								} else {
									if (screen.eventSlot == 0) {
										screen.stage.dispatch(
												screen.keyCodes[0],
												screen.pendingKey);
									}
									screen.pendingKey = -1;
									screen.keyCodes[0] = -1;

								}
							}
						} catch (Exception e) {
						}

					}
						break;

					case 3: {

						GameScreen.touchX = Input.getX();
						GameScreen.touchY = Input.getY();
						handlePointer();
					}
						break;
					default:
						break;

					}
				}

			}

			try {
				Thread.sleep(1L);
			} catch (Exception e) {

			}
		}
		final GameScreen instance = self;
		try {
			if (!initialised) {
				return;
			}
			// busy keeps the stage from updating until paint clears it on resume.
			if (!busy) {
				instance.stage.update();
			}
			final Displayable p = CricketMidlet.display.getCurrent();
			if (p == null) {
				return;
			}
			// Sound is stopped while the display is hidden or resized; the channel check below
			// runs only for a shown stage that is not in state 2, not paused and not loading.
			if ((!p.isShown()) || (sizeChanged)) {
				if (SoundManager.soundEnabled) {
					instance.model.sound.stopChannel();
				}
				return;
			}
			if ((instance.stage.getState() != 2) && (!instance.paused)
					&& (!loadingScreen)) {
				// Whatever sound last played (sound 3 aside), the player checks its channel.
				if ((SoundManager.soundEnabled) && (SoundManager.currentChannel != -1)) {
					if (SoundManager.currentChannel != 3) {
						if (instance.model.sound.player != null) {
							instance.model.sound.player.checkChannel(SoundManager.currentChannel);
							return;

						}
						return;
					}
					return;
				}
				return;
			}
		} catch (Exception e) {
			System.out.println("Error " + e);
			e.printStackTrace();
		}
	}

	public final void paint(Graphics g) {
		Globals.graphics = g;
		final GameScreen self = this;
		int y;

		// While resized, the notice fills an area with the stored width and height swapped; anchor
		// 0x41 is HCENTER with BASELINE, so both lines are centred, the second one font height
		// plus one lower.
		if (initialised && (sizeChanged)) {
			g.setFont(self.font);

			y = (self.font.getHeight() + 1);
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, Globals.screenHeight, Globals.screenWidth);
			g.setColor(0);
			g.drawString(Globals.messages[102], (Globals.screenHeight >> 1),
					(Globals.screenWidth >> 1), 0x41);
			g.drawString(Globals.messages[103], (Globals.screenHeight >> 1),
					((Globals.screenWidth >> 1) + y), 0x41);
		}
		if (!sizeChanged) {

			if (loadingScreen) {

				final Graphics g2 = g;
				final GameScreen screen = self;
				final int w = screen.getCanvasWidth();
				final int h = screen.getCanvasHeight();
				// During the loading steps, steps 0, 3 and 6 show three dots, steps 1, 4 and 7
				// four, and steps 2, 5, 8 and 9 five.
				if (phase == 0) {

					g2.setFont(screen.font);
					g2.setColor(0);
					g2.fillRect(0, 0, w, h);
					g2.setColor(255, 255, 255);
					String s;
					switch (Globals.loadStep) {
					case 0x0:
					case 0x3:
					case 0x6:
						s = "...";
						break;
					case 0x1:
					case 0x4:
					case 0x7:
						s = "....";
						break;
					case 0x2:
					case 0x5:
					case 0x8:
					case 0x9:
						s = ".....";
						break;
					default:
						s = ".....";
						break;
					}
					// Anchor 0x11 (HCENTER with TOP) centres the word; the dots use 0x14 (LEFT
					// with TOP) from half the word's width past the centre, so they start where
					// the word ends.
					g2.drawString("Loading ", w >> 1, h >> 1, 0x11);
					g2.drawString(s += "", (w >> 1)
							+ (g2.getFont().stringWidth("Loading ") >> 1),
							h >> 1, 0x14);
				} else {
					g2.setFont(screen.font);
					g2.setColor(0);
					g2.fillRect(0, 0, w, h);
					g2.setColor(255, 255, 255);
					String s;
					// This branch increments Globals.loadStep, the same counter that tick's
					// loading switch reads.
					switch (++Globals.loadStep
							% Globals.randomRange(1, 0xa)) {
					case 0x0:
					case 0x3:
					case 0x6:
						s = "..";
						break;
					case 0x1:
					case 0x4:
					case 0x7:
						s = "...";
						break;
					case 0x2:
					case 0x5:
					case 0x8:
					case 0x9:
						s = "....";
						break;
					default:
						s = ".....";
						break;
					}
					g2.drawString("Loading ", screen.getCanvasWidth() >> 1,
							screen.getCanvasHeight() >> 1, 0x11);
					g2.drawString(s += "", (screen.getCanvasWidth() >> 1)
							+ (g2.getFont().stringWidth("Loading ") >> 1),
							h >> 1, 0x14);
				}
				// A resume during loading only clears loadingScreen; resumeRequested stays set and
				// is handled by the branch below on a later paint.
				if (GameScreen.resumeRequested) {
					GameScreen.loadingScreen = false;
				}
			} else if (GameScreen.resumeRequested) {
				self.stage.resume();
				GameScreen.loadingScreen = false;
				GameScreen.resumeRequested = false;
				GameScreen.busy = false;
				self.paused = false;
			}
		}
	}
}
