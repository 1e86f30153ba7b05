/*
 * Actor that keeps a position and a last position for its animation. place resets both points and
 * the timer and stores phase and index, and setState starts animation i at the position with phase
 * 1. advance steps the animation and, once it is finished, calls place at the current vector.
 */
package unnamed;

final class Batter extends ActorController {

  Point position;
  Point lastPosition;
  
  public float width = 12.0F;
  public float height = 20.0F;
  
  public float animTime = 0.0F;
  
  public static float globalTime = 0.0F;
  public float velocity = 0.0F;
  
  public static int shotCount = 0;
  public static boolean isPaused = false;
  public static int maxFrames = 25;

  public Batter(Globals globals) {
    gameRef = globals;
    position = new Point();
    lastPosition = new Point();
  }

  public final void place(float f, float f2, int i, int i2) {
    position.x = f;
    position.y = f2;
    lastPosition.x = f;
    lastPosition.y = f2;
    animTime = 0.0F;
    phase = i;
    currentIndex = i2;
    autoRelease = true;
  }

  public final void setState(int i) {
    phase = 1;
    currentIndex = i;
    world.setAnimation(i, position.x, position.y, (byte) 1);
    animTime = 0.0F;
    velocity = 0.0F;
  }

  public final void advance(long j) {
    world.update(j, currentIndex);
    if (world.isFinished(currentIndex)) place(getCurrentVector().x, getCurrentVector().y, phase, currentIndex);
  }

}
