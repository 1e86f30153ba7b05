/*
 * Simulates a ball flying over an isometric board under a gravity of 10, with elevation measured
 * from vertical and heading steering the ground velocity. A launch fixes one hop from its ground
 * origin (offset) to its first landing. update advances time and maps ground coordinates plus
 * height to screen pixels. When useSpin is on, update relaunches from each landing, through the
 * spin config or a decayed bounce, until the ball stops. simulateLanding, fillPath and
 * solveBounceTime replay that bounce chain by formula, so they rely on a prior launch. update
 * needs setActive(true) and draw needs setShowPath(true).
 */
package unnamed;

public class Projectile {

    public Rect ballRect;
    public Rect shadowRect;
    /**
     * Spin config copied in by fireFrom; update consumes it at the next landing, and the
     * prediction methods read a copy of it.
     */
    private Trajectory spin;
    private boolean stopped;
    private boolean useSpin;
    private boolean drawTrail;
    private boolean active;
    private boolean showPath;
    /**
     * Incremented once per landing in update; cleared by fire, fireFrom and reset.
     */
    private int bounceCount;
    private Point[] trailPoints;
    /**
     * Number of recordTrail calls left before the next sample is stored.
     */
    private int trailCountdown;
    private int ballColor;
    private int shadowColor;
    private int trailColor;
    /**
     * Ground length of one full flight, set from rangeFor at each launch.
     */
    private float range;
    /**
     * Peak height of the current hop, vz·vz/20, which is vz²/(2·10) for gravity 10; bounce keeps
     * decay of it for the next hop.
     */
    private float energy;
    private int boardWidth;
    private int boardHeight;
    private int minWidth;
    private int minHeight;
    private float scale;
    private float scaledWidth;
    /**
     * Static, so every Projectile shares it; updateShadow sets it, and scaleOf divides by it, so
     * at this height the shadow shrinks to minWidth.
     */
    private static float referenceHeight;
    private float speed;
    private float planarSpeed;
    private float verticalSpeed;
    private float velocityX;
    private float velocityY;
    private float heading;
    /**
     * Degrees from vertical: 0 throws straight up, so the ground speed is speed·sin and the
     * vertical speed is speed·cos.
     */
    private float elevation;
    /**
     * Flight time since the current launch, kept within 0..maxTime by update.
     */
    private float elapsed;
    /**
     * Time for the current hop to fall back to height 0: |vz|·0.2, which is 2·vz/10.
     */
    private float maxTime;
    private float halfMaxTime;
    private float damping;
    private float decay;
    private float timeScale;
    /**
     * Holds a time, not a length: the first flight's maxTime plus each predicted hop's flight
     * time, written by simulateLanding and fillPath.
     */
    private float distance;
    private float totalTime;
    private Point ballPos;
    private Point landPos;
    private Point aimPos;
    /**
     * Pixel change of ballRect over the last flying update; reset at each landing.
     */
    private Point lastPos;
    private Point endPos;
    /**
     * Ground x and y of the ball plus its height z.
     */
    private Vec3 ballState;
    /**
     * Ground point where the current hop lands, offset included.
     */
    private Vec3 launchState;
    /**
     * Ground origin of the current hop, taken from the aim point and added to every computed
     * position.
     */
    private Vec3 offset;
    /**
     * Before a flying update it holds the old state; after the update it holds the ground change
     * over that step.
     */
    private Vec3 prevState;
    /**
     * Predicted ground rest point, written by simulateLanding and fillPath.
     */
    private Vec3 endState;

    /**
     * Allocates every point and vector once, so reset and launch can clear them in place; reset
     * then applies the default bounds, tuning and colors.
     */
    public Projectile() {
        ballPos   = new Point();
        landPos   = new Point();
        aimPos    = new Point();
        lastPos   = new Point();
        endPos    = new Point();
        ballState = new Vec3();
        launchState = new Vec3();
        offset    = new Vec3();
        prevState = new Vec3();
        endState  = new Vec3();
        spin      = new Trajectory();
        ballRect  = new Rect();
        shadowRect = new Rect();
        trailPoints = new Point[3];
        for (int i = 0; i < 3; i++) {
            trailPoints[i] = new Point();
        }
        reset();
    }

    // --- Getters ---
    public int getBounceCount() { return bounceCount; }
    public float getTotalTime() { return totalTime; }
    public float getTimeScale() { return timeScale; }
    public float getMaxTime() { return maxTime; }
    public float getElapsed() { return elapsed; }
    public float getHeight() { return ballState.z; }
    public float getSpeed() { return speed; }
    public float getDistance() { return distance; }
    public boolean isStopped() { return stopped; }
    public boolean isActive() { return active; }
    public boolean isShowPath() { return showPath; }

    /**
     * Stores the aim in screen pixels and converts it to the ground origin that later launches
     * start from. Example: (10, 4) gives offset (14, -5.657, 0).
     */
    public void setAim(float x, float y) {
        aimPos.x = x;
        aimPos.y = y;
        offset = toState(aimPos);
    }

    /**
     * Same as setAim but copies a point; bounce and the spin relaunch pass landPos, so the next
     * hop starts where the last one landed.
     */
    public void aimAt(Point pos) {
        aimPos.set(pos);
        offset = toState(aimPos);
    }

