/*
 * Runs a match as a chain of numbered modes. setState does each mode's one-time setup, and update
 * moves the chain on once a mode's condition is met. In normal play mode 1 leads through 2, 3, 4
 * and 5 to 6, mode 6 hands over to 7 or 11, 7 goes on to 11, and 11 goes to 8 or to menu 21. A key
 * in mode 8 returns to 0 or opens an end menu, and mode 0 only queues mode 1 or 10. setState does
 * nothing while MatchScreen.inputLocked is set, and every call resets Globals.timer, so stepTimer
 * deadlines and the 0.5 and 2.0 checks count from the last mode change. handleKey serves the open
 * menu first and otherwise feeds the current mode, often by calling setState itself.
 */
package unnamed;

/**
 * Drives the match state machine for a MatchScreen. setState enters a game mode, and handleKey
 * routes keys to the open menu or to the current mode. update runs each frame's logic and drawing
 * for the current mode and menu. Much of the state it changes is static on MatchScreen and Globals,
 * not on canvas.
 */
final class StateHandler {

	/**
	 * Set once in the constructor and never reassigned. Every mode shares this one screen's
	 * fields, such as phase, paceStep, stepTimer and milestone.
	 */
	final MatchScreen canvas;

	/**
	 * Only stores the screen and enters no mode. Until setState is called, update runs whatever
	 * mode MatchScreen.gameMode already holds.
	 */
	StateHandler(MatchScreen matchScreen) {
		canvas = matchScreen;
	}

