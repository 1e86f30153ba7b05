package unnamed;

/**
 * The match on the field: the innings score, the bowled ball and the batsman's stroke, and the
 * parts that draw them (hud, panels, actors). MatchScreen's StateHandler drives it ball by ball.
 */
public final class Game {

	/** The batsman's crease on the pitch (screen y). */
	private static final int BAT_Y = 190;
	public static byte scaledMode = 2;
	public static float comboScale = 1.2f;
	public static boolean autoPlay;
	public static int barValue;
	public static int layoutIndex = -1;
	public static final Point cursor = new Point();
	public static final Point origin = new Point();
	public static final Point savedPos = new Point();
	public static final Point hudOrigin = new Point();
	public static final View view = new View();
	public static final Projectile ballSpeed = new Projectile();
	public static final Tracks ballTypes = new Tracks();
	public static final Lineup state = new Lineup();
	public static Game current;

	public final Inputs input = new Inputs();
	public final Snapshot score = new Snapshot();
	public final FrameState settings = new FrameState();
	public final Delivery delivery = new Delivery();
	public final Hud hud = new Hud();
	public final Physics physics = new Physics();
	public final Panel fieldPanel = new Panel();
	public final Actors actors = new Actors();
	public final Frames layout = new Frames();
	public final FieldView fieldView = new FieldView();
	public final FieldView ballView = new FieldView();
	public final Clock clock = new Clock();
	public final Selection selection = new Selection();
	public final Pitch pitchIndex = new Pitch();
	public final Bar scoreBar = new Bar();
	public final Bitmap statusText = new Bitmap();
	public final Button button = new Button();
	public final Actor[] fielders = new Actor[11];
	private LayoutSelector selector;
	private PlayerSprites players;
	private Batter batter;
	private SpriteAnimation bowler;
	public BallTracker2 shot;
	public BallTracker2 aimCursor;
	public int[][] layoutPoints;
	public final int[] overRuns = new int[20];
	/** 1 while the user's team bats (the batting side's group is sideGroup(1, innings)). */
	public int innings;
	public boolean chasing;
	public int target;
	public int teamIndex;
	public int stage;
	public int wicketSide = -1;
	public boolean buttonDown;
	public boolean buttonEnabled;
	private int ballState;
	private float ballTime, flight, swingTime = -1;
	private int runs, shotX, shotY, side, chaser = -1;
	private boolean paused, hudVisible;
	private boolean running;
	private final boolean[] layers = new boolean[2];
	private final boolean[] panels = new boolean[5];
	private final Trajectory aim = new Trajectory();

	public Game() {
		current = this;
	}

	/** Fills what needs the screen and Globals: called once the match is set up. */
	public final void init() {
		if (shot == null) {
			ballView.sprite.load(28703, new int[] {1});
			layout.frames.load(28696, new int[] {1});
			hud.board.load(28699, new int[] {1});
			fieldPanel.image.load(28700);
			fieldPanel.left.load(28701, new int[] {1});
			fieldPanel.right.load(28702, new int[] {1});
			shot = new BallTracker2(this);
			shot.animator.load(28697, new int[] {40, 1});
			aimCursor = shot;
			for (int i = 0; i < 11; i++) {
				fielders[i] = new Actor(StageScreen.model);
			}
			selector = new LayoutSelector(this);
			players = new PlayerSprites(this);
			batter = new Batter(StageScreen.model);
			bowler = new SpriteAnimation(StageScreen.model);
		}
	}

	/** Clears the last ball. */
	public final void reset() {
		init();
		ballState = 0;
		ballTime = flight = 0;
		swingTime = -1;
		runs = 0;
		side = 0;
		stage = 0;
		paused = false;
		input.clearBall();
		input.freeHit = input.nextFreeHit;
		input.nextFreeHit = false;
		input.chasePanelKey = chasing;
		actors.count = 0;
	}

