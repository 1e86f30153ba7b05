/*
 * Drives a target marker inside a rectangular area laid over the field and, once the marker stops,
 * reduces its position to a two-digit code of nested cells. reset sizes the area from the ball
 * sprite and the field width, then centres the offset. The offset then moves either by onKey
 * nudges or by glide easing it toward a target that pickShot draws at random. complete freezes the
 * marker, places the second animation layer at its final spot and, when pickShot has not already
 * set shotCode, derives the code from the offset. update and draw run each frame and switch from
 * layer 0 to layer 1 once done is set.
 */
package unnamed;

public final class BallTracker2 {

    private Game game;
    /**
     * Layer 0 shows the moving marker while tracking; layer 1 is updated and drawn once done is
     * true.
     */
    Sprite   animator;
    private Point   center;
    /**
     * Current marker position; it is written only through clampToBounds, which keeps it inside
     * bounds and stops changing it once done is true.
     */
    Point 	offset;
    /**
     * Point that glide eases the offset toward; reset makes it equal to center, so gliding without
     * pickShot completes at once.
     */
    Point   target;
    private Rect  bounds;
    /**
     * Last cell reached by the subdivision in pickShot or complete, both of which write into it in
     * place through a local alias.
     */
    private Rect   cell;
	
	/**
	 * -1 after reset; otherwise the tens digit picks a half-size cell of bounds and the units
	 * digit a half-size cell inside that one.
	 */
	int shotCode;
	boolean   done;
	

    public BallTracker2(Game game) {
        this.game = game;
        this.animator = new Sprite();
        this.center = new Point();
        this.offset = new Point();
        this.target = new Point();
        this.bounds = new Rect();
        this.cell = new Rect();
        reset();
    }
    //  ============================================================
    //   Frame update
    //  ============================================================

    public final void update(long dt) {
        // While tracking, the marker is recentred each frame on layout.centre plus offset, minus
        // half the current frame size, so the frame's middle sits on that point.
        if (!done) {
            animator.update(dt, 0);
            Rect rc = animator.getFrameRect(0, animator.getFrame(0));
            animator.setPosition(0,
                    ((game.layout.centre.x + offset.x) - (rc.width >> 1)),
                    ((game.layout.centre.y + offset.y) - (rc.height >> 1))
                                );

        } else {
            // After completion only layer 1 animates, and its point is shifted by layout.centre on
            // each call.
            animator.update(dt, 1);
            Point pt = animator.getPoint(1);
            pt.add(game.layout.centre);
            animator.setPoint(1, pt);
        }

        // A finished layer-0 animation ends tracking the same way a confirm key or a settled glide
        // does.
        if ((!done) && (animator.isFinished(0))) {
            complete();
        }
    }

    //  ============================================================
    //   Public
    //  ============================================================


   
    /** The area shrinks for slow bowlers (speed 0 and 1). */
    public final void configure(int speed) {
        // The speed is stored in the game clock, which reset passes to layoutSprite as the phase.
        game.clock.now = speed;
        reset();
    }

    public final void reset() {
        // done must be cleared first, because clampToBounds ignores calls while done is true and
        // the offset could not be recentred otherwise.
        done = false;
        // layoutSprite has to run before the centre is computed, since center is derived from the
        // new bounds.
        layoutSprite(game.clock.now);
        cell.set(bounds);
        // -1 tells complete that no shot was picked, so it derives the code from the final offset
        // instead.
        shotCode = -1;

        // Core coords
        center.set(bounds.x + (bounds.width >> 1), (bounds.y + (bounds.height >> 1)));
        // Copies the centre, clamped, into offset, so the marker starts in the middle of the area.
        clampToBounds(center);
        target.set(center);

        // Placement is attempted only once the sprite frames are loaded; otherwise layer 0 keeps
        // its old position.
        if (animator.isReady()) {
            Rect rc = animator.getFrameRect(0, 0);
            animator.place(0,
                    ((game.layout.origin.x + center.x) - (rc.width >> 1)),
                    ((game.layout.origin.y + center.y) - (rc.height >> 1)),
                    (byte) 0x01
                                );
        }
    }

