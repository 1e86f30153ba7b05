/*
 * Drives one entry of the Sprite held in world. moveTo and moveToVector place a frame at a point
 * and pick its transform from orientation. The getters and isAtTarget read the frame and position
 * back through currentIndex. computeDelta compares two entries by their frame rectangles.
 */
package unnamed;

public class ActorController
{
    public Sprite world = new Sprite();
    public float speed = 0f;

    public int mode = 2;
    public int hitCount = 0;
    public int phase = 0;
    public int orientation = 0;
    public int targetIndex = -1;
    public int currentIndex = -1;

    public boolean autoRelease = false;

    public static Globals gameRef;

    public final void setTargetIndex(int newTargetIndex)
    {
        this.targetIndex = newTargetIndex;
    }

    public final void moveTo(int newIndex, int newPhase, int newX, int newY)
    {
        Point initialPoint = new Point();
        initialPoint.x = newX;
        initialPoint.y = newY;
        // moveTo only puts the coordinates into a new Point, so both entry points end in the same
        // setFrame and setTransform calls.
        this.moveToVector(newIndex, newPhase, initialPoint);
    }

    public final void moveToVector(int newIndex, int newPhase, Point newPoint)
    {
        this.phase = newIndex;
        this.currentIndex = newPhase;
        this.world.setFrame(this.currentIndex, 0, newPoint.x, newPoint.y);

        // Orientation 1 gets transform 2; every other value, including the default 0, gets
        // transform 1.
        if (this.orientation == 1) {
            this.world.setTransform(this.currentIndex, (byte)2);
        } else {
            this.world.setTransform(this.currentIndex, (byte)1);
        }
    }

    public final Point computeDelta(int x, int y)
    {
        // Returns null when either entry is empty, so callers must check the result before using
        // it.
        if(this.world.isEmpty(x) || this.world.isEmpty(y)) return null;
        int vsx = this.world.getReferenceFrame(x);
        int vtx = this.world.getFrame(y);
        Point delta = this.world.getPosition(y);
        Rect vsRect = this.world.getFrameRect(x, vsx);
        Rect vtRect = this.world.getFrameRect(y, vtx);
        // Example: frame rects at (10, 20) for x and (4, 5) for y give dx 6 and dy 15. A position
        // of (100, 100) then becomes (94, 85) with orientation 0, and (100, 85) with any other
        // orientation.
        int dx = vsRect.x - vtRect.x;
        int dy = vsRect.y - vtRect.y;
        if(this.orientation == 0) {
            delta.x -= dx;
        }
        delta.y -= dy;
        return delta;
    }

    public final int getCurrentFrame()
    {
        return this.world.getFrame(this.currentIndex);
    }

    public final int getCurrentIndex()
    {
        return this.currentIndex;
    }

    public final Point getCurrentVector()
    {
        return this.world.getPosition(this.currentIndex);
    }

    public final boolean isCurrentActive()
    {
        return this.world.isActive(this.currentIndex);
    }

    public final boolean isAtTarget()
    {
        // With targetIndex at its default -1, this is true only when getFrame returns -1.
        if(this.world.getFrame(this.currentIndex) == this.targetIndex) {
            return true;
        } else {
            return false;
        }
    }

    public final void releaseIfAuto()
    {
        if(this.autoRelease) {
            this.world.release(this.currentIndex);
        }
    }

    public final void setMode(int newMode)
    {
        // Values outside 0 to 2 are ignored, so the previous mode stays (2 at the start).
        if((newMode >= 0) && (newMode <= 2)) {
            this.mode = newMode;
        }
    }

    public final int getHitCount()
    {
        return this.hitCount;
    }

    public final void setOrientation(int newOrientation)
    {
        // Negative values are dropped. Any value of 0 or above is stored, though only 0 and 1
        // change behaviour here.
        if(newOrientation < 0) return;
        this.orientation = newOrientation;
    }

    public final void resetPhase()
    {
        this.phase = 0;
    }

    public final void setActive(boolean newActiveState)
    {
        this.world.setActive(newActiveState);
    }

    public final boolean isReady()
    {
        return this.world.isReady();
    }

    public final int getMode()
    {
        return this.mode;
    }

    public final int getPhase()
    {
        return this.phase;
    }

    public final int getOrientation()
    {
        return this.orientation;
    }
}