	/** Places the field for the next ball. */
	public final void prepare() {
		int w = Globals.screenWidth;
		bowler.setOrientation(wicketSide);
		origin.set((w >> 1) + (bowler.orientation == 1 ? 10 : -10), 24);
		hudOrigin.set(0, 60);
		layout.origin.set(0, 0);
		layout.centre.set(0, 0);
		fieldView.area.set(w / 2 - 30, 60, 60, 120);
		fieldView.bounds.set(fieldView.area);
		MatchScreen.playArea.set(0, Globals.screenHeight - 100, w, 60);
		hud.reset();
		shot.reset();
		physics.ball.set(origin);
		players.reset();
		batter.place(w >> 1, BAT_Y, 0, 0);
		EventHandler.Item[] bowlers = Globals.eventHandler.groups[Globals.sideGroup(2, innings)].items;
		int rate = bowlers == null ? 0 : bowlers[ballTypes.lanes[ballTypes.laneIndex].index].rate;
		selector.pickLayout(rate <= 1 ? 4 : rate);
		for (int i = 0; layoutPoints != null && i < 11; i++) {
			fielders[i].resetAt((layoutPoints[i][0] - 360) * 0.3f + (w >> 1), (layoutPoints[i][1] - 300) * 0.55f + (Globals.screenHeight >> 1));
			fielders[i].anchorAngle = fielders[i].heading = layoutPoints[i][2];
		}
	}

	public final void refresh() {
		settings.level = Ticker.value;
	}

	/** 1 when the user's team bowls this ball, 0 when it bats. */
	public final int getRole() {
		return input.bowlSide == Globals.userTeam ? 1 : 0;
	}

	public final int getState() {
		return ballState;
	}

	public final boolean isRunning() {
		return ballState == 1 || ballState == 2;
	}

	public final boolean isReadyToLaunch() {
		return ballState == 2;
	}

	public final void setAim(Trajectory t) {
		aim.copyFrom(t);
	}

	/** A ball from the bowler's end that pitches at target, at the elevation that BallTracker flies it. */
	public final Delivery createDelivery(Point target, float scale) {
		Delivery d = new Delivery();
		float range = Projectile.distanceTo(Projectile.toState(origin), Projectile.toState(target));
		d.velocity.set(0, Projectile.speedForRange(range, Trajectory.heightFor(aimCursor.shotCode, aimCursor.getOffset().y, scale)));
		d.spin = (target.x - (Globals.screenWidth >> 1)) * 0.02f;
		return d;
	}

	/** The ball leaves the bowler's hand; pitched at the side edge of the marker's area it is a wide. */
	public final void launch() {
		ballState = 1;
		ballTime = 0;
		swingTime = -1;
		Rect b = shot.getBounds();
		int x = (int) shot.getOffset().x;
		input.wide = x <= b.x || x >= b.x + b.width;
		bowler.reset();
		teamIndex = state.selected;
		stage = 0;
		actors.count = 0;
	}

	/** The hit ball runs into the outfield. */
	public final void startPlay() {
		ballState = 3;
		flight = 0;
		chaser = -1;
		stage = 0;
		running = getRole() == 1;
		float best = 1e9f;
		for (int i = 1; layoutPoints != null && i < 11; i++) {
			float dx = fielders[i].currentPos.x - (Globals.screenWidth >> 1) - shotX, dy = fielders[i].currentPos.y - (Globals.screenHeight >> 1) - shotY;
			if (dx * dx + dy * dy < best) {
				best = dx * dx + dy * dy;
				chaser = i;
			}
		}
		if (chaser != -1) {
			fielders[chaser].startMovingClockwise();
		}
	}

	public final void setPaused(boolean p) {
		paused = p;
	}

	public final void setLayerVisible(int l, boolean on) {
		layers[l] = on;
	}

	public final void setHudVisible(boolean on) {
		hudVisible = on;
	}

	public final void showPanel(int p) {
		panels[p] = true;
	}

	/** Keys of the batting user while the computer bowls: left and right pick the stroke's side. */
	public final void handleKey(int key) {
		if (key == 2 || key == 20) {
			side = -1;
		} else if (key == 5 || key == 22) {
			side = 1;
		}
	}

	/** The batsman swings (fire keys); a stroke is only taken once. */
	public final void onKey(int key) {
		if (ballState == 1 && swingTime < 0 && (key == 8 || key == 21 || getRole() == 0 && key >= 16 && key <= 25)) {
			swingTime = ballTime;
			batter.setState(1);
		}
	}

	/** The batting user taps to run: the hit ball's runs count (boundaries count without it). */
	public final void startRun() {
		running = true;
	}