    /**
     * Width is the field width plus one ball frame width and height is 85% of that; in the first
     * innings, phases 0 and 1 shrink both. Example: field 180 and ball 20 give 200 by 170, and
     * phase 1 gives 150 by 166. The area is centred horizontally on the field and placed one ball
     * height below the HUD origin.
     */
    final void layoutSprite(int phase) {
		int width	= 0;
		int height	= 0;
		// If the ball sprite is not ready, width and height stay 0 and bounds is not rewritten
		// below, keeping its previous value.
		if (game.ballView.sprite.isReady()) {
			Rect rc		= game.ballView.sprite.getFrameRect(0, 0);
			width		= game.fieldView.area.width	 + rc.width;
			height		= (int)((width) * 0.85f);
		}
			// Any phase other than 0 or 1, and any later innings, keeps the full size.
			if (game.innings == 0) {
				switch (phase) {
					case 0:
						{
							width			= (int)(width	* 0.7f);
							height			= (int)(height	* 0.95f);
							break;
						}
					case 1:
						{
							width			= (int)(width	* 0.75f);
							height			= (int)(height	* 0.98f);
							break;
						}
					default:
						{
							break;
						}
				}
			}

			if (game.ballView.sprite.isReady()) {
				Rect rc		= game.ballView.sprite.getFrameRect(0, 0);
				bounds.set(	((game.fieldView.area.x + (game.fieldView.area.width >> 1))
						- (width >> 1)) + (int) game.layout.origin.x,
					(int) ((Game.hudOrigin.y + rc.height)) + (int) game.layout.origin.y,

						width,
						height
						);
			}
	}

    /**
     * Writes the clamped point into offset rather than back into point, so callers use it to
     * commit a candidate position. The upper limits are inclusive, so the offset can sit on the
     * right or bottom edge.
     */
    private void clampToBounds(Point point) {
        if (!done) {
            offset.x = clamp((int) point.x, bounds.x, (bounds.x + bounds.width));
            offset.y = clamp((int) point.y, bounds.y, (bounds.y + bounds.height));
        }
    }
	    public final Point getOffset() {
        Point position = new Point();
        position.set(offset);
        return (position);
    }

    public final void pickShot() {
        reset();

        int i = 0;
        Rect rc = new Rect();
        Rect rcCell = cell;
        rc.set(bounds.x, bounds.y, 
			   bounds.width,bounds.height);
        // Remaps 0 to 1, 6 to 3 and 7 to 4, so first-level values 0 to 7 select only types 1 to 5.
        int shotType = Globals.randomBelow(79) % 8;

        if (shotType == 0) {
            shotType = 1;
        }
        else if (shotType == 6) {
            shotType = 3;
        }
        else if (shotType == 7) {
            shotType = 4;
        }
        int eventGroup = Globals.sideGroup(1, game.innings);
        int eventCount = Globals.eventHandler.groups[eventGroup].items[Game.state.teams[Game.state.selected].index].count;

        // With no items counted for the selected team's group, the first digit is forced to 5, the
        // centred cell.
        if (eventCount == 0) {
            shotType = 5;
        }
        int subType;
        subType = shotType * 10;
        // A count of exactly 1 fixes the second digit at 5; otherwise it is random modulo 8, so it
        // may be 0, 6 or 7, which the switch treats like 1, 3 and 4.
        if (eventCount == 1) {
            subType += 5;
        } else {
            subType += Globals.randomBelow(79) % 8;
        }
        shotCode = subType;
        // Two passes, tens digit then units digit, each replacing rc with a half-width,
        // half-height cell of itself. Example: bounds (0,0,200,160) and code 35: digit 3 gives
        // (0,80,100,80), then digit 5 gives (25,100,50,40).
        while (i < 2) {
            // Determine the feed back code
            shotType = -1;

            if ((i == 0)) {
                shotType = subType / 10;
            }
            if ((i == 1)) {
                shotType = subType % 10;
            }

            // Adjust the coordinates of the cell based on its size
            switch (shotType) {
                // Digits 0 and 1 choose the top-right quarter; the cases below take top-left,
                // bottom-left and bottom-right in that order.
                case 0:
                case 1: {
                    rcCell.x = (rc.x + (rc.width >> 1));
                    rcCell.y = rc.y;
                    rcCell.width = rc.width >> 1;
                    rcCell.height = rc.height >> 1;
                    break;
                }
                case 2: {
                    rcCell.x = rc.x;
                    rcCell.y = rc.y;
                    rcCell.width = rc.width >> 1;
                    rcCell.height = rc.height >> 1;
                    break;
                }
                case 3:
                case 6: {
                    rcCell.x = rc.x;
                    rcCell.y = (rc.y + (rc.height >> 1));
                    rcCell.width = rc.width >> 1;
                    rcCell.height = rc.height >> 1;
                    break;
                }
                case 4:
                case 7: {
                    rcCell.x = (rc.x + (rc.width >> 1));
                    rcCell.y = (rc.y + (rc.height >> 1));
                    rcCell.width = rc.width >> 1;
                    rcCell.height = rc.height >> 1;
                    break;
                }
                // Digit 5 and any other value choose a half-size cell centred in rc, overlapping
                // all four quarters.
                default:
                    rcCell.x = rc.x + (rc.width >> 0x2);
                    rcCell.y = rc.y + (rc.height >> 0x2);
                    rcCell.width = rc.width >> 0x1;
                    rcCell.height = rc.height >> 0x1;
                    break;
            }

            // Descend into the new cell
            i++;
            rc.set(rcCell.x, rcCell.y, rcCell.width, rcCell.height);
        }
        // target becomes a random point in the final cell, while clampToBounds(center) leaves the
        // offset at the centre, so glide starts from there.
        if (!done) {
            target.x = Globals.randomRange(rcCell.x, (rcCell.x + rcCell.width));
            target.y = Globals.randomRange(rcCell.y, (rcCell.y + rcCell.height));
            clampToBounds(center);
        }
    }