    /**
     * Returns a fresh point rounded to whole pixels, so changing it does not move the ball.
     */
    public Point getBallPos() {
        Point pos = new Point();
        pos.x = MathUtil.round(ballPos.x);
        pos.y = MathUtil.round(ballPos.y);
        return pos;
    }

    public Point getAimPos() {
        Point pos = new Point();
        pos.set(aimPos);
        return pos;
    }

    /**
     * Rounded copy of the first landing point of the current hop.
     */
    public Point getLandPos() {
        Point pos = new Point();
        pos.x = MathUtil.round(landPos.x);
        pos.y = MathUtil.round(landPos.y);
        return pos;
    }

    /**
     * Splits speed into ground and vertical parts using the current elevation and heading, so
     * setElevationHeading must run first. Heading 0 puts all ground speed on y (cos) and none on x
     * (sin).
     */
    public void setSpeed(float s) {
        speed = s;
        planarSpeed  = speed * MathUtil.sin(elevation);
        verticalSpeed = speed * MathUtil.cos(elevation);
        velocityX = planarSpeed * MathUtil.sin(heading);
        velocityY = planarSpeed * MathUtil.cos(heading);
    }

    /**
     * Elevations below 0.05 snap to 0 and those above 79.85 to 80, keeping it in 0..80. Headings
     * above 359.85 lose one turn, so 365 becomes 5; negative headings pass through unchanged.
     */
    public void setElevationHeading(float elev, float head) {
        if (elev < 0.05f)       { elev = 0.0f; }
        else if (elev > 79.85f)  { elev = 80.0f; }

        if (head > 359.85f) { head -= 360.0f; }

        elevation = elev;
        heading = head;
    }

    /**
     * setBoardSize must come before updateShadow, so shadowRect takes the 4x4 size; updateShadow
     * also sets the shared referenceHeight that layoutShadow divides by.
     */
    public void reset() {
        active = false;
        showPath  = false;
        elapsed = 0.0f;
        totalTime = 0.0f;
        maxTime = 0.0f;
        range = 0.0f;
        energy = 0.0f;
        distance = 0.0f;
        bounceCount = 0;
        spin.reset();
        ballPos.reset();
        ballState.reset();
        landPos.reset();
        launchState.reset();
        aimPos.reset();
        offset.reset();
        lastPos.reset();
        prevState.reset();
        endPos.reset();
        endState.reset();
        stopped = false;
        setDrawTrail(false);
        setUseSpin(false);
        setAim(0.0f, 0.0f);
        setSpeed(0.0f);
        setElevationHeading(0.0f, 0.0f);
        setBoardSize(4, 4, 1, 1);
        updateShadow();
        setDecay(0.4f);
        setDamping(0.75f);
        setTimeScale(3.0f);
        ballRect.set(0, 0, 4, 4);
        clearTrail();
        ballColor = -1;
        shadowColor = -16777216;
        trailColor = -1842205;
    }

    /**
     * A zero argument keeps the current color; only nonzero values replace one.
     */
    public void setColors(int ball, int shadow, int trail) {
        if (ball != 0) { ballColor = ball; }
        if (shadow != 0) { shadowColor = shadow; }
        if (trail != 0) { trailColor = trail; }
    }

    /**
     * Starts one hop from offset: sets the angles, then the speed, then the flight time, peak
     * height, landing point and the state at startTime. Example: speed 10 at elevation 0 gives vz
     * 10, maxTime 2 and energy 5, with no ground travel.
     */
    public void launch(float s, float elev, float head, float startTime) {
        elapsed = 0.0f;
        maxTime = 0.0f;
        stopped = false;
        ballPos.reset();
        ballState.reset();
        launchState.reset();
        landPos.reset();
        lastPos.reset();
        prevState.reset();
        if (drawTrail) {
            clearTrail();
        }
        setElevationHeading(elev, head);
        setSpeed(s);
        maxTime = MathUtil.abs(verticalSpeed * 0.2f);
        halfMaxTime = maxTime * 0.5f;
        // elapsed and totalTime jump ahead only inside this window; outside it they stay 0, while
        // stateAt below still accepts any time in 0..maxTime.
        if (startTime >= 0.05f && startTime <= maxTime) {
            elapsed = startTime;
            totalTime = elapsed;
        }
        energy = verticalSpeed * verticalSpeed * 0.25f * 0.2f;
        launchState.x = velocityX * maxTime;
        launchState.y = velocityY * maxTime;
        launchState.z = 0.0f;
        launchState.add(offset);
        // update snaps the ball to landPos and launchState once elapsed reaches maxTime.
        landPos = toPosition(launchState);
        ballState = stateAt(startTime);
        ballPos = toPosition(ballState);
        range = rangeFor(speed, elevation, heading);
        // Ball size follows the board size at each launch, and the shadow is resized for the new
        // height.
        ballRect.set(0, 0, boardWidth, boardHeight);
        updateShadow();
        layoutShadow(shadowRect);
        ballRect.x = (int) MathUtil.round(ballPos.x);
        ballRect.y = (int) MathUtil.round(ballPos.y);
    }