	/** Seconds a delivery takes from hand to bat at speed aim.speed. */
	private float arrival() {
		return 8.0f / (aim.speed + 4);
	}

	/** Advances the ball: view 0 is the pitch, view 1 the outfield. */
	public final void update(int v, float delta, long ms) {
		if (paused) {
			return;
		}
		if (shot != null && !shot.isDone()) {
			shot.update(ms);
		}
		players.advance(ms);
		batter.advance(ms);
		bowler.advance(delta, ms, hud.drift);
		for (int i = 0; layoutPoints != null && i < 11; i++) {
			fielders[i].update(delta, ms);
		}
		if (ballState == 1) {
			ballTime += delta;
			input.done = true;
			if (getRole() == 1 && swingTime < 0 && ballTime >= arrival() - 0.15f) {
				int spread = 30 + (int) aim.speed * 2;
				swingTime = arrival() + (Globals.randomRange(-spread, spread) / 100.0f);
			}
			if (swingTime >= 0 && ballTime >= arrival() - 0.05f) {
				stroke(swingTime - arrival());
			} else if (ballTime >= arrival() + 0.35f) {
				miss();
			}
		} else if (ballState == 3) {
			flight += delta;
			if (chaser != -1) {
				Point p = fielders[chaser].currentPos;
				p.x += ((Globals.screenWidth >> 1) + shotX - p.x) * delta;
				p.y += ((Globals.screenHeight >> 1) + shotY - p.y) * delta;
			}
			if (flight >= 1.5f) {
				finishBall();
			}
		}
		input.pitchDone = ballState != 0;
		pitchIndex.position = ballState == 1 ? (arrival() - ballTime) * 4 : -9;
	}

	/** A stroke off by err seconds: runs by timing, or a catch. */
	private void stroke(float err) {
		float e = MathUtil.abs(err);
		int r = Globals.randomBelow(100);
		if (e > 0.3f) {
			miss();
			return;
		}
		if (e > 0.2f) {
			runs = r < 15 ? -2 : 1;
		} else if (e > 0.1f) {
			runs = r < 50 ? 2 : (r < 80 ? 1 : 4);
		} else {
			runs = r < 45 ? 4 : (r < 75 ? 6 : 3);
		}
		shotX = (side != 0 ? side : Globals.randomBelow(2) == 0 ? -1 : 1) * (20 + runs * 15 + Globals.randomBelow(30));
		shotY = -(30 + runs * 12);
		ballState = 2;
		stage = 1;
	}

	/** The ball passed the bat: bowled now and then, else a dot ball. */
	private void miss() {
		runs = Globals.randomBelow(100) < 12 ? -1 : 0;
		ballState = 7;
		input.ballFinished = false;
		input.done = false;
		stage = 1;
	}

	/** Scores the ball and raises the flags the state machine reads. */
	final void finishBall() {
		Snapshot s = score;
		int f = 0;
		Cell c = ballTypes.cells[ballTypes.cellIndex];
		boolean extra = input.noBall || input.wide;
		if (runs > 0 && runs < 4 && !running || runs < 0 && (extra || input.freeHit)) {
			runs = 0;
		}
		if (extra) {
			s.extras++;
			s.runs++;
			overRuns[s.overs % 20]++;
			f |= input.noBall ? 0x40 : 0x80;
		}
		input.totalBefore = s.runs - (extra ? 1 : 0);
		input.strikerBefore = c.end;
		input.strikerAfter = c.end + (runs > 0 ? runs : 0);
		if (runs == -1) {
			f |= 0x04;
		} else if (runs == -2) {
			f |= 0x08;
		} else {
			s.runs += runs;
			overRuns[s.overs % 20] += runs;
			if (runs == 4) {
				f |= 0x100;
			} else if (runs == 6) {
				f |= 0x200;
			}
		}
		if (runs < 0) {
			s.wickets++;
		}
		input.totalAfter = s.runs;
		s.balls += extra ? 0 : 1;
		input.ballCount++;
		if (s.balls >= Globals.ballsPerOver) {
			s.balls = 0;
			s.overs++;
			f |= 0x400;
		}
		boolean chased = chasing && s.runs > target;
		if (s.wickets >= 10 || s.overs >= Globals.overs || chased) {
			f |= chasing ? 0x1000 : 0x800;
			if (chasing) {
				boolean userBats = input.batSide == Globals.userTeam;
				if (chased == userBats) {
					f |= 0x2000;
				}
				input.result = s.runs == target ? 1 : (chased == userBats ? 2 : 0);
				input.resultBits = input.result == 1 ? 1 : (input.result == 2 ? 2 : 4);
				if (s.runs == target) {
					f |= 0x8000;
				}
			}
		}
		input.flags |= f;
		ScoreBoard.adjustLastShot(runs);
		input.ballFinished = true;
		input.done = true;
		ballState = 7;
		shot.reset();
		if (chaser != -1) {
			fielders[chaser].stopMoving(true);
		}
	}