	/**
	 * A call with -1, or any call while MatchScreen.inputLocked is set, is ignored entirely,
	 * including the lastGameMode update. Modes 9 and above 11 fall to default and get only the
	 * shared reset. Some cases call setState again from inside themselves, so the outer case
	 * finishes after the inner mode has been entered. For example, setState(7) with none of its
	 * flags enters 11 and then still runs case 7's resetAll.
	 */
	final void setState(int mode) {
		if (!MatchScreen.inputLocked && mode != -1) {
			// lastGameMode keeps the mode being left. update's mode 0 reads it to choose the
			// message view when play comes from mode 10.
			canvas.lastGameMode = MatchScreen.gameMode;
			MatchScreen.gameMode = mode;

			// Every entry restores the default text style in black and clears the timer, both soft
			// keys and the overlay before the mode's own setup. No mode inherits these from the
			// one before.
			Globals.applyDefaultStyle(Globals.text);
			Globals.paint.color = 0xff000000;
			Globals.text.setStyle(Globals.paint);
			Globals.timer.reset();

			canvas.leftSoftKey = -1;
			canvas.rightSoftKey = -1;

			MatchScreen.setOverlay(false);

			switch (mode) {
				// Mode 0 enters no other mode itself. It only queues one through setPendingMode
				// and marks the screen as started, whether or not anything was queued.
				case 0:
					canvas.clearMessage();

					// A pending mode that is already set is left alone. Flag 0x800 queues mode 10.
					// It starts at phase 4 when the batting side is Globals.userTeam, and at phase 0
					// otherwise. Without the flag, mode 1 is queued.
					if (canvas.pendingMode == -1) {
						if (MatchScreen.matchControl.input.hasFlag(0x800)) {
							if (MatchScreen.matchControl.input.batSide == Globals.userTeam) {
								canvas.phase = 4;
							} else {
								canvas.phase = 0;
							}
							// phaseTime restarts at 0 together with the phase choice.
							canvas.phaseTime = 0;
							canvas.setPendingMode(10);
						} else {
							canvas.setPendingMode(1);
						}
					}

					canvas.started = true;
					break;

				// Mode 1 prepares a ball. The three branches below choose, in order: a fresh first
				// innings, a side swap for the second innings under flag 0x800, or an over end
				// under flag 0x400. With pendingReset set, all three are skipped. Menu 0's value
				// 24 entry uses this to restart the ball without touching the innings.
				case 1:
					MatchScreen.showHitNow = false;
					MatchScreen.matchControl.shot.reset();

					// inningsChanged and isBatting start false on each entry, and only the
					// branches below set them again.
					canvas.bowlerView.motionEnd.setActive(false);
					canvas.inningsChanged = false;
					canvas.isBatting = false;

					if (!MatchScreen.matchControl.input.pendingReset) {
						// A fresh innings is recognised when ballCount, dirY and dirZ are all
						// zero. Flag 0x800 then decides only whether the earlier selections and
						// the eight playerGroup slots are kept.
						if (MatchScreen.matchControl.input.ballCount == 0 && MatchScreen.matchControl.input.dirY == 0 && MatchScreen.matchControl.input.dirZ == 0) {
							if (!MatchScreen.matchControl.input.hasFlag(0x800)) {
								Globals.selectedA = -1;
								Globals.selectedB = -1;
								MatchScreen.playerGroup.slot0 = -1;
								MatchScreen.playerGroup.slot1 = -1;
								MatchScreen.playerGroup.slot2 = -1;
								MatchScreen.playerGroup.slot3 = -1;
								MatchScreen.playerGroup.slot4 = -1;
								MatchScreen.playerGroup.slot5 = -1;
								MatchScreen.playerGroup.slot6 = -1;
								MatchScreen.playerGroup.slot7 = -1;
							}

							// startInnings and setPlayers take the batting side first here. The
							// 0x800 branch below passes the two sides the other way round.
							MatchScreen.playerGroup.startInnings(MatchScreen.matchControl.input.batSide, MatchScreen.matchControl.input.bowlSide);
							MatchScreen.setPlayers(MatchScreen.matchControl.input.batSide, MatchScreen.matchControl.input.bowlSide);
							canvas.inningsChanged = true;
						} else if (MatchScreen.matchControl.input.hasFlag(0x800)) {
							canvas.isTransition = false;
							MatchScreen.playerGroup.startInnings(MatchScreen.matchControl.input.bowlSide, MatchScreen.matchControl.input.batSide);
							MatchScreen.startSecondInnings();
							MatchScreen.matchControl.wicketSide = -1;
							MatchScreen.isReplay = false;
							MatchScreen.setPlayers(MatchScreen.matchControl.input.bowlSide, MatchScreen.matchControl.input.batSide);

							// isReplay is first forced false. matchTime 1 then sets it again,
							// loads sky image 27650 and clears ResourceStore.
							if (MatchScreen.matchTime == 1) {
								MatchScreen.isReplay = true;
								MatchScreen.skyImage.load(27650);
								ResourceStore.clearResources();
							}

							ScoreBoard.clearEvents();
							canvas.inningsChanged = true;
						} else if (MatchScreen.matchControl.input.hasFlag(0x400)) {
							MatchScreen.endOver();
							canvas.noteInningsEnd();
							canvas.isBatting = true;
							ScoreBoard.clearEvents();
							MatchScreen.matchControl.wicketSide = -1;
						}
					}

					// From here every entry, including one with pendingReset set, resets bowling,
					// bowler view, aim and matchControl. The shot is then configured from the
					// physics speed before refresh.
					Globals.setClipRect(Globals.text, Globals.screenRect);
					Globals.applyLayoutStyle(Globals.layout);
					canvas.isActive = true;
					canvas.scoreboardSaved = false;
					MatchScreen.playerGroup.inningsOver = false;
					canvas.resetTapArea();
					canvas.resetBowling();
					canvas.pitchView = true;

					canvas.bowlerView.reset();
					canvas.aim.reset();
					MatchScreen.matchControl.reset();
					MatchScreen.matchControl.shot.configure(MatchScreen.matchControl.physics.getSpeed());

					MatchScreen.matchControl.refresh();

					// endOver runs at most once per entry. The 0x400 branch has already
					// called it and set isBatting, and only the two branches above it set
					// inningsChanged.
					if (canvas.inningsChanged && !canvas.isBatting) {
						MatchScreen.endOver();
						canvas.noteInningsEnd();
					}

					MatchScreen.matchControl.prepare();
					canvas.camera.reset();
					canvas.camera.center();

					// With role 0 the shot is picked here. With role 1, handleKey's mode 1 passes
					// keys to shot.onKey instead.
					if (MatchScreen.matchControl.getRole() == 0) {
						MatchScreen.matchControl.shot.pickShot();
					}

					// Both layers and the HUD stay hidden in modes 1 to 5. Mode 6 is the first to
					// show layer 1 and the HUD.
					MatchScreen.matchControl.setLayerVisible(0, false);
					MatchScreen.matchControl.setLayerVisible(1, false);
					MatchScreen.matchControl.setHudVisible(false);
					MatchScreen.matchControl.input.setMode(5);
					canvas.aim.commit();
					canvas.resetTurn();

					// When freeHit and inningsChanged both hold, setResult is called twice, and
					// the innings message is set last.
					if (MatchScreen.matchControl.input.freeHit) {
						canvas.clearMessage();
						canvas.resetTurn();
						canvas.setResult(MatchScreen.matchControl.input.flagValue(0x8000));
					}

					if (canvas.inningsChanged) {
						canvas.clearMessage();
						canvas.resetTurn();
						canvas.setResult(MatchScreen.inningsMessage());
					}

					// Builds the "<team> TO <team>" caption
					if (MatchScreen.matchControl.input.batSide == Globals.userTeam) {
						// The buffer holds both names plus 4 bytes for the separator. Names of 2
						// and 3 bytes give 9 bytes, laid out as name, space, T, O, space, name.
						// Which event group supplies each name depends on whether Globals.userTeam
						// bats: group 1 gives the lane name and group 0 the cell name here, and
						// the else branch swaps them.
						byte[] name = new byte[Globals.eventHandler.groups[1].items[MatchScreen.playerGroup.tracks.lanes[MatchScreen.playerGroup.tracks.laneIndex].index].data.length
								+ Globals.eventHandler.groups[0].items[MatchScreen.playerGroup.tracks.cells[MatchScreen.playerGroup.tracks.cellIndex].index].data.length + 4];
						Globals.clearBytes(name);
						int offset = 0;
						Globals.copyBytes(name, Globals.eventHandler.groups[1].items[MatchScreen.playerGroup.tracks.lanes[MatchScreen.playerGroup.tracks.laneIndex].index].data, offset);
						offset += Globals.eventHandler.groups[1].items[MatchScreen.playerGroup.tracks.lanes[MatchScreen.playerGroup.tracks.laneIndex].index].data.length;
						name[offset++] = ' ';
						name[offset++] = 'T';
						name[offset++] = 'O';
						name[offset++] = ' ';
						Globals.copyBytes(name, Globals.eventHandler.groups[0].items[MatchScreen.playerGroup.tracks.cells[MatchScreen.playerGroup.tracks.cellIndex].index].data, offset);
					} else {
						byte[] name = new byte[Globals.eventHandler.groups[0].items[MatchScreen.playerGroup.tracks.lanes[MatchScreen.playerGroup.tracks.laneIndex].index].data.length
								+ Globals.eventHandler.groups[1].items[MatchScreen.playerGroup.tracks.cells[MatchScreen.playerGroup.tracks.cellIndex].index].data.length + 4];
						Globals.clearBytes(name);
						int offset = 0;
						Globals.copyBytes(name, Globals.eventHandler.groups[0].items[MatchScreen.playerGroup.tracks.lanes[MatchScreen.playerGroup.tracks.laneIndex].index].data, offset);
						offset += Globals.eventHandler.groups[0].items[MatchScreen.playerGroup.tracks.lanes[MatchScreen.playerGroup.tracks.laneIndex].index].data.length;
						name[offset++] = ' ';
						name[offset++] = 'T';
						name[offset++] = 'O';
						name[offset++] = ' ';
						Globals.copyBytes(name, Globals.eventHandler.groups[1].items[MatchScreen.playerGroup.tracks.cells[MatchScreen.playerGroup.tracks.cellIndex].index].data, offset);
					}

					// pendingReset is cleared only after the whole setup, so a reset request lasts
					// for exactly one entry into mode 1.
					MatchScreen.matchControl.input.pendingReset = false;
					canvas.resetAll();
					break;

				// Mode 2 launches the bowler's run toward the shot's offset point. It starts from
				// Game.origin, lowered by the height of the physics atlas's current frame, and
				// uses a Delivery built from that point and the speed scale.
				case 2: {
					Point point = MatchScreen.matchControl.shot.getOffset();
					canvas.resetBowling();
					Point bowlFrom = new Point();
					Point bowlTo = new Point();
					Rect frameRect = MatchScreen.matchControl.physics.atlas.getFrameRect(MatchScreen.matchControl.physics.getFrame(), 0);
					bowlFrom.set(Game.origin.x, Game.origin.y + frameRect.height);
					bowlTo.set(point.x, point.y);
					Delivery delivery = MatchScreen.matchControl.createDelivery(point, MatchScreen.matchControl.physics.getSpeedScale());
					MatchScreen.matchControl.delivery.setDelivery(delivery);
					// The last argument is the view origin's y minus the HUD offset y. Tutorial
					// phases 1 to 3 pass the view origin y alone.
					canvas.bowlerView.launch(bowlFrom, bowlTo, canvas.aim, delivery, (int) (Game.view.origin.y - MatchScreen.matchControl.hud.offset.y));
					canvas.bowlerView.motionStart.setShowPath(true);
					canvas.bowlerView.motionStart.setActive(true);
					MatchScreen.matchControl.setLayerVisible(0, false);
					MatchScreen.matchControl.setLayerVisible(1, false);
					MatchScreen.matchControl.setHudVisible(false);
					canvas.resetAll();
					break;
				}

				// Mode 3 restarts lane 1 of bowlButtons at frame 0 and sets stepTimer to 5.0, just
				// after the timer reset, as the deadline for moving on. With role 0, aim.speed
				// holds a random pace that update waits for paceStep to reach.
				case 3:
					canvas.bowlButtons.setFrame(1, 0, canvas.bowlPos.x, canvas.bowlPos.y);
					canvas.stepTimer = 5.0f;
					if (MatchScreen.matchControl.getRole() == 0) {
						canvas.aim.speed = Globals.randomRange(0, 4);
					}
					MatchScreen.matchControl.setLayerVisible(0, false);
					MatchScreen.matchControl.setLayerVisible(1, false);
					MatchScreen.matchControl.setHudVisible(false);
					canvas.resetAll();
					break;

				// aim.speed is rebuilt from paceStep here, so paceStep must already be final when
				// mode 4 is entered.
				case 4:
					canvas.aim.speed = Trajectory.speedFor(canvas.paceStep, MatchScreen.matchControl.physics.getSpeedScale());
					canvas.bowlButtons.setFrame(2, 0, canvas.bowlPos.x, canvas.bowlPos.y);
					canvas.stepTimer = 5.0f;
					if (MatchScreen.matchControl.getRole() == 0) {
						// With role 0 a heading is drawn up to lane 2's frame count. A draw of 14
						// or more is lowered twice: first by the remainder of a draw modulo 4,
						// then by 4, 6, 2 or nothing. For example, a draw of 16 with remainder 2
						// and then case 1 ends at 16 - 2 - 6 = 8. Frames above 13 are the ones
						// setState(6) marks as no-balls.
						int randomAngle = Globals.randomRange(0, canvas.bowlButtons.frameCount(2));
						if (randomAngle >= 14) {
							randomAngle -= Globals.randomBelow(79) % 4;
							switch (Globals.randomBelow(79) % 4) {
								case 0:
									randomAngle -= 4;
									break;
								case 1:
									randomAngle -= 6;
									break;
								case 2:
									randomAngle -= 2;
									break;
								default:
									break;
							}
						}
						canvas.aim.heading = randomAngle;
					}
					canvas.bowlerView.motionEnd.setShowPath(true);
					canvas.bowlerView.motionEnd.setActive(true);
					MatchScreen.matchControl.setLayerVisible(0, false);
					MatchScreen.matchControl.setLayerVisible(1, false);
					MatchScreen.matchControl.setHudVisible(false);
					canvas.resetAll();
					break;

				// Mode 5 fixes the whole aim. Speed comes from paceStep, heading from lane 2's
				// frame, elevation from the shot code and offset y, and timeScale from that
				// elevation. Elevation must be set before clampFor reads it. normalize runs last,
				// and then the aim is handed to matchControl and launched.
				case 5:
					canvas.aim.speed = Trajectory.speedFor(canvas.paceStep, MatchScreen.matchControl.physics.getSpeedScale());
					canvas.aim.heading = Trajectory.lengthFor(canvas.bowlButtons.currentFrame(2), MatchScreen.matchControl.physics.getSpeedScale());
					canvas.aim.elevation = Trajectory.heightFor(MatchScreen.matchControl.shot.shotCode, MatchScreen.matchControl.shot.getOffset().y, MatchScreen.matchControl.physics.getSpeedScale());
					canvas.aim.timeScale = Trajectory.clampFor(canvas.aim.elevation);
					canvas.aim.normalize();
					MatchScreen.matchControl.setAim(canvas.aim);
					MatchScreen.matchControl.launch();
					MatchScreen.matchControl.setLayerVisible(0, false);
					MatchScreen.matchControl.setLayerVisible(1, false);
					MatchScreen.matchControl.setHudVisible(false);
					canvas.resetAll();
					break;

				// Mode 6 puts the ball in play. The turn is reset, input is switched to mode 0,
				// the text style is reset a second time, and layer 1 plus the HUD are shown.
				case 6:
					canvas.resetTurn();
					canvas.isActive = true;
					canvas.ballInPlay = false;
					MatchScreen.playerGroup.inningsOver = false;
					canvas.bowlerView.reset();
					Globals.applyDefaultStyle(Globals.text);
					Globals.paint.color = 0xff000000;
					Globals.text.setStyle(Globals.paint);
					MatchScreen.matchControl.input.setMode(0);

					// Frames above 13 lower the launch point's y by 3 for each frame past 13, so
					// frame 16 gives y minus 9. These frames also set noBall and nextFreeHit.
					// Frames up to 13 launch from Game.origin.
					if (canvas.bowlButtons.currentFrame(2) > 13) {
						Point launchPoint = new Point();
						launchPoint.copyFrom(MatchScreen.matchControl.physics.getLaunchPoint());
						MatchScreen.matchControl.input.noBall = true;
						MatchScreen.matchControl.input.nextFreeHit = true;
						launchPoint.y -= 3 * (canvas.bowlButtons.currentFrame(2) - 13);
						MatchScreen.matchControl.physics.setBall(1, MatchScreen.matchControl.physics.getFrame(), launchPoint);
					} else {
						MatchScreen.matchControl.physics.setBall(1, MatchScreen.matchControl.physics.getFrame(), Game.origin);
					}

					// This applies only in the second innings with the user's team bowling. push
					// is (3 - speed) * 1.3 and is flipped and quartered below camera position 6.
					// Speed 1 gives 2.6, so a camera at 8 moves to 10.6, while one at 4 moves to 4
					// - 0.65 = 3.35.
					if (MatchScreen.isSecondInnings && MatchScreen.matchControl.input.bowlSide == Globals.userTeam) {
						float cameraPos = canvas.camera.getPosition();
						float push = (3 - MatchScreen.matchControl.physics.getSpeed()) * 1.3f;
						if (cameraPos < 6.0f) {
							push *= -0.25f;
						}
						canvas.camera.setPosition(cameraPos + push);
					}

					MatchScreen.matchControl.setLayerVisible(0, false);
					MatchScreen.matchControl.setLayerVisible(1, true);
					MatchScreen.matchControl.setHudVisible(true);
					canvas.resetAll();
					break;

				// One banner is shown for the first set flag in the order 0x100, 0x200, 0x04,
				// 0x08, and with none of them play goes straight to mode 11. Sound channel 1 plays
				// for the first two flags. For the last two, role 0 gets channel 2 and role 1
				// channel 1. Nothing plays while SoundManager.soundEnabled is false.
				case 7: {
					canvas.resetBanner();
					if (MatchScreen.matchControl.input.hasFlag(0x100)) {
						canvas.showBanner(0);
						if (SoundManager.soundEnabled) {
							canvas.model.sound.playChannel((byte) 1);
						}
						Globals.randomRange(0, 2);
					} else if (MatchScreen.matchControl.input.hasFlag(0x200)) {
						canvas.showBanner(1);
						if (SoundManager.soundEnabled) {
							canvas.model.sound.playChannel((byte) 1);
						}
						Globals.randomRange(0, 2);
					} else if (MatchScreen.matchControl.input.hasFlag(0x04)) {
						canvas.showBanner(2);
						if (MatchScreen.matchControl.getRole() == 0 && SoundManager.soundEnabled) {
							canvas.model.sound.playChannel((byte) 2);
						}
						if (MatchScreen.matchControl.getRole() == 1 && SoundManager.soundEnabled) {
							canvas.model.sound.playChannel((byte) 1);
						}
					} else if (MatchScreen.matchControl.input.hasFlag(0x08)) {
						canvas.showBanner(3);
						if (MatchScreen.matchControl.getRole() == 0 && SoundManager.soundEnabled) {
							canvas.model.sound.playChannel((byte) 2);
						}
						if (MatchScreen.matchControl.getRole() == 1 && SoundManager.soundEnabled) {
							canvas.model.sound.playChannel((byte) 1);
						}
					} else {
						setState(11);
					}
					canvas.resetAll();
					break;
				}

				// Mode 8 pauses matchControl and builds the result message for flag 0x1000, or for
				// 0x400 or 0x800. With none of them it returns to mode 0. Only playMode 1 saves a
				// result, and only with flag 0x1000.
				case 8:
					MatchScreen.matchControl.setPaused(true);
					if (MatchScreen.matchControl.input.hasFlag(0x1000)) {
						if (Globals.playMode == 1) {
							// The result saved is 0 with result bit 0x0004 (lost), otherwise 1 with bit 0x0001 (tied),
							// otherwise 2 (won).
							int result = MatchScreen.matchControl.input.hasResult((short) 0x0004) ? 0 : (MatchScreen.matchControl.input.hasResult((short) 0x0001) ? 1 : 2);
							Globals.saveData.save(Globals.userTeam, Globals.opponentTeam, result);
						}

						canvas.buildMessage();
						canvas.resetTurn();
						canvas.setResult(MatchScreen.matchControl.input.flagValue(0x2000));
						if (MatchScreen.matchControl.input.hasFlag(0x2000)) {
							Globals.randomRange(0, 2);
						}
					} else if (MatchScreen.matchControl.input.hasFlag(0x400) || MatchScreen.matchControl.input.hasFlag(0x800)) {
						canvas.buildMessage();
						canvas.resetTurn();
						canvas.setResult(MatchScreen.matchControl.input.flagValue(0x2000));
						if (!MatchScreen.matchControl.input.hasFlag(0x800) && MatchScreen.matchControl.input.hasFlag(0x2000)) {
							Globals.randomRange(0, 2);
						}
					} else {
						setState(0);
					}

					// Without flag 0x1000, a messageBytes that is an empty array also sends play
					// back to mode 0. A null messageBytes does not.
					if (!MatchScreen.matchControl.input.hasFlag(0x1000) && canvas.messageBytes != null && canvas.messageBytes.length == 0) {
						setState(0);
					}
					canvas.resetAll();
					break;

				// Mode 10 sets up one tutorial step from canvas.phase. Phases 0 to 3 place the HUD
				// board and both sides of the field panel from the HUD offset. Phases 4 to 7 skip
				// both placements and keep what an earlier phase left.
				case 10: {
					MatchScreen.matchControl.hud.reset();
					if (canvas.phase != 4 && canvas.phase != 5 && canvas.phase != 6 && canvas.phase != 7) {
						MatchScreen.matchControl.hud.anchor.copyFrom(MatchScreen.matchControl.hud.offset);
						MatchScreen.matchControl.hud.drift.copyFrom(MatchScreen.matchControl.hud.offset);
						MatchScreen.matchControl.hud.board.setFrame(0, MatchScreen.matchControl.hud.board.frameCount(0), MatchScreen.matchControl.hud.base.x + MatchScreen.matchControl.hud.offset.x,
								MatchScreen.matchControl.hud.base.y + MatchScreen.matchControl.hud.offset.y);
					}

					MatchScreen.matchControl.shot.reset();
					MatchScreen.matchControl.fieldPanel.reset();

					if (canvas.phase != 4 && canvas.phase != 5 && canvas.phase != 6 && canvas.phase != 7) {
						MatchScreen.matchControl.fieldPanel.left.place(0, MatchScreen.matchControl.fieldPanel.leftPos.x + MatchScreen.matchControl.hud.offset.x,
								MatchScreen.matchControl.fieldPanel.leftPos.y + MatchScreen.matchControl.hud.offset.y, (byte) 8);
						MatchScreen.matchControl.fieldPanel.right.place(1, MatchScreen.matchControl.fieldPanel.rightPos.x + MatchScreen.matchControl.hud.offset.x,
								MatchScreen.matchControl.fieldPanel.rightPos.y + MatchScreen.matchControl.hud.offset.y, (byte) 8);
					}

					MatchScreen.matchControl.showPanel(2);
					MatchScreen.matchControl.showPanel(1);

					// Game.cursor sits to the right of the field panel's left side by a quarter of
					// its image height, at y 11. For example, leftPos.x 30 and height 40 give x
					// 40. The timer actor spawned at the end of this case is placed from it.
					Game.cursor.set(MatchScreen.matchControl.fieldPanel.leftPos.x + (MatchScreen.matchControl.fieldPanel.image.height >> 2), 11);
					MatchScreen.activeFont = 4;
					Globals.setColoredText(Globals.text, MatchScreen.activeFont, -1);
					canvas.stepTimer = 0.0f;
					canvas.shotIndex = -1;
					canvas.shotStep = 0;
					canvas.shotOrder = null;

					Rect overTimerBounds = new Rect();
					// x is three tenths of the score font width plus 5, with the division done
					// first: width 100 gives 100 / 10 * 3 + 5 = 35. The next two lines put the
					// box's bottom edge on the soft key area and stretch it to the right screen
					// edge.
					overTimerBounds.set(canvas.scoreFont.getWidth() / 10 * 3 + 5, 0, 0, (canvas.scoreFont.getHeight() + 5) * 3);
					overTimerBounds.y = Globals.screenHeight - Globals.getSoftKeyHeight() - overTimerBounds.height;
					overTimerBounds.width = Globals.screenWidth - overTimerBounds.x;

					Globals.applyDefaultStyle(Globals.layout.text);
					Globals.paint.mode = MatchScreen.activeFont;
					Globals.paint.color = -1;
					Globals.paint.padding = 0;
					Globals.paint.anchor = 2;
					Globals.paint.clip.copyFrom(overTimerBounds);
					Globals.layout.text.setStyle(Globals.paint);
					// The layout's theme is copied into Globals.theme, changed in a few fields and
					// set back, so all other theme values are kept.
					Globals.layout.copyThemeTo(Globals.theme);
					Globals.theme.maxLines = 136;
					Globals.theme.fillColor = -1;
					Globals.theme.strokeColor = -1;
					Globals.theme.scrollStart = -10944503;
					Globals.theme.underline = false;
					Globals.theme.shadow = false;
					Globals.layout.setTheme(Globals.theme);
					canvas.phaseTime = 0;

					// Flag 0x800 lists the bowling side first, the same order mode 1 uses in its
					// second innings branch.
					if (MatchScreen.matchControl.input.hasFlag(0x800)) {
						MatchScreen.setPlayers(MatchScreen.matchControl.input.bowlSide, MatchScreen.matchControl.input.batSide);
					} else {
						MatchScreen.setPlayers(MatchScreen.matchControl.input.batSide, MatchScreen.matchControl.input.bowlSide);
					}

					byte[] tutorialText = null;
					switch (canvas.phase) {
						case 0:
							tutorialText = Globals.messages[204].getBytes();
							if (MatchScreen.easyMode) {
								tutorialText = Globals.messages[210].getBytes();
							}
							canvas.shotOrder = new int[]{0, 11, 0, 10};
							break;

						case 1:
						case 2:
						case 3:
							canvas.resetBowling();
							canvas.bowlerView.reset();
							canvas.aim.reset();
							MatchScreen.matchControl.shot.configure(MatchScreen.matchControl.physics.getSpeed());
							Point opportunityFrom = new Point();
							Point opportunityTo = new Point();
							Point overPos = new Point();

							// Phases 1 to 3 differ only in the target point, which is offset from
							// the HUD anchor, and in the aim speed. For example, phase 1 with
							// anchor (10, 20) targets (128, 107), and phase 3 uses speed 0.
							if (canvas.phase == 1) {
								overPos.set(118 + MatchScreen.matchControl.hud.anchor.x, 87 + MatchScreen.matchControl.hud.anchor.y);
								canvas.aim.speed = 4.0f;
								canvas.aim.heading = 6.0f;
							} else if (canvas.phase == 2) {
								overPos.set(115 + MatchScreen.matchControl.hud.anchor.x, 110 + MatchScreen.matchControl.hud.anchor.y);
								canvas.aim.speed = 4.0f;
								canvas.aim.heading = 6.0f;
							} else {
								overPos.set(100 + MatchScreen.matchControl.hud.anchor.x, 110 + MatchScreen.matchControl.hud.anchor.y);
								canvas.aim.speed = 0.0f;
								canvas.aim.heading = 6.0f;
							}

							MatchScreen.matchControl.shot.target.copyFrom(overPos);
							Rect timerRect = MatchScreen.matchControl.shot.animator.getFrameRect(1, 0);
							// The animator's frame is centred on the target by subtracting half of
							// the frame rect's width and height.
							MatchScreen.matchControl.shot.animator.setFrame(1, 0, MatchScreen.matchControl.shot.target.x - (timerRect.width >> 1), MatchScreen.matchControl.shot.target.y - (timerRect.height >> 1));
							Rect oppFrameRect = MatchScreen.matchControl.physics.atlas.getFrameRect(MatchScreen.matchControl.physics.getFrame(), 0);
							// Unlike mode 2, the start point here adds the HUD offset to
							// Game.origin, and launch gets the plain view origin y.
							opportunityFrom.set(Game.origin.x + MatchScreen.matchControl.hud.offset.x, Game.origin.y + MatchScreen.matchControl.hud.offset.y + oppFrameRect.height);
							opportunityTo.set(overPos.x, overPos.y);
							Delivery oppDelivery = MatchScreen.matchControl.createDelivery(overPos, MatchScreen.matchControl.physics.getSpeedScale());
							MatchScreen.matchControl.delivery.setDelivery(oppDelivery);
							canvas.paceStep = 0;
							canvas.bowlerView.launch(opportunityFrom, opportunityTo, canvas.aim, oppDelivery, (int) Game.view.origin.y);
							canvas.bowlerView.motionStart.setShowPath(true);
							canvas.bowlerView.motionStart.setActive(true);
							tutorialText = Globals.messages[206].getBytes();

							if (canvas.phase == 1) {
								canvas.shotOrder = new int[]{0, 0, 0, 6, 0, 11, 3, 0, 11, 11, 9, 0, 1, 0, 10, 10, 5, 0, 11, 11, 4};
							} else if (canvas.phase == 2) {
								canvas.shotOrder = new int[]{0, 10, 10, 8};
							} else {
								canvas.shotOrder = new int[]{0, 11, 11, 2, 0};
							}
							break;

						case 4:
							tutorialText = Globals.messages[207].getBytes();
							canvas.shotOrder = new int[]{-1, -1, 1, 1, 2, 2, 5, 5, 5, 6, 6, 8, 8, 8};
							break;

						// Phase 5 repeats mode 2's launch toward the shot offset and also restarts
						// lane 1 of the bowl buttons. Phase 6 restarts lane 2 and turns on the end
						// motion, as setState(4) does.
						case 5:
							canvas.resetBowling();
							canvas.bowlerView.reset();
							canvas.aim.reset();
							MatchScreen.matchControl.shot.configure(MatchScreen.matchControl.physics.getSpeed());
							Point aimForm = new Point();
							Point aimTo = new Point();
							Point shotPos = MatchScreen.matchControl.shot.getOffset();
							Rect shotFrameRect = MatchScreen.matchControl.physics.atlas.getFrameRect(MatchScreen.matchControl.physics.getFrame(), 0);
							aimForm.set(Game.origin.x, Game.origin.y + shotFrameRect.height);
							aimTo.set(shotPos.x, shotPos.y);
							Delivery aimDelivery = MatchScreen.matchControl.createDelivery(shotPos, MatchScreen.matchControl.physics.getSpeedScale());
							MatchScreen.matchControl.delivery.setDelivery(aimDelivery);
							canvas.bowlerView.launch(aimForm, aimTo, canvas.aim, aimDelivery, (int) (Game.view.origin.y - MatchScreen.matchControl.hud.offset.y));
							canvas.bowlerView.motionStart.setShowPath(true);
							canvas.bowlerView.motionStart.setActive(true);
							canvas.paceStep = 0;
							canvas.bowlButtons.setFrame(1, 0, canvas.bowlPos.x, canvas.bowlPos.y);
							tutorialText = Globals.messages[208].getBytes();
							canvas.shotOrder = new int[]{-1, 8};
							break;

						case 6:
							canvas.bowlButtons.setFrame(2, 0, canvas.bowlPos.x, canvas.bowlPos.y);
							canvas.bowlerView.motionEnd.setShowPath(true);
							canvas.bowlerView.motionEnd.setActive(true);
							tutorialText = Globals.messages[209].getBytes();
							canvas.shotOrder = new int[]{-1, 8};
							break;

						// Phase 7 sets no message, so tutorialText stays null and the layout keeps
						// its earlier text.
						case 7:
							System.out.println("velocity reset");
							canvas.bowlerView.motionEnd.reset();
							canvas.shotOrder = new int[]{-1, 8};
							break;

						default:
							break;
					}

					if (tutorialText != null) {
						Globals.layout.showText(tutorialText);
					}

					// The timer actor spawns at the cursor shifted by the HUD offset, and the
					// timer is reset once more before leaving.
					Point timerPos = new Point();
					timerPos.copyFrom(Game.cursor);
					timerPos.add(MatchScreen.matchControl.hud.offset);
					MatchScreen.matchControl.actors.spawn(0, timerPos, 0, 0, 0);
					Globals.timer.reset();
					canvas.resetAll();
					break;
				}

				// Mode 11 picks up to two score panels. milestone, nextMilestone and
				// milestoneBatsman all start at -1, so no value from the last ball carries over.
				case 11:
					canvas.leftSoftKey = -1;
					canvas.rightSoftKey = -1;
					canvas.milestone = -1;
					canvas.nextMilestone = -1;
					canvas.milestoneBatsman = -1;

					// Either 0x800 or 0x1000 starts the chase before the panels are chosen.
					if (MatchScreen.matchControl.input.hasFlag(0x800) || MatchScreen.matchControl.input.hasFlag(0x1000)) {
						MatchScreen.startChase();
					}

					if (MatchScreen.matchControl.input.hasFlag(0x40)) {
						Globals.randomRange(0, 2);
					} else if (MatchScreen.matchControl.input.hasFlag(0x80)) {
						Globals.randomRange(0, 2);
					}

					// Thresholds run from 550 down to 50, so the last match wins, and that is the
					// lowest threshold. Example: minX 120 and maxX 260 match 250, 200 and 150,
					// which leaves milestone at 3. A hit cell whose start–end span crosses a
					// threshold fills milestone while it is still -1, and fills nextMilestone
					// otherwise. It also selects that cell.
					for (int i = 11; i > 0; i--) {
						int threshold = i * 50;
						if (MatchScreen.playerGroup.tracks.minX < threshold && MatchScreen.playerGroup.tracks.maxX >= threshold) {
							canvas.milestone = i;
						}
						if (MatchScreen.playerGroup.hitIndex != -1
								&& MatchScreen.playerGroup.tracks.cells[MatchScreen.playerGroup.hitIndex].start < threshold
								&& MatchScreen.playerGroup.tracks.cells[MatchScreen.playerGroup.hitIndex].end >= threshold) {
							if (canvas.milestone == -1) {
								canvas.milestone = i;
								int start = MatchScreen.playerGroup.tracks.cells[MatchScreen.playerGroup.hitIndex].start;
								if (start <= 50) {
									Globals.randomRange(0, 1);
								} else if (start <= 100) {
								}
							} else {
								canvas.nextMilestone = i;
								int start = MatchScreen.playerGroup.tracks.cells[MatchScreen.playerGroup.hitIndex].start;
								if (start <= 50) {
									Globals.randomRange(0, 1);
								}
							}
							canvas.milestoneBatsman = MatchScreen.playerGroup.hitIndex;
						}
					}

					// Flag 0x4000 adds a zero entry. It fills milestone if milestone is still -1, and
					// fills nextMilestone otherwise.
					if (MatchScreen.matchControl.input.hasFlag(0x4000)) {
						if (canvas.milestone == -1) {
							canvas.milestone = 0;
						} else {
							canvas.nextMilestone = 0;
						}
					}

					if (canvas.milestone > 11) {
						canvas.milestone = -1;
						canvas.milestoneBatsman = -1;
					}

					// A chosen milestone shows its panel, and update's mode 11 steps through the
					// panels. Otherwise pending input opens menu 21, and with neither, play goes
					// straight to mode 8.
					if (canvas.milestone != -1) {
						canvas.showMilestone(canvas.milestone);
					} else if (MatchScreen.matchControl.input.hasInput()) {
						canvas.setMenu(21, true);
					} else {
						setState(8);
					}
					break;

				default:
					break;
			}

			// The timer is reset again after the setup, including after any nested setState call.
			Globals.timer.reset();
		}
	}