    /**
     * Aims at from and throws toward to: the ground distance and angle between them give the range
     * and heading, and speedForRange gives the speed for the chosen elevation. In the scaled match
     * mode that speed is multiplied by Game.comboScale before fire.
     */
    public void launchBetween(Point from, Point to, float elevation, float flightTime) {
        setAim(from.x, from.y);
        float distance = distanceTo(toState(from), toState(to));
        float angle = angleBetween(toState(from), toState(to));
        float speed = speedForRange(distance, elevation);
        if (MatchScreen.matchControl.settings.mode == Game.scaledMode) {
            speed *= Game.comboScale;
        }
        fire(speed, elevation, angle, flightTime);
    }

    /**
     * Clears totalTime, the bounce count and spin, and restores default damping and decay.
     * Launches from the current aim without changing it. Then predicts the rest point, so endPos
     * and distance are ready for solveBounceTime.
     */
    public void fire(float s, float elev, float head, float startTime) {
        totalTime  = 0.0f;
        bounceCount = 0;
        spin.reset();
        setDamping(0.75f);
        setDecay(0.4f);
        launch(s, elev, head, startTime);
        simulateLanding();
    }

    /**
     * Like launchBetween but without the mode scaling, and carrying a spin config through
     * fireFrom.
     */
    public void fireSpin(Point from, Point to, float elevation, float flightTime, Trajectory config) {
        setAim(from.x, from.y);
        float distance = distanceTo(toState(from), toState(to));
        float angle = angleBetween(toState(from), toState(to));
        float speed = speedForRange(distance, elevation);
        fireFrom(from, speed, elevation, angle, flightTime, config);
    }

    /**
     * Copies config into spin and takes its time scale (clamped to 3..5) before aiming at from and
     * launching, so simulateLanding includes the spin hop.
     */
    public void fireFrom(Point from, float s, float elev, float head, float startTime, Trajectory config) {
        totalTime  = 0.0f;
        bounceCount = 0;
        spin.copyFrom(config);
        setDamping(0.75f);
        setDecay(0.4f);
        setTimeScale(spin.timeScale);
        setAim(from.x, from.y);
        launch(s, elev, head, startTime);
        simulateLanding();
    }

    /**
     * Advances the hop by timeScale·dt. While flying, it places the ball at height vz·t − 5t²
     * above its ground point. On reaching maxTime it snaps to the landing point and counts a
     * bounce. After that, each call relaunches through spin or bounce when useSpin is on; without
     * useSpin the ball stays at its first landing.
     */
    public void update(float dt) {
        if (!active) {
            return;
        }
        float step = timeScale * dt;
        elapsed += step;
        if (!stopped) {
            totalTime += step;
        }
        // Example: maxTime 2, elapsed 1.9 and step 0.3 make elapsed 2.2; totalTime loses the 0.2
        // overshoot and elapsed is set back to 2.
        if (!stopped && elapsed >= maxTime) {
            totalTime -= (elapsed - maxTime);
            elapsed = maxTime;
            stopped = true;
            ballState.set(launchState);
            ballPos.set(landPos);
            lastPos.reset();
            prevState.reset();
            updateShadow();
            if (drawTrail) {
                clearTrail();
            }
            ballRect.x = (int) MathUtil.round(ballPos.x);
            ballRect.y = (int) MathUtil.round(ballPos.y);
            bounceCount++;
        }
        if (!stopped) {
            // Saves the old pixel position and state, so the deltas below can be taken after the
            // move.
            lastPos.set(ballRect.x, ballRect.y);
            prevState.set(ballState);
            ballState.x = velocityX * elapsed;
            ballState.y = velocityY * elapsed;
            ballState.z = verticalSpeed * elapsed - 5.0f * elapsed * elapsed;
            ballState.add(offset);
            ballPos = toPosition(ballState);
            // From here prevState holds the change over this step, not the old value.
            prevState.x = ballState.x - prevState.x;
            prevState.y = ballState.y - prevState.y;
            prevState.z = ballState.z - prevState.z;
            ballRect.x = (int) MathUtil.round(ballPos.x);
            ballRect.y = (int) MathUtil.round(ballPos.y);
            lastPos.x = ballRect.x - lastPos.x;
            lastPos.y = ballRect.y - lastPos.y;
            if (drawTrail) {
                recordTrail(ballPos);
            }
        }
        // stopped is set on the landing frame, so this runs in the same update; a relaunch through
        // launch clears stopped, and flight resumes on the next call.
        if (useSpin && stopped) {
            if (spin.isEnabled()) {
                // Spin turns the heading in proportion to the elevation
                float drift = spin.heading * (elevation * 0.0085f);
                // Example: spin.heading 10 at elevation 40 gives a drift of 3.4 added to the
                // current heading; the spin's own elevation then replaces the current one.
                spin.heading = heading + drift;
                setElevationHeading(spin.elevation, spin.heading);
                // Speeds of 0.59 or less end the motion, the same cutoff bounce uses.
                if (spin.speed > 0.59f) {
                    aimAt(landPos);
                    speed = spin.speed;
                    launch(speed, elevation, heading, 0.0f);
                } else {
                    stopped = true;
                }
                // Clearing spin after use leaves the following landings to bounce.
                spin.reset();
            } else {
                bounce();
            }
        }
        // Runs on every active update, whether the ball is flying or not.
        layoutShadow(shadowRect);
    }