	/** Draws the pitch (view 0) or the outfield (view 1). */
	public final void render(int v) {
		Screen sc = Globals.screen;
		int w = Globals.screenWidth, h = Globals.screenHeight;
		sc.fillRect(0, 0, w, h, 0xff2f7d32, true);
		if (v == 0) {
			if (MatchScreen.skyImage.image != null) {
				Screen.drawSprite(MatchScreen.skyImage, 0, 0, 0, 0, MatchScreen.skyImage.width, MatchScreen.skyImage.height, 0);
			}
			sc.fillRect((w >> 1) - 22, 8, 44, BAT_Y + 16, 0xffc8b27a, true);
			sc.fillRect((int) origin.x - 4, (int) origin.y - 16, 8, 16, 0xffffffff, true);
			sc.fillRect((w >> 1) - 4, BAT_Y - 10, 8, 20, 0xffffffff, true);
			if (layers[1]) {
				players.leftSprite.draw(players.leftFrame);
				players.rightSprite.draw(1);
			}
			batter.world.draw(batter.currentIndex);
			bowler.world.draw(bowler.currentIndex);
			if (ballState <= 1) {
				Point p = shot.getOffset();
				sc.fillRect((int) p.x - 3, (int) p.y - 3, 6, 6, 0xffff0000, true);
				shot.draw();
			}
			if (ballState == 1) {
				float t = ballTime / arrival();
				Point p = shot.getOffset();
				float y = origin.y + (BAT_Y - origin.y) * t, u = (y - origin.y) / (p.y - origin.y);
				int bx = (int) (origin.x + (p.x - origin.x) * (u > 1 ? 1 : u));
				int by = (int) y;
				sc.fillRect(bx - 2, by - 2, 4, 4, 0xffff2020, true);
			}
		} else {
			sc.fillRect((w >> 1) - 110, (h >> 1) - 130, 220, 260, 0xff3b8f3e, true);
			sc.fillRect((w >> 1) - 6, (h >> 1) - 15, 12, 30, 0xffc8b27a, true);
			for (int i = 0; layoutPoints != null && i < 11; i++) {
				sc.fillRect((int) fielders[i].currentPos.x - 2, (int) fielders[i].currentPos.y - 3, 4, 6, 0xffffffff, true);
			}
			float t = flight / 1.5f;
			if (t > 1) {
				t = 1;
			}
			sc.fillRect((w >> 1) + (int) (shotX * t) - 2, (h >> 1) + (int) (shotY * t) - 2, 4, 4, 0xffff2020, true);
		}
		if (hudVisible) {
			hud.board.draw(0);
		}
		if (panels[1]) {
			fieldPanel.left.draw(0);
		}
		if (panels[2]) {
			fieldPanel.right.draw(1);
		}
		actors.draw();
	}

	final int lastRuns() {
		return runs;
	}

	/** A touch inside r this frame. */
	public static boolean isTouched(Rect r) {
		return MatchScreen.wasTouched && r.width > 0;
	}

	/** The match flags and sides, and where the last ball ended. */
	public static final class Inputs {
		public int batSide, bowlSide, stage, result, flags, resultBits;
		public int ballCount, dirY, dirZ;
		public int totalBefore, totalAfter, strikerBefore, strikerAfter;
		public boolean pendingReset, noBall, nextFreeHit, freeHit, wide, pitchDone, chasePanelKey;
		boolean ballFinished, done;
		public final Flasher flasher = new Flasher();

		public final boolean hasFlag(int mask) {
			return (flags & mask) != 0;
		}

		/** The match result: 4 lost, 1 tied, 2 won. */
		public final boolean hasResult(short mask) {
			return (resultBits & mask) != 0;
		}