	/**
	 * While showScore is set, keys 21 and 8 are dropped before anything else. An open menu takes
	 * the key entirely. Otherwise key 27 may open menu 0, and the key reaches the current mode
	 * only if no menu is open after that. A mode change asked for by mode 10 is held in
	 * transitionState until the end. wasTouched is cleared on every exit except the early returns.
	 */
	protected final void handleKey(int keyCode) {
		int transitionState = -1;

		if (Globals.showScore && (keyCode == 21 || keyCode == 8)) {
			return;
		}

		if (MatchScreen.currentMenu != -1) {
			switch (keyCode) {
				// Keys 1 and 6 move the row selection. Menus 1, 8, 15 and 16 get no menu sound,
				// and menus 2, 3 and 4 also shift the canvas selection. A sound update runs only
				// when at least one sprite is shown.
				case 1: {
					boolean handled = false;
					MatchScreen.sprites.selectPrevious(MatchScreen.currentMenu);
					switch (MatchScreen.currentMenu) {
						case 1:
						case 8:
						case 15:
						case 16:
							handled = true;
							break;
						case 2:
						case 3:
						case 4:
							canvas.decrementSelection();
							break;
						default:
							break;
					}
					if (!handled && MatchScreen.sprites.getShownCount() > 0) {
						canvas.updateMenuSounds(MatchScreen.currentMenu);
					}
					break;
				}
				// Keys 2 and 5 step within the row, except on menu 15 while fieldButtons are
				// visible. On menu 5 the step previews its value on the score bar: a cell
				// lastIndex of 200 sets 200 - 190 = 10. The value is kept only if key 8 or 27 then
				// stores it in Game.barValue, and key 29 puts the stored value back.
				case 2: {
					boolean handled = false;
					if (MatchScreen.currentMenu == 15 && canvas.fieldButtons.isVisible()) {
						handled = true;
					}
					if (!handled) {
						MatchScreen.sprites.stepPrevious(MatchScreen.currentMenu);
						if (MatchScreen.currentMenu == 5) {
							int spriteIndex = MatchScreen.sprites.rows[MatchScreen.currentMenu].selected;
							int value = MatchScreen.sprites.cells[spriteIndex].lastIndex;
							MatchScreen.matchControl.scoreBar.setValue(value - 190);
							MatchScreen.matchControl.refresh();
						}
					}
					break;
				}
				case 5: {
					boolean handled = false;
					if (MatchScreen.currentMenu == 15 && canvas.fieldButtons.isVisible()) {
						handled = true;
					}
					if (!handled) {
						MatchScreen.sprites.stepNext(MatchScreen.currentMenu);
						if (MatchScreen.currentMenu == 5) {
							int spriteIndex = MatchScreen.sprites.rows[MatchScreen.currentMenu].selected;
							int value = MatchScreen.sprites.cells[spriteIndex].lastIndex;
							MatchScreen.matchControl.scoreBar.setValue(value - 190);
							MatchScreen.matchControl.refresh();
						}
					}
					break;
				}
				case 6: {
					boolean handled = false;
					MatchScreen.sprites.selectNext(MatchScreen.currentMenu);
					switch (MatchScreen.currentMenu) {
						case 1:
						case 8:
						case 15:
						case 16:
							handled = true;
							break;
						case 2:
						case 3:
						case 4:
							canvas.incrementSelection();
							break;
						default:
							break;
					}
					if (!handled && MatchScreen.sprites.getShownCount() > 0) {
						canvas.updateMenuSounds(MatchScreen.currentMenu);
					}
					break;
				}
				// Keys 8 and 27 act on the selected entry of the open menu. Unless a branch sets
				// handled or returns, the menu then follows its forward link. A link that points
				// back to the same menu passes false as setMenu's second argument.
				case 8:
				case 27: {
					boolean handled = false;
					if (MatchScreen.currentMenu == 0) {
						int spriteIndex = MatchScreen.sprites.rows[MatchScreen.currentMenu].selected;
						int value = MatchScreen.sprites.cells[spriteIndex].lastIndex;
						switch (value) {
							case 24:
								// Value 24 flips wicketSide between 0 and 1, and any other wicketSide is
								// left alone. It then re-enters mode 1 with pendingReset set, so
								// players and innings are kept.
								switch (MatchScreen.matchControl.wicketSide) {
									case 0:
										MatchScreen.matchControl.wicketSide = 1;
										break;
									case 1:
										MatchScreen.matchControl.wicketSide = 0;
										break;
									default:
										break;
								}
								handled = true;
								MatchScreen.setOverlay(false);
								Globals.timer.reset();
								canvas.previousMenu = -1;
								MatchScreen.currentMenu = -1;
								// The menu is closed and input unlocked first, because setState
								// ignores any call while inputLocked is set.
								MatchScreen.inputLocked = false;
								MatchScreen.matchControl.input.pendingReset = true;
								setState(1);
								break;
							default:
								break;
						}
					} else if (MatchScreen.currentMenu == 6) {
						boolean allowSave = false;
						int spriteIndex = MatchScreen.sprites.rows[MatchScreen.currentMenu].selected;
						int value = MatchScreen.sprites.cells[spriteIndex].lastIndex;
						// Options come in pairs, and each value sets its label to the other value
						// of its pair: 19 and 20 for sound, 21 and 22 for effects, 48 and 49 for
						// easy mode, 51 and 52 for music. Only the effects and easy mode entries
						// flush saveData.
						switch (value) {
							// Turning sound off stops the channel at once, and turning it on plays
							// channel 3.
							case 19:
								Globals.soundLabel = 20;
								SoundManager.soundEnabled = false;
								canvas.model.sound.stopChannel();
								break;
							case 20:
								Globals.soundLabel = 19;
								SoundManager.soundEnabled = true;
								canvas.model.sound.playChannel((byte) 3);
								break;
							case 21:
								Globals.effectsLabel = 22;
								allowSave = true;
								break;
							case 22:
								Globals.effectsLabel = 21;
								allowSave = true;
								break;
							case 48:
								MatchScreen.easyMode = false;
								Globals.easyModeLabel = 49;
								allowSave = true;
								break;
							case 49:
								MatchScreen.easyMode = true;
								Globals.easyModeLabel = 48;
								allowSave = true;
								break;
							case 51:
								GameScreen.musicOn = false;
								Globals.musicLabel = 52;
								break;
							case 52:
								GameScreen.musicOn = true;
								Globals.musicLabel = 51;
								// Turning music on also calls onStart on the GameScreen instance,
								// while turning it off only clears musicOn.
								GameScreen.getInstance().onStart();
								break;
							default:
								break;
						}
						if (allowSave) {
							Globals.saveData.flush();
						}
					} else if (MatchScreen.currentMenu == 16 && canvas.wonToss) {
						switch (MatchScreen.sprites.rows[MatchScreen.currentMenu].selected) {
							case 0:
								Globals.battingFirst = Globals.userTeam;
								Globals.bowlingFirst = Globals.opponentTeam;
								break;
							case 1:
								Globals.battingFirst = Globals.opponentTeam;
								Globals.bowlingFirst = Globals.userTeam;
								break;
							default:
								break;
						}
						MatchScreen.matchControl.input.setSideA(Globals.battingFirst);
						MatchScreen.matchControl.input.setSideB(Globals.bowlingFirst);
					} else if (MatchScreen.currentMenu == 20) {
						// The first key 27 saves the state and follows the link at once. Once
						// scoreboardSaved is set, later keys on menu 20 are absorbed here.
						if (canvas.scoreboardSaved) {
							handled = true;
						}
						// This case is reached only by key 8 or key 27. On menu 20, key 8 is
						// absorbed, so only key 27 can save the state.
						if (keyCode == 21 || keyCode == 8) {
							handled = true;
						}
						if (!canvas.scoreboardSaved && !handled) {
							canvas.scoreboardSaved = true;
							MatchScreen.saveState();
						}
					} else if (MatchScreen.currentMenu == 1) {
						MatchScreen.chooseWicketSide(canvas);
					} else if (MatchScreen.currentMenu == 15) {
						canvas.buttonsShown = true;
						handled = true;
						canvas.fieldButtons.setVisible(true);
						canvas.fieldButtons.setEnabled(true);
					} else if (MatchScreen.currentMenu != 7 && MatchScreen.currentMenu != 30 && MatchScreen.currentMenu != 32) {
						if (MatchScreen.currentMenu == 5) {
							int spriteIndex = MatchScreen.sprites.rows[MatchScreen.currentMenu].selected;
							Game.barValue = MatchScreen.sprites.cells[spriteIndex].lastIndex - 190;
							MatchScreen.matchControl.scoreBar.setValue(Game.barValue);
							MatchScreen.matchControl.refresh();
						} else if (MatchScreen.currentMenu == 14) {
							if (canvas.leftHanded) {
								handled = false;
							} else if (!canvas.leftHanded) {
								handled = true;
							}
						} else if (canvas.isOverEnd) {
							canvas.isOverEnd = false;
							canvas.setMenu(20, true);
							return;
						}
					} else if (keyCode == 21 || keyCode == 8) {
						handled = true;
					}

					if (!handled && MatchScreen.sprites.hasNextMenu(MatchScreen.currentMenu)) {
						int linkedMenu = MatchScreen.sprites.getNextMenu(MatchScreen.currentMenu);
						canvas.setMenu(linkedMenu, linkedMenu != MatchScreen.currentMenu);
					}
					break;
				}
				// Key 29 follows the back link. Menu 20 passes true as setMenu's second argument
				// only while nothing has been saved. Menu 5 first restores the bar from
				// Game.barValue, which undoes any key 2 or 5 preview.
				case 29: {
					boolean keepLink = false;
					if (MatchScreen.currentMenu == 20) {
						if (!canvas.scoreboardSaved) {
							keepLink = true;
						}
					} else if (MatchScreen.currentMenu == 5) {
						MatchScreen.matchControl.scoreBar.setValue(Game.barValue);
						MatchScreen.matchControl.refresh();
					}
					if (MatchScreen.sprites.hasBackMenu(MatchScreen.currentMenu)) {
						int linkedMenu = MatchScreen.sprites.getBackMenu(MatchScreen.currentMenu);
						canvas.setMenu(linkedMenu, keepLink);
					}
					break;
				}
				default:
					break;
			}
		} else {
			// With no menu open, key 27 opens menu 0 unless GameScreen.isBusy() holds, a message
			// is shown, or the mode is 0 or 10.
			if (MatchScreen.currentMenu == -1 && !GameScreen.isBusy() && canvas.messageBytes == null && keyCode == 27) {
				switch (MatchScreen.gameMode) {
					case 0:
					case 10:
						break;
					default:
						canvas.setMenu(0, true);
						break;
				}
			}

			// Opening the menu above may have changed the current menu
			if (MatchScreen.currentMenu == -1) {
				switch (MatchScreen.gameMode) {
					case 1:
						// In modes 1, 3 and 4 the computer side gets every key except 8, 21 and
						// 27, and gets no keys at all while easyMode is set.
						if (MatchScreen.matchControl.getRole() == 0 && !MatchScreen.easyMode && keyCode != 8 && keyCode != 21 && keyCode != 27) {
							MatchScreen.matchControl.handleKey(keyCode);
						}
						// With role 1 the key drives the shot instead, unless the score panel is
						// up.
						if (MatchScreen.matchControl.getRole() == 1 && !Globals.showScore) {
							MatchScreen.matchControl.shot.onKey(keyCode);
						}
						// Key 29 toggles the score panel only when input.chasePanelKey allows it.
						// The same check ends modes 1, 3, 4, 5 and 6.
						if (keyCode == 29 && MatchScreen.matchControl.input.chasePanelKey) {
							Globals.showScore = !Globals.showScore;
						}
						break;
					case 3:
						if (MatchScreen.matchControl.getRole() == 0 && !MatchScreen.easyMode && keyCode != 8 && keyCode != 21 && keyCode != 27) {
							MatchScreen.matchControl.handleKey(keyCode);
						}
						// For role 1, keys 8, 21 and 27 stop the pace meter by entering mode 4 at
						// once, before stepTimer runs out.
						switch (keyCode) {
							case 8:
							case 21:
							case 27:
								if (MatchScreen.matchControl.getRole() == 1 && !Globals.showScore) {
									setState(4);
								}
								break;
							default:
								break;
						}
						if (keyCode == 29 && MatchScreen.matchControl.input.chasePanelKey) {
							Globals.showScore = !Globals.showScore;
						}
						break;
					case 4:
						if (MatchScreen.matchControl.getRole() == 0 && !MatchScreen.easyMode && keyCode != 8 && keyCode != 21 && keyCode != 27) {
							MatchScreen.matchControl.handleKey(keyCode);
						}
						switch (keyCode) {
							case 8:
							case 21:
							case 27:
								// The same keys stop the length meter by entering mode 5. A run
								// prompt is also dismissed, for either role.
								if (MatchScreen.matchControl.getRole() == 1 && !Globals.showScore) {
									setState(5);
								}
								if (canvas.runPrompt) {
									canvas.runPrompt = false;
								}
								break;
							default:
								break;
						}
						if (keyCode == 29 && MatchScreen.matchControl.input.chasePanelKey) {
							Globals.showScore = !Globals.showScore;
						}
						break;
					// Mode 5 passes every key to role 0 when easyMode is off, including 8, 21 and
					// 27, which modes 1, 3 and 4 hold back.
					case 5:
						if (MatchScreen.matchControl.getRole() == 0 && !MatchScreen.easyMode) {
							MatchScreen.matchControl.handleKey(keyCode);
						}
						if (keyCode == 29 && MatchScreen.matchControl.input.chasePanelKey) {
							Globals.showScore = !Globals.showScore;
						}
						break;
					case 6:
						// Keys 8 and 21 start a run only in the wide view, at stage 0, with no
						// score panel up.
						if (!canvas.pitchView) {
							switch (keyCode) {
								case 8:
								case 21:
									if (MatchScreen.matchControl.stage == 0 && !canvas.pitchView && !Globals.showScore) {
										MatchScreen.matchControl.startRun();
										canvas.runPrompt = false;
									}
									break;
								default:
									break;
							}
						}

						// With easyMode set, only keys 21 and 8 reach onKey.
						if (MatchScreen.easyMode && (keyCode == 21 || keyCode == 8)) {
							if (!Globals.showScore) {
								MatchScreen.matchControl.onKey(keyCode);
							}
						} else if (!MatchScreen.easyMode && !Globals.showScore) {
							MatchScreen.matchControl.onKey(keyCode);
						}

						if (keyCode == 29 && MatchScreen.matchControl.input.chasePanelKey) {
							Globals.showScore = !Globals.showScore;
						}
						break;
					// Keys 8, 21 and 27 close the result message. Flag 0x1000 ends the match and
					// sets canvas inactive. In playMode 2, a result of 2 opens menu 33 or 32 and
					// any other result opens menu 30. Every other playMode opens menu 2.
					case 8:
						switch (keyCode) {
							case 8:
							case 21:
							case 27:
								canvas.clearMessage();
								if (MatchScreen.matchControl.input.hasFlag(0x1000)) {
									canvas.isActive = false;
									if (Globals.playMode == 2) {
										if (MatchScreen.matchControl.input.result == 2) {
											if (Ticker.value == 19) {
												Ticker.finished = true;
												Globals.saveData.flush();
												canvas.setMenu(33, true);
											} else {
												// Unlocks the next level: Ticker.count becomes at least
												// Ticker.value plus 1, and value stops at 19. Example:
												// value 5 with count 5 gives count 6 and
												// value 6. At value 19, a result of 2 opens menu 33
												// instead.
												if (Ticker.value >= Ticker.count) {
													Ticker.count = (byte) (Ticker.value + 1);
												}
												if (Ticker.value < 19) {
													Ticker.value++;
												}
												Globals.saveData.flush();
												canvas.setMenu(32, true);
											}
										} else {
											canvas.setMenu(30, true);
										}
									} else {
										canvas.setMenu(2, true);
									}
								} else if (MatchScreen.matchControl.input.hasFlag(0x400) || MatchScreen.matchControl.input.hasFlag(0x800)) {
									if (Globals.playMode != 2) {
										canvas.scoreboardSaved = false;
										canvas.isOverEnd = true;
										if (canvas.previousMenu != 27 && canvas.previousMenu != 28 && canvas.previousMenu != 29) {
											if (canvas.summaryPending) {
												canvas.summaryPending = false;
												canvas.isOverEnd = false;
												canvas.setMenu(20, true);
											} else if (MatchScreen.matchControl.getRole() == 1) {
												canvas.setMenu(23, true);
											} else {
												canvas.isOverEnd = false;
												canvas.setMenu(20, true);
											}
										} else {
											canvas.isOverEnd = false;
											canvas.setMenu(20, true);
										}
									} else {
										MatchScreen.clearOverFlags();
										setState(0);
									}
								} else {
									setState(0);
								}
								canvas.clearHighlight();
								break;
							default:
								break;
						}
						break;
					// Keys 1 and 18 and keys 6 and 24 notify the tutorial layout of a move. Key 29
					// leaves for mode 1 and asks update for its delay.
					case 10:
						switch (keyCode) {
							case 1:
							case 18:
								Globals.layout.notifyMove(1);
								break;
							case 6:
							case 24:
								Globals.layout.notifyMove(2);
								break;
							case 29:
								transitionState = 1;
								MatchScreen.delayRequested = true;
								break;
							default:
								break;
						}
						break;
					default:
						break;
				}

				// With debugMode on, keys 17 and 19 switch hasHighlight on and off in modes up to
				// 6.
				if (MatchScreen.gameMode <= 6 && Globals.debugMode) {
					if (keyCode == 17) {
						MatchScreen.hasHighlight = true;
					} else if (keyCode == 19) {
						MatchScreen.hasHighlight = false;
					}
				}
			}
		}

		// The held change runs after all key handling, so mode 10's switch has seen the key before
		// mode 1 is entered.
		if (transitionState != -1) {
			setState(transitionState);
		}
		MatchScreen.wasTouched = false;
	}