    /**
     * Rects are stored by center, so each is shifted back by half its size; the shadow is filled
     * first so the ball covers it.
     */
    public void draw(Screen canvas) {
        if (showPath) {
            Rect r = new Rect();
            r.set(shadowRect.x - (shadowRect.width >> 1),
                  shadowRect.y - (shadowRect.height >> 1),
                  shadowRect.width, shadowRect.height);
            canvas.fillRectArea(r, shadowColor, true);
            r.set(ballRect.x - (ballRect.width >> 1),
                  ballRect.y - (ballRect.height >> 1),
                  ballRect.width, ballRect.height);
            canvas.fillRectArea(r, ballColor, true);
            if (drawTrail) {
                drawTrail(canvas);
            }
        }
    }

    /**
     * Each trail sample is drawn at ball size with its stored point as the top-left corner; x
     * below 0.005, which includes the −1 marker of empty slots, is skipped.
     */
    public void drawTrail(Screen gfx) {
        Rect r = new Rect();
        r.set(0, 0, ballRect.width, ballRect.height);
        for (int i = 0; i < 3; i++) {
            if (trailPoints[i].x >= 0.005f) {
                r.x = (int) trailPoints[i].x;
                r.y = (int) trailPoints[i].y;
                gfx.fillRectArea(r, trailColor, true);
            }
        }
    }

    // Screen position to ground-plane coordinates
    public static Vec3 toState(Point pos) {
        Vec3 result = new Vec3();
        // Example: (10, 4) maps to (14, −5.657, 0), and toPosition maps that back to (10, 4)
        // because 1.41421·0.70711 ≈ 1.
        result.x = pos.x + pos.y;
        result.y = -(pos.y * 1.41421f);
        result.z = 0.0f;
        return result;
    }

    // Ground-plane coordinates (with height) back to screen position
    public static Point toPosition(Vec3 state) {
        Point result = new Point();
        // Height lifts the point up the screen, since y falls by z; layoutShadow adds z back to
        // put the shadow on the ground.
        float slant = state.y * 0.70711f;
        result.x = state.x + slant;
        result.y  = -(slant + state.z);
        return result;
    }