		public final int flagValue(int mask) {
			return hasFlag(mask) ? 1 : 0;
		}

		public final void setMode(int m) {
			stage = m;
		}

		public final void setSideA(int t) {
			batSide = t;
			current.innings = t == Globals.userTeam ? 1 : 0;
		}

		public final void setSideB(int t) {
			bowlSide = t;
		}

		public final void finishBall() {
			current.finishBall();
		}

		public final boolean isBallFinished() {
			return ballFinished;
		}

		public final boolean isDone() {
			return done;
		}

		public final boolean isTouching() {
			return MatchScreen.wasTouched;
		}

		public final boolean hasInput() {
			return (flags & 0x30c) != 0;
		}

		public final void clearPending() {
			freeHit = wide = noBall = false;
		}

		final void clearBall() {
			flags = 0;
			ballFinished = done = false;
			pitchDone = false;
			clearPending();
		}

		/** Swaps the sides for the second innings. */
		final void swapSides() {
			int t = batSide;
			setSideA(bowlSide);
			bowlSide = t;
		}
	}

	/** Counts the flashes of the prompt for each stage. */
	public static final class Flasher {
		private final int[] counts = new int[8];
		private boolean active;

		public final int getCount(int s) {
			return counts[s];
		}

		public final void setActive(boolean on) {
			if (on && !active) {
				counts[current.input.stage & 7]++;
			}
			active = on;
		}
	}

	/** The score board strip above the pitch, with its scroll offset. */
	public static final class Hud {
		public final Point offset = new Point();
		public final Point anchor = new Point();
		public final Point drift = new Point();
		public final Point base = new Point();
		public final Sprite board = new Sprite();

		public final void reset() {
			offset.reset();
			drift.reset();
			anchor.reset();
		}

		public final void update() {
			offset.add(drift);
			drift.reset();
		}
	}

	/** The bowler: his figure frames, pace and where he lets go of the ball. */
	public static final class Physics {
		public final Sprite atlas = new Sprite();
		private final Point ball = new Point();
		private int frame;

		public final int getSpeed() {
			return 1 + current.settings.level / 7;
		}

		public final float getSpeedScale() {
			return 1.0f + current.settings.level * 0.02f;
		}

		public final int getFrame() {
			return frame;
		}

		public final Point getLaunchPoint() {
			return ball;
		}

		public final void setBall(int l, int f, Point p) {
			frame = f;
			ball.set(p);
		}
	}

	/** The two side panels (batting and bowling figures). */
	public static final class Panel {
		public final Bitmap image = new Bitmap();
		public final Sprite left = new Sprite();
		public final Sprite right = new Sprite();
		public final Point leftPos = new Point();
		public final Point rightPos = new Point();

		public final void reset() {
			leftPos.set(0, 20);
			rightPos.set(Globals.screenWidth - 60, 20);
		}
	}

	/** Short-lived figures on the field (the prompt timer); spawn starts one at a point. */
	public static final class Actors {
		public final Sprite view = new Sprite();
		int count;
		private final Point at = new Point();
		private long started;

		public final int activeCount() {
			if (count > 0 && System.currentTimeMillis() - started > 600) {
				count = 0;
			}
			return count;
		}

		public final void spawn(int kind, Point p, int a, int b, int c) {
			at.set(p);
			started = System.currentTimeMillis();
			count = 1;
		}

		final void draw() {
			if (count > 0) {
				view.setPosition(0, at);
				view.draw(0);
			}
		}
	}

	public static final class View {
		public final Point origin = new Point();
		public final Point hitOrigin = new Point();
		public final Point drawOrigin = new Point();
		public final Point scroll = new Point();
	}

	public static final class Frames {
		public final Sprite frames = new Sprite();
		public final Point centre = new Point();
		public final Point origin = new Point();
	}

	public static final class FieldView {
		public final Rect area = new Rect();
		public final Rect bounds = new Rect();
		public final Sprite slider = new Sprite();
		public final Sprite sprite = new Sprite();
	}

	public static final class Clock {
		public int now = 2;
	}

	public static final class Selection {
		public int row = -1;
	}

	public static final class Pitch {
		public float position;
	}

	public static final class Bar {
		public int value;

		public final void setValue(int v) {
			value = v;
		}
	}

