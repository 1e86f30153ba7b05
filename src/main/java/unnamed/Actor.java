/*
 * Switches a game figure between animation states. Each state method sets the inherited state and
 * dirty values, maps an angle onto one of eight direction sectors to choose an animation id,
 * passes that id to setAnimation and clears idleTimer. Standing uses ids 0–7, moving uses 8–15,
 * state 2 uses 16–23 or 32–39, and state 3 uses 24–31, with the same id order across sectors in
 * every block. update advances the animator only while moving is set. isHeadingInArc tests heading
 * against a window around anchorAngle, and sortByKey orders actors by sortKey. Many fields are
 * static and so shared by every Actor.
 */
package unnamed;

public class Actor extends GameObject {

    public float speed = 7.0F;
    public static float maxSpeed = 20.0F;
    public float velocityX = 0.0F;
    public float velocityY = 0.0F;
    public float sortKey = 0.0F;
    /**
     * Angle in degrees that picks the animation in stopMoving and the three phase methods, and
     * centres the window tested by isHeadingInArc.
     */
    public float anchorAngle;
    public boolean moving = false;
    public static int idCounter = 0;
    public int frameCounter = 0;
    public float idleTimer = 0.0F;
    /**
     * Angle in degrees that picks the moving animation in startMovingClockwise and is the value
     * isHeadingInArc tests.
     */
    public float heading = 0.0F;
    public Point startPos;
    public Point currentPos;
    public boolean flagA;
    public boolean flagB = false;
    public static float lastHeading = 0.0F;
    public float angleDelta = 0.0F;
    public boolean flagC = false;
    public static boolean flagD;
    public static int frameRate = 30;
    public static int animIndex = 0;
    public static boolean flagE = false;
    public static boolean flagF = false;
    public static boolean flagG = false;
    public Point path = new Point();
    /**
     * Degrees allowed on each side of anchorAngle in isHeadingInArc; the default 90 gives a
     * 180-degree window.
     */
    public int arcWidth = 90;
    public boolean flagH = false;
    public Rect startPoint;
    public Rect endPoint;
    /**
     * This field and stopTime are static, so they hold the clock time of the latest start or stop
     * by any Actor, not only by this one.
     */
    public static long moveStartTime = 0L;
    public static long stopTime = 0L;

    public Actor(Globals engine) {
        // engine is static on GameObject, so each new Actor replaces the reference seen by every
        // object.
        GameObject.engine = engine;
        this.startPos = new Point();
        this.currentPos = new Point();
        this.startPoint = new Rect();
        this.endPoint = new Rect();
    }

    /**
     * Puts the actor back at rest at the given point. Both positions take the floats, while
     * startPoint and endPoint take them truncated toward zero, so (10.7, -3.5) becomes (10, -3).
     */
    public void resetAt(float startX, float startY) {
        this.startPos.x = startX;
        this.startPos.y = startY;
        this.currentPos.x = startX;
        this.currentPos.y = startY;
        this.idleTimer = 0.0F;
        this.moving = false;
        this.flagA = false;
        this.flagB = false;
        // These two flags are static, so resetting any actor clears them for all actors.
        flagF = false;
        flagE = false;
        this.startPoint = new Rect();
        this.endPoint = new Rect();
        this.startPoint.x = (int) this.startPos.x;
        this.startPoint.y = (int) this.startPos.y;
        this.endPoint.x = this.startPoint.x;
        this.endPoint.y = this.startPoint.y;
    }

    public void update(float delta, long time) {
        // Nothing advances while moving is false. stopMoving(false) sets state 0 but leaves moving
        // set, so the standing animation keeps looping here, while stopMoving(true) stops it
        // advancing.
        if (this.moving) {
            animator.update(time, animation);
            // restart the finished animation while standing or moving
            if (animator.isFinished(animation) && (state == 0 || state == 1)) {
                this.setAnimation(state, animation, this.getPosition().x, this.getPosition().y);
            }
        }

    }

