/*
 * Places two sprites relative to the match view and keeps them moving with it. reset puts the left
 * sprite on animation 0 and the right one on animation 1 at fixed offsets. It takes hit bounds
 * from the view's hit origin and draw positions from its draw origin. advance steps both
 * animations and shifts each by the view's scroll, and checkCollision tests only the left bounds.
 */
package unnamed;

public final class PlayerSprites {
    public Sprite leftSprite;
    public Sprite rightSprite;
    public Point leftOffset;
    public Point rightOffset;
    public Rect leftBounds;
    public Rect rightBounds;
    public int leftFrame;
    private int rightFrame;
    public boolean collided;
    private Game matchState;

    public PlayerSprites(Game constants) {
        matchState = constants;
        leftSprite = new Sprite();
        rightSprite = new Sprite();
        leftOffset = new Point();
        rightOffset = new Point();
        leftBounds = new Rect();
        rightBounds = new Rect();
        reset();
    }

    public final void reset() {
        collided = false;
        leftOffset.set(115, 42);
        rightOffset.set(114, 192);
        leftFrame = 0;
        rightFrame = 1;
        // Bounds and animation are set only for a loaded sprite, so an unloaded one keeps its
        // earlier bounds.
        if (leftSprite.isLoaded()) {
            Rect bounds = leftSprite.getFrameBounds(0, 0);
            // With hitOrigin at (0, 0), the left bounds start at (115, 42) and take their size
            // from getFrameBounds(0, 0).
            leftBounds.set((int) (matchState.view.hitOrigin.x + leftOffset.x), (int) (matchState.view.hitOrigin.y + leftOffset.y), bounds.width, bounds.height);
            leftSprite.setAnimation(0, matchState.view.drawOrigin.x + leftOffset.x, matchState.view.drawOrigin.y + leftOffset.y, (byte) 8);
        }
        if (rightSprite.isLoaded()) {
            Rect bounds2 = rightSprite.getFrameBounds(1, 0);
            rightBounds.set((int) (matchState.view.hitOrigin.x + rightOffset.x), (int) (matchState.view.hitOrigin.y + rightOffset.y), bounds2.width, bounds2.height);
            rightSprite.setAnimation(1, matchState.view.drawOrigin.x + rightOffset.x, matchState.view.drawOrigin.y + rightOffset.y, (byte) 8);
        }
    }

    public final boolean checkCollision(Rect rect) {
        // advance never moves leftBounds, so the test uses the place that reset gave it.
        collided = Globals.intersects(leftBounds, rect);
        return collided;
    }

    public final boolean isLeftFinished() {
        return leftSprite.isFinished(leftFrame);
    }

    public final void advance(long j) {
        leftSprite.update(j, leftFrame);
        rightSprite.update(j, rightFrame);
        Point leftPos = leftSprite.getPosition(leftFrame);
        leftPos.add(matchState.view.scroll);
        leftSprite.setPosition(leftFrame, leftPos);
        Point rightPos = rightSprite.getPosition(rightFrame);
        rightPos.add(matchState.view.scroll);
        rightSprite.setPosition(rightFrame, rightPos);
    }

    public final void stop() {
        leftSprite.stop(leftFrame);
        rightSprite.stop(rightFrame);
    }
}