	public static final class Button {
		public final boolean isPressed() {
			return MatchScreen.wasTouched;
		}
	}

	/** A list with a current entry: lanes are the bowlers, cells the batsmen. */
	public static final class Tracks {
		public Cell[] lanes = new Cell[11];
		public Cell[] cells = new Cell[11];
		public int laneIndex, cellIndex, minX, maxX;

		public Tracks() {
			for (int i = 0; i < 11; i++) {
				lanes[i] = new Cell();
				cells[i] = new Cell();
				lanes[i].index = cells[i].index = i;
			}
		}
	}

	public static final class Cell {
		public int index, start, end;
		/** The scorecard: balls faced or bowled, out (batsman) or wickets taken, catches held. */
		public int balls, wickets, catches;
	}

	public static final class Lineup {
		public int selected;
		public Cell[] teams = ballTypes.cells;
	}

	/** Follows the ball: a position that moves to its goal and settles there. */
	public static final class Camera {
		private float pos, goal;

		public final void reset() {
			pos = goal = 0;
		}

		public final void center() {
			goal = 6;
		}

		public final float getPosition() {
			return pos;
		}

		public final void setPosition(float p) {
			goal = p;
		}

		public final void moveTo(int a, int b) {
			goal = a;
		}

		public final boolean isSettled() {
			return MathUtil.abs(goal - pos) < 0.1f;
		}

		public final void update(float dt) {
			pos += (goal - pos) * (dt * 4 > 1 ? 1 : dt * 4);
		}
	}

	/** The players on the field: the striker (cells) and bowler (lanes) of the two sides. */
	public static final class Group {
		public int slot0, slot1, slot2, slot3, slot4, slot5, slot6, slot7;
		public boolean inningsOver;
		public int hitIndex = -1;
		public final Tracks tracks = ballTypes;
		int other = 1, next = 2, ball = -1;

		/** A new innings: batsmen 0 and 1 open, bowler 10 starts. */
		public final void startInnings(int bat, int bowl) {
			for (int i = 0; i < 11; i++) {
				tracks.cells[i].start = tracks.cells[i].end = 0;
				tracks.lanes[i].start = tracks.lanes[i].end = 0;
				tracks.cells[i].balls = tracks.cells[i].wickets = tracks.lanes[i].balls = tracks.lanes[i].wickets = tracks.lanes[i].catches = 0;
			}
			tracks.cellIndex = 0;
			other = 1;
			next = 2;
			tracks.laneIndex = 10;
			tracks.minX = tracks.maxX = 0;
			state.selected = 0;
			ball = -1;
		}

		/** The last ball: the total and the striker's runs before and after it. */
		public final void recordBall(int totalBefore, int totalAfter, int strikerBefore, int strikerAfter) {
			tracks.minX = totalBefore;
			tracks.maxX = totalAfter;
			hitIndex = tracks.cellIndex;
			Cell c = tracks.cells[hitIndex];
			c.start = strikerBefore;
			c.end = strikerAfter;
		}

		/** Odd runs change the strike; a wicket brings the next batsman in. */
		public final void creditBall(int totalAfter, int strikerBefore, int strikerAfter) {
			if (ball == current.input.ballCount) {
				return;
			}
			ball = current.input.ballCount;
			tracks.lanes[tracks.laneIndex].end += totalAfter - tracks.minX;
			Cell b = tracks.cells[tracks.cellIndex], l = tracks.lanes[tracks.laneIndex];
			b.balls += current.input.hasFlag(0x80) ? 0 : 1;
			l.balls += current.input.hasFlag(0xc0) ? 0 : 1;
			if (current.lastRuns() < 0) {
				b.wickets = 1;
				l.wickets++;
			}
			if (current.lastRuns() == -2) {
				tracks.lanes[current.chaser > 0 ? current.chaser : tracks.laneIndex].catches++;
			}
			if (current.lastRuns() < 0) {
				inningsOver = next > 10;
				tracks.cellIndex = next > 10 ? 10 : next++;
			} else if (((strikerAfter - strikerBefore) & 1) != 0) {
				swapStrike();
			}
			state.selected = tracks.cellIndex;
		}

		final void swapStrike() {
			int t = tracks.cellIndex;
			tracks.cellIndex = other;
			other = t;
			state.selected = tracks.cellIndex;
		}
	}
}
