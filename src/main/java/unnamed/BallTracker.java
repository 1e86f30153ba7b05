package unnamed;

/**
 * Drives two motions from a shared origin toward the aim cursor: motionStart is stepped to
 * lineLimit at once, motionEnd moves gradually.
 */
final class BallTracker {
  private MatchScreen game;

  Motion motionStart;
  Motion motionEnd;
  private Trajectory trajectory;

  private Point originPos;
  private Point targetPos;
  private float launchSpeed;
  private float launchSpin;

  int lineLimit;
  
  private boolean isActive;

  public BallTracker(MatchScreen game2) {
    game = game2;
    motionStart = new Motion();
    motionEnd = new Motion();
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
    // Rebuilt from level and controls on every call, so the trajectory copied in launch is
    // overwritten by the first applyMotion.
    trajectory.line = Trajectory.lineFor(game.bowlIndex, MatchScreen.matchControl.settings.level);
    trajectory.drift = Trajectory.driftFor(game.bowlButtons.getState(2), MatchScreen.matchControl.settings.level);
    trajectory.pace = Trajectory.paceFor(MatchScreen.matchControl.aimCursor.getIndex(), MatchScreen.matchControl.aimCursor.getPosition().y, MatchScreen.matchControl.settings.level);
    trajectory.paceFactor = Trajectory.factorFor(trajectory.pace);
    trajectory.ready = true;
  }

  public final void applyMotion(Motion motion2) {
    configureTrajectory();
    
    Vec2 cursorPos = MatchScreen.matchControl.aimCursor.getPosition();
    // The target always comes from the aim cursor, replacing the point passed to launch.
    targetPos.set(cursorPos.x, cursorPos.y);
    
    Point target = targetPos;
    Point origin = originPos;
    float speed = launchSpeed;
    Trajectory path = trajectory;
    Motion m = motion2;
    m.setOrigin(origin.x, origin.y);
    float heading = Motion.headingBetween(Motion.toVector(origin), Motion.toVector(target));
    float distance = Motion.distanceBetween(Motion.toVector(origin), Motion.toVector(target));
    m.launch(origin, Motion.velocityFor(heading, speed), speed, distance, 0.0F, path);
    
    motion2.setSpin(launchSpin);
    motion2.launched = true;
    motion2.begin();
  }

  public final void launch(Point point, Point point2, Trajectory trajectory2, Delivery delivery, int i) {
    originPos.copyFrom(point);
    targetPos.copyFrom(point2);
    lineLimit = i;
    trajectory.copyFrom(trajectory2);
    motionStart.setType(2, 2);
    launchSpeed = delivery.velocity.y;
    launchSpin = delivery.spin;
    applyMotion(motionStart);
    motionEnd.setType(3, 3);
    applyMotion(motionEnd);
    
    motionEnd.setColor(-16776961);
    
    if (MatchScreen.currentMenu != 27 && MatchScreen.currentMenu != 28 && MatchScreen.currentMenu != 29 && MatchScreen.gameMode != 10) {
      ScoreBoard board = game.eventQueue;
      float speed = launchSpeed;
      Point tgt = point2;
      Point org = point;
      
      // In this state no trail is recorded.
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
          index = 0;
        }
      }
      
      // A trail is stored as origin, target, speed, -10, in that order. The points are stored as
      // they are, not as new copies.
      ScoreBoard.trails.addElement(org);
      ScoreBoard.trails.addElement(tgt);
      ScoreBoard.trails.addElement(new Float(speed));
      ScoreBoard.trails.addElement(new Float(-10.0F));
      board.teamIndex = Constants.current.teamIndex;
    }
  }

  public final void update() {
    configureTrajectory();
    
    if (isActive) {
      applyMotion(motionStart);
      // Steps in 0.1 increments and ends only once y is at or below lineLimit.
      while (motionStart.position.y > lineLimit) {
        motionStart.advance(0.1F);
        motionStart.update(Globals.screen);
      }
    }
    
    motionEnd.applyDrift(trajectory.drift);
    // While input is locked, drift is still applied and the motion still updated, but it does not
    // advance.
    if (!MatchScreen.inputLocked) {
      motionEnd.advance(0.1F);
    }
    
    motionEnd.update(Globals.screen);
    // When motionEnd passes lineLimit, it is relaunched from the origin.
    if (motionEnd.position.y < lineLimit) applyMotion(motionEnd);
  }
  
}
