/*
 * Actor that plays one animation. reset clears targetIndex, phase and speed, starts animation 0 at
 * (0, 0) and applies transform 2 when orientation is 1. advance adds f to speed, steps the
 * animation by j and shifts it by vector.
 */
package unnamed;

final class SpriteAnimation extends ActorController {
  public SpriteAnimation(Globals globals) {
    gameRef = globals;
    reset();
  }
  
  public final void reset() {
    targetIndex = -1;
    autoRelease = true;
    phase = 0;
    speed = 0.0F;
    currentIndex = 0;
    if (world.isLoaded()) {
      world.setAnimation(currentIndex, 0, 0, (byte) 1);
      if (orientation == 1) {
        world.setTransform(currentIndex, (byte) 2);
      }
    }
  }

  public final boolean isFinished() {
    return world.isFinished(currentIndex);
  }

  public final void advance(float f, long j, Point vector) {
    speed += f;
    world.update(j, currentIndex);
    Point position;
    (position = world.getPosition(currentIndex)).add(vector);
    world.setPosition(currentIndex, position);
  }
}
