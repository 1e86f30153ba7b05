/*
 * Previews a bowled ball's flight with two projectiles fired from one origin toward the aim
 * cursor. Each firing first rebuilds the shared Trajectory from the pace step, the bowl-button
 * frame, the cursor and the physics speed scale, so aim changes take effect on the next firing.
 * launch stores origin, line limit, speed and spin, fires both projectiles and may log the throw
 * in ScoreBoard.trails. Each update then fast-forwards motionStart to lineLimit, while motionEnd
 * moves one step per frame and is refired once it passes lineLimit.
 */
package unnamed;

final class BallTracker {
  private MatchScreen game;

  Projectile motionStart;
  Projectile motionEnd;
  private Trajectory trajectory;

  private Point originPos;
  private Point targetPos;
  private float launchSpeed;
  private float launchSpin;

  int lineLimit;
  
  private boolean isActive;

  public BallTracker(MatchScreen game2) {
    game = game2;
    motionStart = new Projectile();
    motionEnd = new Projectile();
    trajectory = new Trajectory();
    originPos = new Point();
    targetPos = new Point();
    reset();
  }
  
  public final void reset() {
    motionStart.reset();
    motionEnd.reset();
    launchSpeed = launchSpin = 0.0F;
    isActive = true;
  }
  
  private void configureTrajectory() {
    trajectory.speed = Trajectory.speedFor(game.paceStep, MatchScreen.matchControl.physics.getSpeedScale());
    trajectory.heading = Trajectory.lengthFor(game.bowlButtons.currentFrame(2), MatchScreen.matchControl.physics.getSpeedScale());
    trajectory.elevation = Trajectory.heightFor(MatchScreen.matchControl.aimCursor.shotCode, MatchScreen.matchControl.aimCursor.getOffset().y, MatchScreen.matchControl.physics.getSpeedScale());
    trajectory.timeScale = Trajectory.clampFor(trajectory.elevation);
    trajectory.enabled = true;
  }

  /**
   * The target is replaced by the current cursor offset every time, so the point given to launch
   * only feeds the trail record. Heading is the angle from the origin to that cursor point.
   */
  public final void applyMotion(Projectile motion2) {
    configureTrajectory();
    
    Point cursorPos = MatchScreen.matchControl.aimCursor.getOffset();
    targetPos.set(cursorPos.x, cursorPos.y);
    
    Point target = targetPos;
    Point origin = originPos;
    float speed = launchSpeed;
    Trajectory path = trajectory;
    Projectile m = motion2;
    m.setAim(origin.x, origin.y);
    float heading = Projectile.angleBetween(Projectile.toState(origin), Projectile.toState(target));
    m.fireFrom(origin, speed, path.elevation, heading, 0.0F, path);
    
    motion2.setUseSpin(launchSpin != 0.0F);
    motion2.setActive(true);
    motion2.setShowPath(true);
  }

  /**
   * i becomes lineLimit. The fields of trajectory2 that configureTrajectory sets are overwritten
   * during applyMotion, so only its other fields keep the copied values.
   */
  public final void launch(Point point, Point point2, Trajectory trajectory2, Delivery delivery, int i) {
    originPos.copyFrom(point);
    targetPos.copyFrom(point2);
    lineLimit = i;
    trajectory.copyFrom(trajectory2);
    motionStart.setBoardSize(2, 2, 1, 1);
    launchSpeed = delivery.velocity.y;
    launchSpin = delivery.spin;
    applyMotion(motionStart);
    motionEnd.setBoardSize(3, 3, 1, 1);
    applyMotion(motionEnd);
    
    motionEnd.setColors(-16776961, 0, 0);
    
    if (MatchScreen.currentMenu != 27 && MatchScreen.currentMenu != 28 && MatchScreen.currentMenu != 29 && MatchScreen.gameMode != 10) {
      ScoreBoard board = game.wagonWheel;
      float speed = launchSpeed;
      Point tgt = point2;
      Point org = point;
      
      if (Globals.hoverIndex == 2) {
        return;
      }
      
      // jitter the target until no recorded trail has the same endpoints
      for (int index = 0; index < ScoreBoard.trails.size(); index += 4) {
        Point p0 = (Point) ScoreBoard.trails.elementAt(index + 1);
        Point p1 = (Point) ScoreBoard.trails.elementAt(index);
        if (p0.x == tgt.x && p0.y == tgt.y && p1.x == org.x && p1.y == org.y) {          
          int dx = Globals.randomRange(-2, 2);
          int dy = Globals.randomRange(-2, 2);
          tgt.x += dx;
          tgt.y += dy;
          // Setting -4 lets the loop's += 4 restart at 0, so the jittered target, moved by up to 2
          // on each axis, is checked again against every trail. point2 itself is changed.
          index = -4;
        }
      }
      
      // Each trail is four elements: origin, target, speed as a Float and a Float of -10, matching
      // the index and index + 1 reads above.
      ScoreBoard.trails.addElement(org);
      ScoreBoard.trails.addElement(tgt);
      ScoreBoard.trails.addElement(new Float(speed));
      ScoreBoard.trails.addElement(new Float(-10.0F));
      board.teamIndex = Game.current.teamIndex;
    }
  }

  public final void update() {
    configureTrajectory();
    
    if (isActive) {
      applyMotion(motionStart);
      // Draws steps of 0.1 until the ball's y reaches lineLimit or the ball stops.
      while (motionStart.ballRect.y > lineLimit && !motionStart.isStopped()) {
        motionStart.update(0.1F);
        motionStart.draw(Globals.screen);
      }
    }
    
    if (!MatchScreen.inputLocked) {
      motionEnd.update(0.1F);
    }
    
    motionEnd.draw(Globals.screen);
    if (motionEnd.ballRect.y < lineLimit) applyMotion(motionEnd);
  }
  
}