    /**
     * Enters state 1 and picks animation 8–15 from heading in unequal sectors; for example,
     * heading 100 falls in [68, 123) and gives 12.
     */
    public void startMovingClockwise() {
        moveStartTime = System.currentTimeMillis();
        this.moving = true;
        state = 1;
        dirty = true;
        if (this.heading >= 33.0F && this.heading < 68.0F) {
            animation = 9;
        } else if (this.heading >= 68.0F && this.heading < 123.0F) {
            animation = 12;
        } else if (this.heading >= 123.0F && this.heading < 148.0F) {
            animation = 8;
        } else if (this.heading >= 148.0F && this.heading < 213.0F) {
            animation = 14;
        } else if (this.heading >= 213.0F && this.heading < 238.0F) {
            animation = 10;
        } else if (this.heading >= 238.0F && this.heading < 303.0F) {
            animation = 13;
        } else if (this.heading >= 303.0F && this.heading < 328.0F) {
            animation = 11;
        } else if (this.heading >= 328.0F || this.heading < 33.0F) {
            animation = 15;
        }

        // The sprite is placed at startPos truncated to ints rather than at the current position.
        this.setAnimation(state, animation, (int) this.startPos.x, (int) this.startPos.y);
        this.idleTimer = 0.0F;
    }

    /**
     * halt true also clears moving and flagH, which stops update from advancing the animator; halt
     * false only swaps to the standing animation.
     */
    public void stopMoving(boolean halt) {
        stopTime = System.currentTimeMillis();
        if (halt) {
            this.moving = false;
            this.flagH = false;
        }

        dirty = true;
        state = 0;
        // Sectors are 45 degrees wide except [23, 78) and [78, 113); anchorAngle 90 gives
        // animation 4, and 350 or -10 gives 7.
        if (this.anchorAngle >= 23.0F && this.anchorAngle < 78.0F) {
            animation = 1;
        } else if (this.anchorAngle >= 78.0F && this.anchorAngle < 113.0F) {
            animation = 4;
        } else if (this.anchorAngle >= 113.0F && this.anchorAngle < 158.0F) {
            animation = 0;
        } else if (this.anchorAngle >= 158.0F && this.anchorAngle < 203.0F) {
            animation = 6;
        } else if (this.anchorAngle >= 203.0F && this.anchorAngle < 248.0F) {
            animation = 2;
        } else if (this.anchorAngle >= 248.0F && this.anchorAngle < 293.0F) {
            animation = 5;
        } else if (this.anchorAngle >= 293.0F && this.anchorAngle < 338.0F) {
            animation = 3;
        } else if (this.anchorAngle >= 338.0F || this.anchorAngle < 23.0F) {
            animation = 7;
        }

        this.setAnimation(state, animation, this.getPosition().x, this.getPosition().y);
        this.idleTimer = 0.0F;
    }

    /**
     * Same sectors as stopMoving with each id raised by 24, so anchorAngle 90 gives 28; moving and
     * flagH are left unchanged.
     */
    public void startPhaseThree() {
        dirty = true;
        state = 3;
        if (this.anchorAngle >= 23.0F && this.anchorAngle < 78.0F) {
            animation = 25;
        } else if (this.anchorAngle >= 78.0F && this.anchorAngle < 113.0F) {
            animation = 28;
        } else if (this.anchorAngle >= 113.0F && this.anchorAngle < 158.0F) {
            animation = 24;
        } else if (this.anchorAngle >= 158.0F && this.anchorAngle < 203.0F) {
            animation = 30;
        } else if (this.anchorAngle >= 203.0F && this.anchorAngle < 248.0F) {
            animation = 26;
        } else if (this.anchorAngle >= 248.0F && this.anchorAngle < 293.0F) {
            animation = 29;
        } else if (this.anchorAngle >= 293.0F && this.anchorAngle < 338.0F) {
            animation = 27;
        } else if (this.anchorAngle >= 338.0F || this.anchorAngle < 23.0F) {
            animation = 31;
        }

        this.setAnimation(state, animation, this.getPosition().x, this.getPosition().y);
        this.idleTimer = 0.0F;
    }