    /**
     * max is checked before min, so if min exceeds max the result is max.
     */
    private static int clamp(int value, int min, int max) {
        if (value > max) {
            return (max);
        } else {
            if (value < min) {
                return (min);
            }
        }
        return (value);
    }

    /**
     * Moves the offset a quarter of the remaining distance per call and completes once both axes
     * are within 4 of the target. Example: offset (100,80) and target (120,60) give delta
     * (20,-20), moving it to (105,75); then delta (15,-15) moves it by (3,-4) to (108,71), since
     * the shift rounds down.
     */
    public final void glide() {
        if (!done) {


            // Step the offset toward the target
            Point offsetDelta = new Point();
            Point offsetTarget = new Point();

            offsetTarget = getOffset();
            offsetDelta.x = target.x - offsetTarget.x;
            offsetDelta.y = target.y - offsetTarget.y;
            // The cast binds before the shift; positive gaps of 1 to 3 give a step of 0, which is
            // why the snap below is needed to finish.
            offsetTarget.x += (int) offsetDelta.x >> 2;
            offsetTarget.y += (int) offsetDelta.y >> 2;
            // Commits the stepped position to offset now; the snaps below only change the local
            // copy.
            clampToBounds(offsetTarget);
            if ((int) MathUtil.abs((float) offsetDelta.x) <= 4) {
                offsetTarget.x = target.x;
            }
            if ((int) MathUtil.abs((float) offsetDelta.y) <= 4) {
                offsetTarget.y = target.y;
            }
            // The target is committed only when both axes are within 4; if only one axis is close,
            // that axis keeps stepping on later calls.
            if ((offsetTarget.x == target.x) && (offsetTarget.y == target.y)) {
                offsetTarget.set(target);
                offsetDelta.x = 0;
                offsetDelta.y = 0;
                clampToBounds(offsetTarget);
                complete();
            }
        }
    }