	/**
	 * The timer is ticked first unless input is locked. Then a board image is drawn for menu 8,
	 * the current mode runs its logic and drawing and may change mode, and the open menu or the
	 * soft keys are drawn last. On a locked frame, delta, elapsed and frameTime are 0 while the
	 * modes run. The late tick near the end serves only the menus.
	 */
	public final void update() {
		float delta = 0.0f;
		float elapsed = 0.0f;
		long frameTime = 0L;
		boolean stepped = false;

		if (!MatchScreen.inputLocked) {
			// With delayRequested set, the frame sleeps 1000 ms before the tick and another 1000
			// ms after it, and only then clears the flag.
			if (MatchScreen.delayRequested) {
				try {
					Thread.sleep(1000L);
				} catch (Exception ex) {
				}
			}

			Globals.timer.tick();
			elapsed = Globals.timer.getTotalSeconds();
			delta = Globals.timer.getElapsedSeconds();
			frameTime = Globals.timer.getElapsedMs();
			stepped = true;

			if (MatchScreen.delayRequested) {
				try {
					Thread.sleep(1000L);
				} catch (Exception ex) {
				}
				MatchScreen.delayRequested = false;
			}
		}

		// Over the pitch view, menu 8 draws the HUD board's first image at the left screen edge,
		// 10 above the y of the board's lane 0. A board at y 50 is drawn at y 40.
		if (canvas.pitchView && MatchScreen.currentMenu == 8) {
			int size = (int) MatchScreen.matchControl.hud.board.getPosition(0).y - 10;
			Screen.drawSprite(
					MatchScreen.matchControl.hud.board.images[0],
					0,
					size,
					0,
					0,
					MatchScreen.matchControl.hud.board.images[0].width,
					MatchScreen.matchControl.hud.board.images[0].height,
					0
			);
		}

		switch (MatchScreen.gameMode) {
			case 0:
				canvas.runPrompt = false;
				canvas.leftSoftKey = -1;
				canvas.rightSoftKey = -1;

				// && binds tighter than ||. The message is drawn either when no ball is in play
				// and the last mode was 10, or when a ball is in play and mode 10 is pending.
				if (!canvas.ballInPlay && canvas.lastGameMode == 10 || canvas.ballInPlay && canvas.pendingMode == 10) {
					canvas.drawMessage(delta, frameTime);
				} else {
					// pitchView picks scene 0 or scene 1, and the wide scene also clears the left
					// soft key. Mode 11 repeats this pairing.
					if (canvas.pitchView) {
						canvas.drawScene(0);
					} else {
						canvas.drawScene(1);
						canvas.clearLeftSoftKey();
					}
					canvas.drawFieldOverlay(frameTime);
				}

				// Unless a ball is in play, the score summary waits until the timer total reaches
				// 0.5.
				if (!canvas.ballInPlay && !(elapsed >= 0.5f)) {
					break;
				}

				canvas.drawScoreSummary();
				break;

			case 1:
				canvas.runPrompt = false;

				if (!Globals.showScore) {
					MatchScreen.matchControl.update(0, delta, frameTime);
					// The flasher is switched off when the count for the current input stage, 5 or
					// 1, is exactly 1.
					if (MatchScreen.matchControl.input.stage == 5) {
						if (MatchScreen.matchControl.input.flasher.getCount(5) == 1) {
							MatchScreen.matchControl.input.flasher.setActive(false);
						}
					} else if (MatchScreen.matchControl.input.stage == 1 && MatchScreen.matchControl.input.flasher.getCount(1) == 1) {
						MatchScreen.matchControl.input.flasher.setActive(false);
					}

					if (MatchScreen.matchControl.getRole() == 0 && !MatchScreen.inputLocked) {
						MatchScreen.matchControl.shot.glide();
					}
				}

				// The HUD update and render(0) run even while the score panel is up. Only
				// matchControl.update and the glide are held back.
				MatchScreen.matchControl.hud.update();
				MatchScreen.matchControl.render(0);

				// Role 1 animates the players twice: first with animationStep, then with step 0.
				if (MatchScreen.matchControl.getRole() == 1) {
					MatchScreen.animatePlayers(MatchScreen.animationStep);
					MatchScreen.animatePlayers(0);
				}

				canvas.drawFieldOverlay(frameTime);
				if (MatchScreen.matchControl.shot.isDone()) {
					setState(2);
				}
				break;

			// Lane 0 of bowlButtons advances only while input is unlocked but is drawn every
			// frame, and its finish moves play to mode 3. With the score panel up, neither happens
			// and the mode waits.
			case 2:
				MatchScreen.matchControl.update(0, delta, frameTime);
				MatchScreen.matchControl.hud.update();
				MatchScreen.matchControl.render(0);

				if (!Globals.showScore) {
					if (!MatchScreen.inputLocked) {
						canvas.bowlButtons.update(frameTime, 0);
					}

					canvas.bowlButtons.draw(0);
					canvas.bowlerView.update();

					if (canvas.bowlButtons.isFinished(0)) {
						setState(3);
					}
				}

				canvas.drawFieldOverlay(frameTime);
				break;

			case 3:
				MatchScreen.matchControl.update(0, delta, frameTime);
				MatchScreen.matchControl.hud.update();

				// Players animate with step 0 at stage 1, and with animationStep at stage 0
				// outside easyMode. Mode 4 uses the same pair.
				if (MatchScreen.matchControl.stage == 1) {
					MatchScreen.animatePlayers(0);
				} else if (MatchScreen.matchControl.stage == 0 && !MatchScreen.easyMode) {
					MatchScreen.animatePlayers(MatchScreen.animationStep);
				}

				MatchScreen.matchControl.render(0);

				if (!Globals.showScore) {
					if (!MatchScreen.inputLocked) {
						canvas.bowlButtons.update(frameTime, 1);
					}

					canvas.bowlButtons.draw(1);

					if (!MatchScreen.inputLocked) {
						if (canvas.bowlButtons.isFinished(1)) {
							canvas.paceStep++;
							int animType = Globals.eventHandler.groups[Globals.sideGroup(2, MatchScreen.matchControl.innings)]
									.items[Game.ballTypes.lanes[Game.ballTypes.laneIndex].index].rate;

							// paceStep cycles from 0 up to 4 minus the ball's rate. With rate 1
							// it runs 0, 1, 2, 3 and then wraps to 0.
							if (canvas.paceStep > 4 - animType) {
								canvas.paceStep = 0;
							}

							canvas.bowlButtons.setFrame(1, 0, canvas.bowlPos.x, canvas.bowlPos.y);
						}

						// The computer side stops once paceStep equals the speed drawn in
						// setState(3), and moves on 0.5 later. A human side moves on by key, or
						// when elapsed reaches stepTimer.
						if (canvas.bowlButtons.isVisible() && MatchScreen.matchControl.getRole() == 0 && canvas.paceStep == canvas.aim.speed) {
							canvas.stepTimer = elapsed + 0.5f;
							canvas.bowlButtons.setVisible(false);
						}

						if (elapsed >= canvas.stepTimer) {
							setState(4);
						}
					}

					canvas.bowlerView.update();
				}

				canvas.drawFieldOverlay(frameTime);
				break;

			case 4:
				MatchScreen.matchControl.update(0, delta, frameTime);
				MatchScreen.matchControl.hud.update();
				MatchScreen.matchControl.render(0);

				if (MatchScreen.matchControl.stage == 1) {
					MatchScreen.animatePlayers(0);
				}
				if (MatchScreen.matchControl.stage == 0 && !MatchScreen.easyMode) {
					MatchScreen.animatePlayers(MatchScreen.animationStep);
				}

				if (!Globals.showScore) {
					canvas.bowlButtons.update(frameTime, 2);
					canvas.bowlButtons.draw(2);
					canvas.drawPaceLength();

					if (!MatchScreen.inputLocked) {
						// Lane 2 loops back to frame 0 when it finishes. The length meter keeps
						// cycling until a key, role 0's heading match, or stepTimer ends mode 4.
						if (canvas.bowlButtons.isFinished(2)) {
							canvas.bowlButtons.setFrame(2, 0, canvas.bowlPos.x, canvas.bowlPos.y);
						}

						// For role 0 the meter stops when lane 2's current frame equals the
						// heading drawn in setState(4), and mode 5 follows 0.5 later.
						if (canvas.bowlButtons.isVisible() && MatchScreen.matchControl.getRole() == 0 && canvas.bowlButtons.currentFrame(2) == canvas.aim.heading) {
							canvas.stepTimer = elapsed + 0.5f;
							canvas.bowlButtons.setVisible(false);
						}

						if (elapsed >= canvas.stepTimer) {
							setState(5);
						}
					}

					// The bowler view updates only while the score panel is hidden, in modes 2, 3
					// and 4 alike.
					canvas.bowlerView.update();
				}

				canvas.drawFieldOverlay(frameTime);
				break;

			// Mode 5 only waits. Once no actor is active the flasher is switched on, and mode 6
			// starts when input reports done. Lane 2 is drawn but no longer updated, so it stays
			// on the chosen frame.
			case 5:
				MatchScreen.matchControl.update(0, delta, frameTime);
				MatchScreen.matchControl.hud.update();
				MatchScreen.matchControl.render(0);

				if (MatchScreen.matchControl.stage == 0 && !MatchScreen.easyMode) {
					MatchScreen.animatePlayers(MatchScreen.animationStep);
				}

				if (!Globals.showScore) {
					canvas.bowlButtons.draw(2);
					canvas.drawPaceLength();

					if (MatchScreen.matchControl.actors.activeCount() == 0) {
						MatchScreen.matchControl.input.flasher.setActive(true);
						if (MatchScreen.matchControl.input.isDone()) {
							setState(6);
						}
					}
				}

				canvas.drawFieldOverlay(frameTime);
				break;

			case 6: {
				// nextState holds the mode to enter. It is applied only after this frame's drawing
				// and ball recording.
				int nextState = -1;

				if (canvas.pitchView) {
					if (MatchScreen.matchControl.isRunning() && MatchScreen.matchControl.getState() != 7) {
						// Play starts when matchControl is ready to launch and either the score
						// area is touched or the camera has settled. pitchView then becomes false,
						// so the later branches draw the wide scene.
						if (MatchScreen.matchControl.isReadyToLaunch() && (Game.isTouched(canvas.scoreRect) || canvas.camera.isSettled())) {
							canvas.resetCamera();
							canvas.camera.moveTo(2, 2);
							canvas.pitchView = false;
							canvas.setBallInPlay();
							MatchScreen.matchControl.showPanel(3);
							MatchScreen.matchControl.showPanel(4);
							MatchScreen.matchControl.startPlay();
							MatchScreen.matchControl.buttonDown = true;
						}
					} else if ((Game.autoPlay || MatchScreen.matchControl.getState() == 7) && canvas.camera.isSettled()
							|| MatchScreen.matchControl.buttonEnabled && MatchScreen.matchControl.button.isPressed()) {
						if (!MatchScreen.matchControl.input.isBallFinished()) {
							MatchScreen.matchControl.input.finishBall();
						} else if (MatchScreen.matchControl.input.isDone()) {
							canvas.elapsedMs += frameTime;
							if (canvas.elapsedMs >= 2000L) {
								canvas.elapsedMs = 0L;
								nextState = 11;
							}
						}
					}
				}

				// The camera does not move while the score panel is up or input is locked.
				if (!Globals.showScore && !MatchScreen.inputLocked) {
					canvas.camera.update(delta);
				}

				if (canvas.pitchView) {
					if (MatchScreen.easyMode && MatchScreen.matchControl.getRole() == 0
							&& MatchScreen.matchControl.actors.activeCount() == 0 && MatchScreen.matchControl.input.pitchDone) {
						// Tolerance shrinks as the ball slows down
						float bounceLimit = 2.0f;
						if (Game.ballSpeed.getSpeed() < 5.0f) {
							bounceLimit = 0.5f;
						} else if (Game.ballSpeed.getSpeed() < 8.0f) {
							bounceLimit = 1.0f;
						}

						// Example: speed 6 gives bounceLimit 1.0, so position 10 against height
						// 9.5 gives 0.5 and turns showHitNow on. Once the height reaches 13 with
						// an average of 9, the delta of -3 meets -3.0 and turns it off.
						float heightDelta = MatchScreen.matchControl.pitchIndex.position - Game.ballSpeed.getHeight();
						if (heightDelta <= bounceLimit) {
							MatchScreen.showHitNow = true;
						}

						float finishLimit = 2.0f;
						int total = 0;
						// The average is taken over the statTable row of the team that bowls
						// first, with integer division: 8, 9 and 10 give 27 / 3 = 9 and a
						// finishLimit of 3.0.
						for (int i = GameMenu.statTable[Globals.bowlingFirst].length - 1; i >= 0; i--) {
							total += GameMenu.statTable[Globals.bowlingFirst][i];
						}

						// The statTable row for Globals.bowlingFirst must not be empty, or this division
						// throws ArithmeticException.
						int average = total / GameMenu.statTable[Globals.bowlingFirst].length;
						if (average >= 9) {
							finishLimit = 3.0f;
						} else if (average >= 7) {
							finishLimit = 2.5f;
						}

						if (heightDelta <= -finishLimit) {
							MatchScreen.showHitNow = false;
						}
					}

					if (!Globals.showScore) {
						MatchScreen.matchControl.update(0, delta, frameTime);
					}

					// While input is not touching, lane 2's button shifts by the HUD drift each
					// frame. While touching, it slides 4 to the left per frame as long as its x
					// plus its width is at least 0. A 30-wide button at x -20 moves to -24, while
					// one at x -31 stays.
					if (!MatchScreen.inputLocked) {
						if (!MatchScreen.matchControl.input.isTouching()) {
							Point buttonPos = canvas.bowlButtons.getPosition(2);
							buttonPos.add(MatchScreen.matchControl.hud.drift);
							canvas.bowlButtons.setPosition(2, buttonPos);
						} else {
							Rect entity = canvas.bowlButtons.getFrameRect(2, canvas.bowlButtons.currentFrame(2));
							Point buttonPos = canvas.bowlButtons.getPosition(2);
							if (buttonPos.x + entity.width >= 0) {
								buttonPos.x -= 4;
								canvas.bowlButtons.setPosition(2, buttonPos);
							}
						}
					}

					canvas.drawScene(0);
					if (MatchScreen.matchControl.stage == 0 && canvas.pitchView) {
						if (MatchScreen.easyMode) {
							MatchScreen.animatePlayers(0);
						} else {
							MatchScreen.animatePlayers(MatchScreen.animationStep);
						}
					}

					// While showHitNow holds, message 97 is drawn in black at x 0 and half the
					// screen height.
					if (MatchScreen.showHitNow) {
						Globals.setColoredText(Globals.text, 0, 0xff000000);
						Globals.text.draw(0, Globals.screenHeight >> 1, Globals.messages[97].getBytes(), 32);
					}
				} else {
					// In the wide view showHitNow is forced off, the HUD drift is cleared, and
					// matchControl is updated with first argument 1. A finished ball moves play to
					// mode 7.
					MatchScreen.showHitNow = false;
					if (!Globals.showScore) {
						canvas.clearHudDrift();
						MatchScreen.matchControl.update(1, delta, frameTime);
					}
					canvas.drawScene(1);

					if (MatchScreen.matchControl.input.isBallFinished()) {
						nextState = 7;
					}
				}

				canvas.drawFieldOverlay(frameTime);

				// On each frame where input reports the ball finished, the ball is recorded with
				// the before and after totals and strikers. Pending input is then cleared, and the
				// ball is credited from the after total and both strikers.
				if (MatchScreen.matchControl.input.isBallFinished()) {
					MatchScreen.playerGroup.recordBall(
							MatchScreen.matchControl.input.totalBefore,
							MatchScreen.matchControl.input.totalAfter,
							MatchScreen.matchControl.input.strikerBefore,
							MatchScreen.matchControl.input.strikerAfter
					);
					MatchScreen.matchControl.input.clearPending();
					MatchScreen.playerGroup.creditBall(
							MatchScreen.matchControl.input.totalAfter,
							MatchScreen.matchControl.input.strikerBefore,
							MatchScreen.matchControl.input.strikerAfter
					);
				}

				// Once input.pitchDone is set, the score panel is drawn in either view.
				if (MatchScreen.matchControl.input.pitchDone) {
					canvas.drawScorePanel();
				}

				if (nextState != -1) {
					setState(nextState);
				}

				// A blinking caption appears while a run prompt, free hit, wide or no-ball is
				// pending. Without a run prompt, free hit wins over no-ball and no-ball over wide.
				// Any caption other than "Tap to run" is placed at x equal to the width of W
				// instead of being centred.
				if (canvas.runPrompt || MatchScreen.matchControl.input.freeHit || MatchScreen.matchControl.input.wide || MatchScreen.matchControl.input.noBall) {
					canvas.totalTime += frameTime;
					String message = "Tap to run";
					int letterWidth;
					// The chained assignment makes the default y the width of W, so a W that is 8
					// wide puts the caption at y 8. A batting user team moves it to the bat
					// image's height, and the wide view moves it to 5.
					int textY = letterWidth = Globals.text.measureWidth("W".getBytes(), MatchScreen.activeFont);
					int textLength = Globals.text.measureWidth(message.getBytes(), MatchScreen.activeFont);
					// >> binds looser than -, so this is half of the free width: a screen of 240
					// and a caption of 100 give 70.
					int textX = Globals.screenWidth - textLength >> 1;

					if (MatchScreen.matchControl.input.batSide == Globals.userTeam) {
						textY = canvas.batImage.height;
					}
					if (!canvas.pitchView) {
						textY = 5;
					}
					if (!canvas.runPrompt) {
						if (MatchScreen.matchControl.input.freeHit) {
							message = Globals.messages[123];
						} else if (MatchScreen.matchControl.input.noBall) {
							message = Globals.messages[114];
						} else if (MatchScreen.matchControl.input.wide) {
							message = Globals.messages[115];
						}
					}
					if (!message.equalsIgnoreCase("Tap to run")) {
						textX = letterWidth;
						textLength = Globals.text.measureWidth(message.getBytes(), MatchScreen.activeFont);
					}

					// Blinks: shown for 300 ms of every 500 ms
					if (canvas.totalTime <= 300L) {
						if (!canvas.pitchView && !canvas.runPrompt) {
							// In the wide view without a run prompt the caption is skipped. This
							// break also leaves case 6 before resetAll for this frame.
							break;
						}
						Globals.setColoredText(Globals.text, MatchScreen.activeFont, -1);
						Globals.screen.fillRect(textX - 2, textY - 2, textLength + 4, Globals.text.getLineHeight() + 4, 0xff000000, true);
						Globals.text.draw(textX, textY, message.getBytes(), 8);
					} else if (canvas.totalTime >= 500L) {
						canvas.totalTime = 0L;
					}
				}

				canvas.resetAll();
				break;
			}

			// Mode 7 acts only in the wide view. Its first frame shows the menu buttons, saves
			// selectPos into Game.savedPos, takes the selected button's position and moves that
			// button to mid screen. A 240 by 320 screen and a 60 by 40 button give x 150 and y
			// 140.
			case 7:
				canvas.runPrompt = false;
				if (!canvas.pitchView) {
					if (!canvas.menuButtons.isVisible()) {
						canvas.menuButtons.setVisible(true);
						Game.savedPos.copyFrom(canvas.selectPos);
						canvas.selectPos.set(canvas.menuButtons.getPosition(canvas.selectedButton));
						int menuWidth = canvas.menuButtons.getBounds(canvas.selectedButton).width;
						int menuHeight = canvas.menuButtons.getBounds(canvas.selectedButton).height;
						canvas.menuButtons.moveTo(canvas.selectedButton, (Globals.screenWidth >> 1) + (menuWidth >> 1), Globals.screenHeight - menuHeight >> 1);
					}

					MatchScreen.matchControl.update(1, delta, frameTime);
					canvas.drawOutfield();
					MatchScreen.matchControl.render(1);
					if (!MatchScreen.inputLocked) {
						canvas.drawFieldOverlay(frameTime);
					}

					if (canvas.menuButtons.isVisible()) {
						if (!MatchScreen.inputLocked) {
							canvas.menuButtons.update(frameTime, canvas.selectedButton);
						}

						// When the selected button finishes it is hidden and disabled, mode 11 is
						// entered, and resultShown is set after that call returns.
						if (canvas.menuButtons.isFinished(canvas.selectedButton)) {
							canvas.menuButtons.setVisible(false);
							canvas.menuButtons.setEnabled(false);
							setState(11);
							canvas.resultShown = true;
						}

						canvas.menuButtons.draw(canvas.selectedButton);
						if (!MatchScreen.matchControl.input.hasFlag(0x100)) {
						}
					}
				}
				break;

			// totalTime keeps gathering frame time here, and the result message is drawn centred
			// over whichever view is current.
			case 8:
				canvas.runPrompt = false;
				canvas.totalTime += frameTime;

				if (canvas.pitchView) {
					MatchScreen.matchControl.hud.update();
					MatchScreen.matchControl.render(0);
				} else {
					canvas.drawOutfield();
					MatchScreen.matchControl.render(1);
				}

				canvas.drawFieldOverlay(frameTime);
				canvas.drawCentredMessage();
				canvas.clearLeftSoftKey();
				break;

			// Mode 10 draws the tutorial message in font 1 and advances the demo by frameTime.
			// Only key 29 leaves it.
			case 10:
				Globals.setColoredText(Globals.text, 1, -1);
				canvas.drawMessage(delta, frameTime);
				canvas.playDemo(frameTime);
				break;

			case 11:
				if (canvas.pitchView) {
					canvas.drawScene(0);
				} else {
					canvas.drawScene(1);
					canvas.clearLeftSoftKey();
				}
				canvas.drawFieldOverlay(frameTime);

				// In playMode 2 no milestone panel is shown. Mode 8 follows when there is neither
				// a milestone batsman nor pending input, and menu 21 opens otherwise.
				if (Globals.playMode == 2) {
					if (!MatchScreen.inputLocked) {
						if (canvas.milestoneBatsman == -1 && !MatchScreen.matchControl.input.hasInput()) {
							setState(8);
							break;
						}
						canvas.setMenu(21, true);
					}
					break;
				}

				if (canvas.milestone != -1) {
					if (!MatchScreen.inputLocked) {
						// The panel animates only while input is unlocked, but it is drawn,
						// enabled and shown on every frame.
						canvas.scoreBoard.update(frameTime, canvas.milestone);
					}

					canvas.scoreBoard.draw(canvas.milestone);
					canvas.scoreBoard.setEnabled(true);
					canvas.scoreBoard.setVisible(true);

					boolean advance = false;
					// Two panels can be shown in turn. When the milestone panel finishes and
					// nextMilestone is set, milestone is reused as the index of the runs panel and
					// nextMilestone is cleared. The next finish then advances.
					if (canvas.scoreBoard.isFinished(canvas.milestone)) {
						if (canvas.nextMilestone != -1) {
							canvas.milestone = canvas.nextMilestone;
							canvas.nextMilestone = -1;
							canvas.showMilestone(canvas.milestone);
						} else {
							advance = true;
						}
					}

					// After the last panel the playMode 2 choice applies again: mode 8 with no
					// batsman and no input, and menu 21 otherwise.
					if (!MatchScreen.inputLocked && advance) {
						if (canvas.milestoneBatsman == -1 && !MatchScreen.matchControl.input.hasInput()) {
							setState(8);
							break;
						}
						canvas.setMenu(21, true);
					}
				}
				break;

			default:
				break;
		}

		// A locked frame with a menu open ticks the timer here instead, so the menus still get
		// delta and frameTime.
		if (!stepped && MatchScreen.inputLocked && MatchScreen.currentMenu != -1) {
			Globals.timer.tick();
			delta = Globals.timer.getElapsedSeconds();
			frameTime = Globals.timer.getElapsedMs();
		}

		if (MatchScreen.currentMenu != -1) {
			// Menus 15 and 16 draw the toss screen, and each other menu is drawn by its own branch
			// below.
			if (MatchScreen.currentMenu != 15 && MatchScreen.currentMenu != 16) {
				if (MatchScreen.currentMenu == 17) {
					canvas.drawChallengeIntro(delta, frameTime);
					if (Globals.playMode == 2) {
						Globals.ticker.setUpLevel();
					}
				} else if (MatchScreen.currentMenu == 18) {
					Globals.drawHeaderFooter();
					Globals.setColoredText(Globals.text, ItemList.fontSize, -1);
					Globals.text.draw(
							ItemList.titleX,
							Globals.headerImage.height + (ItemList.iconBar.getHeight() - Globals.text.getLineHeight(ItemList.fontSize) >> 1),
							Globals.messages[77].getBytes(),
							8
					);
					Globals.drawSoftKeys(2, -1);
					canvas.drawOverNumbers();
				} else if (MatchScreen.currentMenu == 19) {
					canvas.drawBatterScores();
				} else if (MatchScreen.currentMenu == 14) {
					canvas.drawOutfield();
					canvas.drawBatterBox(frameTime);
				} else if (MatchScreen.currentMenu == 10) {
					// Menu 10 closes itself and calls MatchScreen.resetState once the timer total
					// reaches 0.5.
					if (Globals.timer.getTotalSeconds() >= 0.5f) {
						MatchScreen.currentMenu = -1;
						canvas.previousMenu = -1;
						MatchScreen.resetState();
					}
				} else if (MatchScreen.currentMenu == 2) {
					canvas.drawBowlerScores();
				} else if (MatchScreen.currentMenu == 3) {
					canvas.drawFieldScores();
				} else if (MatchScreen.currentMenu == 4) {
					canvas.drawExtrasScores();
				} else {
					if ((MatchScreen.currentMenu == 12 || MatchScreen.currentMenu == 13) && Globals.muted) {
						canvas.drawOutfield();
					}

					// menuY sits above the sprites area by the icon bar's height, one line of the
					// item font and 2 more. Only menu 21 draws the icon bar there.
					int menuY = MatchScreen.sprites.copyArea().y - ItemList.iconBar.height - Globals.text.getLineHeight(ItemList.fontSize) - 2;
					if (MatchScreen.currentMenu == 21) {
						Screen.drawSprite(ItemList.iconBar, 0, menuY, 0, 0, Globals.headerImage.width, Globals.headerImage.height, 0);
					}

					MatchScreen.sprites.draw(MatchScreen.currentMenu, false);
					if (MatchScreen.currentMenu == 5) {
						Rect sprBounds = MatchScreen.sprites.copyArea();
						// Again >> applies to the whole difference. The overlay is centred across
						// the screen and within the sprites area, then moved down by 1.
						MatchScreen.setOverlayPos(Globals.screenWidth - MatchScreen.matchControl.statusText.getWidth() >> 1,
								sprBounds.y + (MatchScreen.sprites.area.height - MatchScreen.matchControl.statusText.getHeight() >> 1) + 1);
					} else if (MatchScreen.currentMenu == 21) {
						canvas.drawMilestonePanel(frameTime);
					}
				}
			} else {
				if (canvas.buttonsShown) {
					canvas.fieldButtons.update(frameTime, 0);
				}

				// Once lane 0 finishes, lane buttonA animates when the user won the toss, and lane
				// buttonB otherwise.
				if (canvas.fieldButtons.isFinished(0)) {
					if (canvas.wonToss) {
						canvas.fieldButtons.update(frameTime, canvas.buttonA);
					} else {
						canvas.fieldButtons.update(frameTime, canvas.buttonB);
					}
				}

				canvas.drawToss();
			}
		} else if (MatchScreen.gameMode != 0) {
			// Outside menus, and in any mode but 0 and 10, a one-byte back label is drawn in the
			// bottom left corner when no left soft key is set. The right soft key becomes 6 while
			// the score panel is up.
			if (canvas.leftSoftKey == -1 && MatchScreen.gameMode != 10) {
				Rect backBounds = new Rect();
				byte[] backLabel = new byte[1];
				backLabel[0] = -78;
				backBounds.set(
						0,
						Globals.screenHeight - Globals.getSoftKeyHeight() + 2,
						Globals.text.measureWidth(backLabel, 0) + Globals.text.getLineHeight(),
						Globals.getSoftKeyHeight()
				);
				Globals.setColoredText(Globals.text, 0, -1);
				Globals.text.draw(Globals.text.getLineHeight() >> 1, Globals.screenHeight - Globals.text.getLineHeight(), backLabel, 8);
				if (Globals.showScore) {
					canvas.rightSoftKey = 6;
				} else {
					canvas.rightSoftKey = -1;
				}
			}

			if (MatchScreen.currentMenu == 3 || MatchScreen.currentMenu == 2 || MatchScreen.currentMenu == 4) {
				canvas.leftSoftKey = -1;
				canvas.rightSoftKey = 6;
			}
			Globals.drawSoftKeys(canvas.leftSoftKey, canvas.rightSoftKey);
		}

		// Once saved, menu 20 follows its link on its own once 2.0 has elapsed.
		if (MatchScreen.currentMenu == 20 && canvas.scoreboardSaved) {
			if (Globals.timer.getTotalSeconds() >= 2.0f && MatchScreen.sprites.hasNextMenu(MatchScreen.currentMenu)) {
				int linkedMenu = MatchScreen.sprites.getNextMenu(MatchScreen.currentMenu);
				canvas.setMenu(linkedMenu, linkedMenu != MatchScreen.currentMenu);
			}
		} else if (MatchScreen.currentMenu == 15 && canvas.fieldButtons.isFinished(0) && MatchScreen.sprites.hasNextMenu(MatchScreen.currentMenu)) {
			int linkedMenu = MatchScreen.sprites.getNextMenu(MatchScreen.currentMenu);
			canvas.setMenu(linkedMenu, linkedMenu != MatchScreen.currentMenu);
		}

		// Menu 23 empties ScoreBoard.events on every frame. With isOverEnd cleared it shows only
		// right soft key 6 and returns, and with isOverEnd set it shows left soft key 2.
		if (MatchScreen.currentMenu == 23) {
			ScoreBoard.events.removeAllElements();
			if (!canvas.isOverEnd) {
				Globals.drawSoftKeys(-1, 6);
				return;
			}
			Globals.drawSoftKeys(2, -1);
		}
	}
}