    /**
     * Uses the moving boundaries (33, 68, ...) but applies them to anchorAngle, and each id is the
     * moving one plus 8, so anchorAngle 100 gives 20.
     */
    public void startPhaseTwo() {
        state = 2;
        dirty = true;
        if (this.anchorAngle >= 33.0F && this.anchorAngle < 68.0F) {
            animation = 17;
        } else if (this.anchorAngle >= 68.0F && this.anchorAngle < 123.0F) {
            animation = 20;
        } else if (this.anchorAngle >= 123.0F && this.anchorAngle < 148.0F) {
            animation = 16;
        } else if (this.anchorAngle >= 148.0F && this.anchorAngle < 213.0F) {
            animation = 22;
        } else if (this.anchorAngle >= 213.0F && this.anchorAngle < 238.0F) {
            animation = 18;
        } else if (this.anchorAngle >= 238.0F && this.anchorAngle < 303.0F) {
            animation = 21;
        } else if (this.anchorAngle >= 303.0F && this.anchorAngle < 328.0F) {
            animation = 19;
        } else if (this.anchorAngle >= 328.0F || this.anchorAngle < 33.0F) {
            animation = 23;
        }

        this.setAnimation(state, animation, this.getPosition().x, this.getPosition().y);
        this.idleTimer = 0.0F;
    }

    /**
     * Same state 2 as startPhaseTwo, but with the standing sectors, ids raised by 32, and
     * placement at startPos.
     */
    public void startPhaseTwoAlt() {
        dirty = true;
        state = 2;
        if (this.anchorAngle >= 23.0F && this.anchorAngle < 78.0F) {
            animation = 33;
        } else if (this.anchorAngle >= 78.0F && this.anchorAngle < 113.0F) {
            animation = 36;
        } else if (this.anchorAngle >= 113.0F && this.anchorAngle < 158.0F) {
            animation = 32;
        } else if (this.anchorAngle >= 158.0F && this.anchorAngle < 203.0F) {
            animation = 38;
        } else if (this.anchorAngle >= 203.0F && this.anchorAngle < 248.0F) {
            animation = 34;
        } else if (this.anchorAngle >= 248.0F && this.anchorAngle < 293.0F) {
            animation = 37;
        } else if (this.anchorAngle >= 293.0F && this.anchorAngle < 338.0F) {
            animation = 35;
        } else if (this.anchorAngle >= 338.0F || this.anchorAngle < 23.0F) {
            animation = 39;
        }

        this.setAnimation(state, animation, (int) this.startPos.x, (int) this.startPos.y);
        this.idleTimer = 0.0F;
    }

    /**
     * Sorts in place by ascending sortKey, swapping slot i with any later slot holding a smaller
     * key. Keys [3, 1, 2] become [1, 3, 2], then [1, 2, 3]. Equal keys may change order, and an
     * empty array is left as is.
     */
    public static void sortByKey(Actor[] actors) {
        for (int i = 0; i < actors.length; ++i) {

            for (int j = i; j < actors.length; ++j) {
                if (actors[i].sortKey > actors[j].sortKey) {
                    Actor swap = actors[i];
                    actors[i] = actors[j];
                    actors[j] = swap;
                }
            }
        }

    }

    /**
     * Reports whether heading falls in the arc below or above anchorAngle, each side arcWidth wide
     * with its bounds excluded. With anchorAngle 300 and arcWidth 90, start is 30 and end is 210,
     * so headings above 300, below 30, or between 210 and 300 return true.
     */
    public boolean isHeadingInArc() {
        float start = (this.anchorAngle + this.arcWidth) % 360.0F;
        // end can drop below zero, so one 360 is added back; anchorAngle 30 with arcWidth 90 gives
        // -60, then 300.
        float end = this.anchorAngle - this.arcWidth;
        if (end < 0.0F) {
            end += 360.0F;
        }
        // arc above the anchor angle, possibly wrapping past 360
        if (start < this.anchorAngle) {
            if (this.heading > this.anchorAngle || this.heading < start) {
                return true;
            }
        } else if (this.heading > this.anchorAngle && this.heading < start) {
            return true;
        }

        // arc below the anchor angle, possibly wrapping below 0
        if (end < this.anchorAngle) {
            if (this.heading < this.anchorAngle && this.heading > end) {
                return true;
            }
        } else if (this.heading < this.anchorAngle || this.heading > end) {
            return true;
        }

        return false;
    }
}