    /**
     * Key 8, 21 or 27 confirms the current position; each other pair of codes moves the offset 5
     * units along one axis, clamped to bounds. Any other code, or any key once done, leaves the
     * offset unchanged.
     */
    public final void onKey(int type) {
        if (!done) {
            Point offsetTarget = new Point();
            offsetTarget.x = offset.x;
            offsetTarget.y = offset.y;
            switch (type) {
                case 8:
                case 21:
                case 27: {
                    clampToBounds(offsetTarget);
                    complete();
                    break;
                }

                case 2:
                case 20: {
                    offsetTarget.x -= 5;
                    break;
                }
                case 5:
                case 22: {
                    offsetTarget.x += 5;
                    break;
                }

                case 6:
                case 24: {
                    offsetTarget.y += 5;
                    break;
                }
                case 1:
                case 18: {
                    offsetTarget.y -= 5;
                    break;
                }
            }

            clampToBounds(offsetTarget);
        }
    }

    private void complete() {
        // done is set before positioning, so later clampToBounds calls leave the offset frozen.
        done = true;
        if (!(!done)) {
            Rect rc = new Rect();
            rc = animator.getFrameRect(1, 0);
            // Centres frame 0 of layer 1 on the final offset, measured from the layout origin.
            animator.setFrame(1,  0, ((game.layout.origin.x + offset.x) - (rc.width >> 1)),
								(((game.layout.origin.y + offset.y) - (rc.height >> 1)))
								);

            // The code is derived only when pickShot has not set one. Cells are tried in
            // pickShot's digit order, 1 to 5, against a 4x4 box around the offset, and the first
            // overlap wins. Example: bounds (0,0,200,160) and offset (30,140): level one matches 3
            // at (0,80,100,80), level two matches 3 at (0,120,50,40), giving 33.
            if (shotCode == -1) {
                Rect rcBowler = new Rect();
                Rect rcTarget = new Rect();
                Rect rcCell = cell;
                rcBowler.set(bounds.x, bounds.y, bounds.width, bounds.height);
                rcTarget.set((int) getOffset().x - 2, (int) getOffset().y - 2, 4, 4);
                shotCode = 0;
                for (int i = 0; i < 2; i++) {
                    for (int j = 1; j <= 5; j++) {

                        switch (j) {
                            case 1: {

                                rcCell.x = rcBowler.x + (rcBowler.width >> 1);
                                rcCell.y = rcBowler.y;
                                rcCell.width = rcBowler.width >> 1;
                                rcCell.height = rcBowler.height >> 1;
                                break;
                            }
                            case 2: {
                                rcCell.x = rcBowler.x;
                                rcCell.y = rcBowler.y;
                                rcCell.width = rcBowler.width >> 1;
                                rcCell.height = rcBowler.height >> 1;
                                break;
                            }
                            case 3: {
                                rcCell.x = rcBowler.x;
                                rcCell.y = rcBowler.y + (rcBowler.height >> 1);
                                rcCell.width = rcBowler.width >> 1;
                                rcCell.height = rcBowler.height >> 1;
                                break;
                            }
                            case 4: {
                                rcCell.x = rcBowler.x + (rcBowler.width >> 1);
                                rcCell.y = rcBowler.y + (rcBowler.height >> 1);
                                rcCell.width = rcBowler.width >> 1;
                                rcCell.height = rcBowler.height >> 1;
                                break;
                            }
                            default: {
                                rcCell.x = rcBowler.x + (rcBowler.width >> 2);
                                rcCell.y = rcBowler.y + (rcBowler.height >> 2);
                                rcCell.width = rcBowler.width >> 1;
                                rcCell.height = rcBowler.height >> 1;
                                break;
                            }
                        }
                        // If even the centre cell misses, no digit is added at this level and the
                        // next level descends into that centre cell.
                        if (Globals.intersects(rcCell, rcTarget)) {
                            shotCode *= 0xa;
                            shotCode += j;
                            break;
                        }
                    }
                    // rcCell aliases the cell field, so cell ends up holding the innermost cell.
                    rcBowler.set(rcCell.x, rcCell.y, rcCell.width, rcCell.height);
                }
            }
        } else {
            reset();
        }
    }

    /**
     * Returns a new Rect filled from bounds instead of the field itself.
     */
    public final Rect getBounds() {
        Rect rc = new Rect();
        rc.set(bounds);
        return (rc);
    }

    final boolean isDone() {
        return (done);
    }
    public final void draw() {
		if(!done){
		animator.draw(0);
		}
		else{
		animator.draw(1);
		}
		
	}
}