    /**
     * Ground-plane distance only: dz is fixed at 0, so height is ignored.
     */
    public static float distanceTo(Vec3 a, Vec3 b) {
        float dx = b.x - a.x;
        float dy = b.y - a.y;
        float dz = 0.0f;
        return MathUtil.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * Straight-line distance between screen points, which solveBounceTime uses to compare progress
     * along the path.
     */
    public static float planarDistance(Point a, Point b) {
        float dx = b.x - a.x;
        float dy = b.y - a.y;
        return MathUtil.sqrt(dx * dx + dy * dy);
    }

    /**
     * Ground speed times flight time |vz|·0.2, with heading cancelling out. Example: speed 10 at
     * elevation 30 gives ground speed 5, vz ≈ 8.66, time ≈ 1.73 and range ≈ 8.66.
     */
    public static float rangeFor(float s, float degrees, float heading) {
        float planarSpeed = s * MathUtil.sin(degrees);
        float vx = planarSpeed * MathUtil.sin(heading);
        float vy = planarSpeed * MathUtil.cos(heading);
        float time = MathUtil.abs(s * MathUtil.cos(degrees) * 0.2f);
        float dx = vx * time;
        float dy = vy * time;
        return MathUtil.sqrt(dx * dx + dy * dy);
    }

    /**
     * Degrees of the ground vector a→b: atan gives only two quadrants, so 180 is added where
     * needed, and near-equal points give 0. Examples for b−a: (1, 1) → 45, (−1, 1) → 135, (−1, −1)
     * → 225, (−1, 0) → 180, (1, −1) → −45.
     */
    public static float angleBetween(Vec3 a, Vec3 b) {
        float dx = b.x - a.x;
        float dy = b.y - a.y;
        if (MathUtil.abs(dx) <= 0.05f && MathUtil.abs(dy) <= 0.05f) {
            return 0.0f;
        }
        float angle = MathUtil.toDegrees(MathUtil.atan(dy / dx));
        if (b.y > a.y) {
            if (angle <= 0.05f) {
                return angle + 180.0f;
            }
        } else if (b.y < a.y && angle >= 0.05f) {
            return angle + 180.0f;
        }
        if (angle == 0.0f && a.x > b.x) {
            return angle + 180.0f;
        }
        return angle;
    }

    /**
     * Same resolution on screen points, with the atan result negated. Examples for b−a: (1, 1) →
     * 315, (−1, 1) → 225, (−1, −1) → 135, (1, −1) → 45.
     */
    public static float headingBetween(Point a, Point b) {
        float dx = b.x - a.x;
        float dy = b.y - a.y;
        if (MathUtil.abs(dx) <= 0.05f && MathUtil.abs(dy) <= 0.05f) {
            return 0.0f;
        }
        float angle = -MathUtil.toDegrees(MathUtil.atan(dy / dx));
        if (b.y > a.y) {
            if (angle <= 0.05f) {
                return angle + 360.0f;
            }
            if (angle > 0.05f) {
                return angle + 180.0f;
            }
        } else if (b.y < a.y && angle <= 0.05f) {
            return angle + 180.0f;
        }
        if (angle == 0.0f && a.x > b.x) {
            return angle + 180.0f;
        }
        return angle;
    }

    /**
     * Computes sqrt(10·range / cos(2·degrees)); at elevation 0 this is sqrt(10·range), so range 10
     * gives 10.
     */
    public static float speedForRange(float range, float degrees) {
        return MathUtil.sqrt(range * 10.0f / MathUtil.cos(2.0f * degrees));
    }

    /**
     * Inverse of kineticEnergy: vz = sqrt(20·h) reaches peak height h under gravity 10, and
     * dividing by cos(elevation) gives the full speed. Example: h 5 at elevation 0 gives 10.
     */
    public static float speedForHeight(float energy, float degrees) {
        return 2.0f * MathUtil.sqrt(energy * 5.0f) / MathUtil.cos(degrees);
    }

    /**
     * Predicts where the ball rests. Without useSpin that is the first landing, rounded. Otherwise
     * an enabled spin sets the first replayed hop's speed, and each later hop keeps decay of the
     * previous peak height. Each hop adds its flight time to distance and its ground travel to
     * endState, along one fixed heading and elevation.
     */
    public void simulateLanding() {
        endPos.reset();
        endState.reset();
        distance = maxTime;
        endState.set(launchState);
        endPos.set(landPos);
        if (!useSpin) {
            endPos.x = MathUtil.round(endPos.x);
            endPos.y = MathUtil.round(endPos.y);
            endState.x = MathUtil.round(endState.x);
            endState.y = MathUtil.round(endState.y);
            return;
        }
        float curHeading = heading;
        float curElev = elevation;
        float curEnergy = energy;
        Trajectory cfg = new Trajectory();
        cfg.copyFrom(spin);
        if (cfg.isEnabled()) {
            cfg.heading = curHeading + cfg.heading * (curElev * 0.0085f);
            curHeading = cfg.heading;
            curElev = cfg.elevation;
            curEnergy = kineticEnergy(cfg.speed, curElev);
        }
        float cosElev = MathUtil.cos(curElev);
        float bounceFactor = 20.0f / (cosElev * cosElev);
        float sx = MathUtil.sin(curElev) * MathUtil.sin(curHeading);
        float sy = MathUtil.sin(curElev) * MathUtil.cos(curHeading);
        float curSpeed = speed;
        // The test runs before the decay, so the last hop uses a height already under the
        // threshold. Example: energy 5 with decay 0.4 gives 2, 0.8, 0.32, 0.128, 0.0512, 0.0205,
        // 0.0082 and 0.0033, which is eight hops.
        while (curEnergy > 0.005f) {
            float energyDrop;
            if (cfg.isEnabled()) {
                energyDrop = cfg.speed;
                cfg.reset();
            } else {
                curEnergy *= decay;
                // bounceFactor·h is 20h/cos², so this equals speedForHeight(h, curElev), the
                // launch speed of the next hop.
                energyDrop = MathUtil.sqrt(bounceFactor * curEnergy);
            }
            curSpeed += energyDrop;
            // Flight time of this hop, |v·cos|·0.2; the ground travel below is that speed times
            // sin, times this time.
            float step = MathUtil.abs(energyDrop * cosElev * 0.2f);
            distance += step;
            endState.x += energyDrop * sx * step;
            endState.y += energyDrop * sy * step;
            endState.z = 0.0f;
        }
        endPos = toPosition(endState);
        endPos.x = MathUtil.round(endPos.x);
        endPos.y = MathUtil.round(endPos.y);
        endState.x = MathUtil.round(endState.x);
        endState.y = MathUtil.round(endState.y);
    }

    /**
     * Repeats simulateLanding's replay, writing one row {screen x, screen y, cumulative time} per
     * landing, with row 0 as the first landing. Needs at least one row of three floats. Stops at
     * the array end or when energy reaches 0.05, so later rows keep their old values; without
     * useSpin only row 0 is written.
     */
    public void fillPath(float[][] path) {
        int j = 0;
        endPos.reset();
        endState.reset();
        distance = maxTime;
        endState.set(launchState);
        endPos.set(landPos);
        path[j][0] = endPos.x;
        path[j][1] = endPos.y;
        path[j][2] = distance;
        j++;
        if (!useSpin) {
            endPos.x = MathUtil.round(endPos.x);
            endPos.y = MathUtil.round(endPos.y);
            endState.x = MathUtil.round(endState.x);
            endState.y = MathUtil.round(endState.y);
            return;
        }
        float curHeading = heading;
        float curElev = elevation;
        float curEnergy = energy;
        Trajectory cfg = new Trajectory();
        cfg.copyFrom(spin);
        if (cfg.isEnabled()) {
            cfg.heading = curHeading + cfg.heading * (curElev * 0.0085f);
            curHeading = cfg.heading;
            curElev = cfg.elevation;
            curEnergy = kineticEnergy(cfg.speed, curElev);
        }
        float cosElev = MathUtil.cos(curElev);
        float bounceFactor = 20.0f / (cosElev * cosElev);
        float sx = MathUtil.sin(curElev) * MathUtil.sin(curHeading);
        float sy = MathUtil.sin(curElev) * MathUtil.cos(curHeading);
        float curSpeed = speed;
        while (j < path.length && curEnergy > 0.05f) {
            float drop;
            if (cfg.isEnabled()) {
                drop = cfg.speed;
                cfg.reset();
            } else {
                curEnergy *= decay;
                drop = MathUtil.sqrt(bounceFactor * curEnergy);
            }
            curSpeed += drop;
            float pathStep = MathUtil.abs(drop * cosElev * 0.2f);
            distance += pathStep;
            endState.x += drop * sx * pathStep;
            endState.y += drop * sy * pathStep;
            endState.z = 0.0f;
            Point trail = toPosition(endState);
            path[j][0] = trail.x;
            path[j][1] = trail.y;
            path[j][2] = distance;
            j++;
        }
        endPos = toPosition(endState);
        endPos.x = MathUtil.round(endPos.x);
        endPos.y = MathUtil.round(endPos.y);
        endState.x = MathUtil.round(endState.x);
        endState.y = MathUtil.round(endState.y);
    }

    public Point getEndPos() {
        Point pos = new Point();
        pos.set(endPos);
        return pos;
    }

    /**
     * Peak height for a speed and elevation: vz²/20, which is vz²/(2·10). Example: speed 10 at
     * elevation 0 gives 5.
     */
    public static float kineticEnergy(float s, float degrees) {
        float speed = s * MathUtil.cos(degrees);
        return speed * speed * 0.25f * 0.2f;
    }

    /**
     * Height at time t of a hop from height 0; it returns 0 below 0.05 and from the flight time
     * s·cos·0.2 on. Example: speed 10, elevation 0, t 1 gives 10 − 5 = 5, the peak.
     */
    public static float heightAt(float t, float s, float degrees) {
        float result = 0.0f;
        float max = s * MathUtil.cos(degrees);
        if (t >= max * 0.2f || t < 0.05f) {
            return result;
        }
        return max * t - 5.0f * t * t;
    }

    /**
     * Relaunches from the landing point at decay of the last peak height, with the same elevation
     * and heading. Example: energy 5, decay 0.4 and elevation 0 give height 2 and speed 2·sqrt(10)
     * ≈ 6.32, above 0.59, so the ball hops again.
     */
    public void bounce() {
        float bounceSpeed = speedForHeight(energy * decay, elevation);
        if (bounceSpeed > 0.59f) {
            aimAt(landPos);
            speed = bounceSpeed;
            launch(speed, elevation, heading, 0.0f);
        } else {
            stopped = true;
        }
    }

    public void setSpin(boolean flag) {
        spin.setEnabled(flag);
    }

    /**
     * useSpin gates every relaunch after landing and the bounce replay in the prediction methods.
     */
    public void setUseSpin(boolean value) {
        useSpin = value;
    }

    public void setDrawTrail(boolean value) {
        drawTrail = value;
    }

    public void setActive(boolean value) {
        active = value;
    }

    public void setShowPath(boolean value) {
        showPath = value;
    }

    /**
     * Resets shadowRect to the board size and recomputes the shared referenceHeight as the peak
     * height of speed 45 at elevation 80.
     */
    public void updateShadow() {
        shadowRect.set(0, 0, boardWidth, boardHeight);
        referenceHeight = kineticEnergy(45.0f, 80.0f);
        scale = 0.0f;
        scaledWidth = 0.0f;
    }

    /**
     * Same values that reset passes to setBoardSize.
     */
    public void setDefaultBounds() {
        boardWidth = 4;
        boardHeight = 4;
        minWidth = 1;
        minHeight = 1;
    }

    /**
     * width and height size ballRect at each launch and cap the shadow width; minW is the shadow's
     * lower cap.
     */
    public void setBoardSize(int width, int height, int minW, int minH) {
        boardWidth = width;
        boardHeight = height;
        minWidth = minW;
        minHeight = minH;
    }

    /**
     * z as a fraction of the shared referenceHeight, which reset sets through updateShadow.
     */
    public static float scaleOf(float z) {
        return z / referenceHeight;
    }

    /**
     * The shadow width is boardWidth minus boardWidth·scale, clamped to minWidth..boardWidth, and
     * the shadow is square. Example: board 4 and scale 0.5 give 4 − 2 = 2; a scale of 1 or more
     * gives minWidth.
     */
    public void layoutShadow(Rect r) {
        scale = scaleOf(ballState.z);
        scaledWidth = boardWidth * scale;
        if (elapsed <= halfMaxTime) {
            r.width = boardWidth - (int) MathUtil.round(scaledWidth);
        } else {
            r.width = boardWidth - (int) MathUtil.round(scaledWidth);
        }
        if (r.width < minWidth) {
            r.width = minWidth;
        } else if (r.width > boardWidth) {
            r.width = boardWidth;
        }
        r.height = r.width;
        r.x = (int) MathUtil.round(ballPos.x);
        // Adding z cancels the lift from toPosition, so the shadow sits on the ground point under
        // the ball.
        r.y = (int) MathUtil.round(ballPos.y + ballState.z);
    }

    /**
     * Solves 5t² − vz·t + z = 0: half the flight time minus sqrt(half² − z/5) when rising, plus it
     * when falling; z above the peak returns 0. Example: vz 10 gives half 1 and peak 5, and z 3.75
     * gives root 0.5, so 0.5 or 1.5.
     */
    public static float solveTime(float z, float s, float degrees, boolean descending) {
        float max = s * MathUtil.cos(degrees);
        float maxTime = max * 0.2f;
        float halfTime = maxTime * 0.5f;
        float maxHeight = max * halfTime - 5.0f * halfTime * halfTime;
        if (z > halfTime * max || z > maxHeight) {
            return 0.0f;
        }
        float root = MathUtil.sqrt(halfTime * halfTime - z * 0.2f);
        return !descending ? halfTime - root : halfTime + root;
    }

    /**
     * Time along the whole predicted path (first hop plus replayed bounces) at which the ball
     * reaches target, with the height there written to heightOut[0]. Reads endPos and distance, so
     * simulateLanding must have run after the last launch. Progress is measured as screen distance
     * from aimPos.
     */
    public float solveBounceTime(Point target, float[] heightOut) {
        Point probe = new Point();
        Vec3 state = new Vec3();
        float total = maxTime;
        float curHeading = heading;
        float curElev = elevation;
        float curEnergy = energy;
        state.set(launchState);
        probe.set(landPos);
        heightOut[0] = 0.0f;
        float targetDist = planarDistance(aimPos, target);
        float endDist = planarDistance(aimPos, endPos);
        float landDist = planarDistance(aimPos, landPos);
        // Within 0.5 pixels of the rest point, return the total time with height 0.
        if (MathUtil.abs(endDist - targetDist) <= 0.5f) {
            heightOut[0] = 0.0f;
            return distance;
        }
        // Inside the first hop: the time to cover the ground distance from offset at this hop's
        // ground speed.
        if (targetDist <= landDist) {
            float time = timeToCover(distanceTo(offset, toState(target)), speed, elevation, heading);
            heightOut[0] = heightAt(time, speed, elevation);
            return time;
        }
        // Beyond the rest point, both time and height are 0.
        if (targetDist > endDist + 0.5f) {
            heightOut[0] = 0.0f;
            return 0.0f;
        }
        Trajectory cfg = new Trajectory();
        cfg.copyFrom(spin);
        if (cfg.isEnabled()) {
            cfg.heading = curHeading + cfg.heading * (curElev * 0.0085f);
            curHeading = cfg.heading;
            curElev = cfg.elevation;
            curEnergy = kineticEnergy(cfg.speed, curElev);
        }
        float cosElev = MathUtil.cos(curElev);
        float bounceFactor = 20.0f / (cosElev * cosElev);
        float sx = MathUtil.sin(curElev) * MathUtil.sin(curHeading);
        float sy = MathUtil.sin(curElev) * MathUtil.cos(curHeading);
        float segmentStart = maxTime;
        Point lastPos = new Point();
        lastPos.set(landPos);
        while (curEnergy > 0.005f) {
            float energyDrop;
            if (cfg.isEnabled()) {
                energyDrop = cfg.speed;
                cfg.reset();
            } else {
                curEnergy *= decay;
                energyDrop = MathUtil.sqrt(bounceFactor * curEnergy);
            }
            float pathStep = MathUtil.abs(energyDrop * cosElev) * 0.2f;
            total += pathStep;
            state.x += energyDrop * sx * pathStep;
            state.y += energyDrop * sy * pathStep;
            state.z = 0.0f;
            Point pos = toPosition(state);
            // Once a hop's landing passes the target, the time inside that hop is measured from
            // the previous landing and added to segmentStart, the time that hop began.
            if (targetDist <= planarDistance(aimPos, pos)) {
                float time = timeToCover(distanceTo(toState(lastPos), toState(target)), energyDrop, curElev, curHeading);
                heightOut[0] = heightAt(time, energyDrop, curElev);
                return time + segmentStart;
            }
            lastPos.set(pos);
            segmentStart = total;
        }
        // Reached only when the replay ends before passing the target.
        heightOut[0] = 0.0f;
        return distance;
    }

    /**
     * Ground state of the current hop at time, offset included, with heights under 0.05 read as 0;
     * a time outside 0..maxTime returns the freshly reset vector without the offset.
     */
    public Vec3 stateAt(float time) {
        Vec3 state = new Vec3();
        state.reset();
        if (time >= 0.0f && time <= maxTime) {
            state.x = velocityX * time;
            state.y = velocityY * time;
            state.z = verticalSpeed * time - 5.0f * time * time;
            if (state.z < 0.05f) {
                state.z = 0.0f;
            }
            state.add(offset);
        }
        return state;
    }

    /**
     * Static form of stateAt for any speed, angles and base point, using the flight time those
     * imply.
     */
    public static Vec3 sampleState(float time, Vec3 base, float s, float degrees, float heading) {
        Vec3 state = new Vec3();
        state.reset();
        float planarSpeed = s * MathUtil.sin(degrees);
        float verticalSpeed = s * MathUtil.cos(degrees);
        float vx = planarSpeed * MathUtil.sin(heading);
        float vy = planarSpeed * MathUtil.cos(heading);
        float maxTime = MathUtil.abs(verticalSpeed * 0.2f);
        if (time >= 0.0f && time <= maxTime) {
            state.x = vx * time;
            state.y = vy * time;
            state.z = verticalSpeed * time - 5.0f * time * time;
            if (state.z < 0.05f) {
                state.z = 0.0f;
            }
            state.add(base);
        }
        return state;
    }

    /**
     * Time to cover distance on the ground at speed s·sin(elevation), with heading cancelling out;
     * at elevation 0 the ground speed and so the divisor is 0.
     */
    public static float timeToCover(float distance, float s, float degrees, float heading) {
        float planarSpeed = s * MathUtil.sin(degrees);
        float vx = planarSpeed * MathUtil.sin(heading);
        float vy = planarSpeed * MathUtil.cos(heading);
        return MathUtil.sqrt((distance * distance) / (vx * vx + vy * vy));
    }

    /**
     * Relaunches from the ball's current height. If s would peak below 1.5 times that height, a
     * speed peaking at 3 times it replaces s when above 0.59. Example: height 2 at elevation 0
     * with a peak under 3 gives speedForHeight(6, 0) ≈ 10.95. The rising time to the current
     * height becomes startTime, so the hop begins mid-air.
     */
    public float fitBounce(float s, float degrees, float heading) {
        Vec3 startState = new Vec3();
        Point startPos = new Point();
        float adjust = 0.0f;
        startState.set(ballState);
        startPos.set(ballPos);
        float landEnergy = kineticEnergy(s, degrees);
        if (landEnergy < startState.z * 1.5f) {
            adjust = speedForHeight(startState.z * 3.0f, degrees);
        }
        if (adjust > 0.59f) {
            s = adjust;
        }
        float duration = solveTime(startState.z, s, degrees, false);
        Vec3 end = sampleState(duration, startState, s, degrees, heading);
        end.combine(startState);
        startState.combine(end);
        // The combined state becomes the aim, and so the offset of the new hop, before launch.
        aimAt(toPosition(startState));
        launch(s, degrees, heading, duration);
        return duration;
    }

    /**
     * Like fitBounce, but the speed comes from speedForRange for targetRange, with no height
     * check.
     */
    public float fitBounceSpeed(float targetRange, float degrees, float heading) {
        Vec3 startState = new Vec3();
        Point startPos = new Point();
        startState.set(ballState);
        startPos.set(ballPos);
        float s = speedForRange(targetRange, degrees);
        float duration = solveTime(startState.z, s, degrees, false);
        Vec3 end = sampleState(duration, startState, s, degrees, heading);
        end.combine(startState);
        startState.combine(end);
        aimAt(toPosition(startState));
        launch(s, degrees, heading, duration);
        return duration;
    }

    /**
     * Clamped to 0.3..1.
     */
    public void setDamping(float v) {
        if (v > 1.0f) {
            v = 1.0f;
        } else if (v < 0.3f) {
            v = 0.3f;
        }
        damping = v;
    }

    /**
     * Fraction of the peak height kept per bounce, clamped to 0.2..0.7; 0.4 turns height 5 into 2.
     */
    public void setDecay(float v) {
        if (v < 0.2f) {
            v = 0.2f;
        } else if (v > 0.7f) {
            v = 0.7f;
        }
        decay = v;
    }

    /**
     * Multiplier from real dt to flight time, clamped to 3..5; setTimeScaleUnclamped only floors
     * it at 0.
     */
    public void setTimeScale(float v) {
        if (v < 3.0f) {
            v = 3.0f;
        } else if (v > 5.0f) {
            v = 5.0f;
        }
        timeScale = v;
    }

    public void setTimeScaleUnclamped(float v) {
        if (v < 0.0f) { v = 0.0f; }
        timeScale = v;
    }

    /**
     * Same window as the startTime in launch: values under 0.05 or above maxTime are ignored.
     */
    public void setElapsed(float v) {
        if (v >= 0.05f && v <= maxTime) {
            elapsed = v;
            totalTime = elapsed;
        }
    }

    public float getElevation() {
        return elevation;
    }

    public float getHeading() {
        return heading;
    }

    /**
     * Stores a rounded sample only when the countdown has run out, then restarts it at 4, so one
     * call in five records, the first being the fifth call after clearTrail.
     */
    public void recordTrail(Point pos) {
        if (trailCountdown <= 0) {
            shiftTrail();
            trailPoints[0].x = MathUtil.round(pos.x);
            trailPoints[0].y = MathUtil.round(pos.y);
            trailCountdown = 4;
            return;
        }
        trailCountdown--;
    }

    /**
     * The newest sample sits at index 0; the one at index 2 is overwritten, and slot 0 holds the
     * −1 marker until it is filled.
     */
    public void shiftTrail() {
        for (int i = 2; i > 0; i--) {
            trailPoints[i].set(trailPoints[i - 1]);
        }
        trailPoints[0].set(-1.0f, -1.0f);
    }

    /**
     * −1 marks empty slots, which drawTrail skips.
     */
    public void clearTrail() {
        for (int i = 0; i < 3; i++) {
            trailPoints[i].set(-1.0f, -1.0f);
        }
        trailCountdown = 4;
    }
}
