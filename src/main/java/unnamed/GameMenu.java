/*
 * Drives the menu screen: showMenu builds one numbered page at a time into menuStruct and a set of
 * touch buttons, and the input methods then change that page's selection or move to another page.
 * Key and button codes go to onKeyAction. Selects go to selectItem, which runs the page's action
 * and then follows the row's next-menu link. Touch indexes go through setMenuValue. paintMenu
 * draws the current page each frame, with extra drawing for menus 8, 9, 10, 12, 13 and 14. The
 * static currentMenu and the Globals fields it writes (playMode, userTeam, opponentTeam, overs,
 * the label ids) are the state these methods share. initMenu(false) must run before anything is
 * drawn, since it builds the structure and the main menu and creates the four tab bitmaps;
 * releaseMenu frees the bitmaps again.
 */
package unnamed;

import Default.CricketMidlet;

/**
 * Represents the menu screen state of the application.
 *
 * <p>This class manages all menu interactions including:
 * <ul>
 *   <li>Main menu display and navigation</li>
 *   <li>Options and text pages</li>
 *   <li>Game mode selection</li>
 *   <li>Team selection (home team / opponent)</li>
 *   <li>Challenge selection and match settings</li>
 * </ul>
 *
 * <p>The menu system uses a state machine with numbered menu IDs.
 * Each menu ID corresponds to a specific screen or submenu.
 */
public final class GameMenu extends StageScreen {

    /** Shared globals object of the screen. */
    private Globals canvas;

    /** Current menu ID being displayed. 0 = main menu, 14 = loading screen, etc. */
    private static int currentMenu;

    /** Menu list structure managing all menu items. */
    private ItemList menuStruct;

    // ========================================================================
    // INSTANCE VARIABLES - Sprites
    // ========================================================================

    private Bitmap backgroundSprite;
    /**
     * Drawn twice in the team strip as its left and right arrows; its width and height set the
     * arrow slots.
     */
    private Bitmap cursorSprite;
    /**
     * Sheet of nine small labels drawn under the strip icons; each frame is width / 9 wide and is
     * picked by team index.
     */
    private Bitmap arrowSprite;
    /**
     * Drawn at the left end of the team strip; its height is the strip's height and its width
     * places the left arrow.
     */
    private Bitmap panelSprite;
    /**
     * Frame drawn centred over the large logo of the selected team.
     */
    private Bitmap highlightSprite;

    /** Selected index used when drawing the team strip. */
    private int lastIndex = -1;

    /** Label ids of the cells of the team list. */
    private int[] labelPointers;

    /** Set when sound was switched on and the menu track still has to be started. */
    private boolean pendingSound;

    /**
     * Left tab drawn at the bottom of the team pages. It also sizes the arrow icons on menus 9, 12
     * and 13.
     */
    private Bitmap leftTabSprite;
    /**
     * Right tab, the mirror of leftTabSprite; its height fixes the y of both bottom tabs in
     * drawBatterPanel.
     */
    private Bitmap rightTabSprite;
    /**
     * Drawn at the bottom left on menu 13. Its size is also the source rectangle for both
     * team-page tabs and for tabSpriteAlt.
     */
    private Bitmap tabSprite;
    /**
     * Drawn at the bottom right on menu 13 with tabSprite's width and height.
     */
    private Bitmap tabSpriteAlt;

    /** Last keys pressed on menu 3, compared against a key sequence. */
    private int[] menuHistory;
    /**
     * Read only by menu 8's painting, where half of it (5) gives the five teams of the left
     * column.
     */
    private int columnCount;
    /**
     * Read only by menu 8's painting: half of it (4) is both the first row and the row count of
     * the right column.
     */
    private int rowCount;

    /**
     * Team stat ratings table.
     * <p>Layout: 14 teams (rows) x 5 stats (columns)
     */
    public static int[][] statTable = {
        {9, 8, 9, 8, 9},
        {7, 6, 5, 7, 7},
        {6, 6, 7, 5, 8},
        {8, 8, 7, 8, 8},
        {4, 5, 4, 5, 5},
        {6, 5, 4, 6, 6},
        {3, 2, 2, 3, 5},
        {8, 7, 7, 9, 7},
        {7, 8, 9, 7, 9},
        {7, 7, 8, 8, 8},
        {5, 5, 6, 6, 7},
        {5, 6, 5, 6, 6},
        {4, 5, 5, 4, 7},
        {3, 3, 4, 3, 7}
    };

    /** Whether the home team name blinks. */
    private boolean highlightVisible;

    /** Whether the opponent team name blinks. */
    private boolean flashPending;

    /** Blink animation counter, wraps back to 0 after 50. */
    private int blinkCounter;

    /**
     * Creates a new GameMenu instance and initializes default state.
     */
    public GameMenu() {
        // Four slots, one per key of the sequence checked on menu 3; all start at 0, so four keys
        // are needed before a match is possible.
        menuHistory = new int[4];
        columnCount = 10;
        rowCount = 8;
        highlightVisible = false;
        flashPending = false;
        blinkCounter = 0;
        // TransitionOptions fields are static, so each new GameMenu sets them again for every
        // screen that reads them.
        TransitionOptions.durationMs = 30L;
        TransitionOptions.fadeIn = true;
        // canvas is taken once from StageScreen.model; every sound start and stop below goes
        // through canvas.sound.
        canvas = StageScreen.model;
        menuStruct = new ItemList();
        // initMenu copies Globals.startMenu into the main menu's selection, so a fresh menu opens
        // with row 0 highlighted.
        Globals.startMenu = 0;
        // Only these five bitmaps are created here. The four tab bitmaps are created in
        // initMenu(false), so loading or drawing them before that call would dereference null.
        backgroundSprite = new Bitmap();
        panelSprite = new Bitmap();
        highlightSprite = new Bitmap();
        cursorSprite = new Bitmap();
        arrowSprite = new Bitmap();
        // Stays null until a team page calls refreshLabels; drawBatterPanel indexes it, so it is
        // only painted on menus 9 and 12 after they are built.
        labelPointers = null;
        pendingSound = false;
        TransitionOptions.gap = 20;
    }

    /**
     * Releases the menu structure.
     */
    public final void updateMenu() {
        // Only clears the rows through clearAll; the bitmaps stay loaded until releaseMenu.
        menuStruct.clearAll();
    }

    /**
     * Refreshes the label pointer array from the menu structure.
     */
    private void refreshLabels() {
        // The old array is dropped and the new one comes straight from getCellIndexes, so it
        // matches the cells just set by setItems on menu 9 or 12.
        if (labelPointers != null) {
            labelPointers = null;
        }
        // drawBatterPanel subtracts 152 from these entries to pick logo and label frames, so the
        // team pages call this after setItems.
        labelPointers = menuStruct.getCellIndexes();
    }

    /**
     * Sets up the menu screen for displaying text content.
     * @param text The byte array of text to display
     * @param centered Whether to center the text alignment
     * @param lines Maximum number of lines to display
     */
    private void sendBytes(final byte[] text, final boolean centered,
                           final int lines) {
        // The shared Globals.paint and Globals.theme are changed in place, so fields not
        // set here keep values from earlier calls.
        Globals.layout.text.copyStyle(Globals.paint);
        // Start from the text's current style and override only font, colour and background with
        // the list's current font style and colours.
        Globals.paint.fontIndex = ItemList.fontStyle;
        Globals.paint.color = menuStruct.borderColor;
        Globals.paint.backgroundColor = menuStruct.bgColor;
        Globals.layout.text.setStyle(Globals.paint);
        // The theme is copied out of the layout, edited and written back by setTheme, so the theme
        // fields not changed below keep the layout's values.
        Globals.layout.copyThemeTo(Globals.theme);
        Globals.theme.maxLines = lines;
        // Centred pages use alignment 6 with scrollStart -1; left pages use alignment 0 with
        // scrollStart 0. Both use scrollEnd 0 and no bold or italic.
        if (centered) {
            Globals.theme.alignment = 6;
            Globals.theme.scrollStart = -1;
            Globals.theme.scrollEnd = 0;
        } else {
            Globals.theme.scrollStart = 0;
            Globals.theme.scrollEnd = 0;
            Globals.theme.alignment = 0;
        }
        Globals.theme.bold = false;
        Globals.theme.italic = false;
        Globals.layout.setTheme(Globals.theme);
        Globals.layout.showText(text);
    }

    /**
     * Displays the specified menu screen based on the menu ID. Some menus
     * forward to another menu instead of building their own page.
     *
     * @param menuMode The ID of the menu to show, -1 for the main menu.
     * @param initializeOnly Whether the menu's row selection is reset first.
     */
    private void showMenu(int menuMode, boolean initializeOnly) {
        // The loop lets a case send the request to another page: it sets menuMode, and usually
        // initializeOnly, then continues, and the shared setup runs again for that page. Every way
        // out of the switch ends in the return after it. Example: menu 9 with continueGame set
        // goes on to 14 with initializeOnly false.
        while (true) {
            // A request for -1 becomes the main menu with its selection cleared.
            if (menuMode == -1) {
                menuMode = 0;
                currentMenu = 0;
                initializeOnly = true;
            }
            // currentMenu is set before any page code runs, so nested showMenu calls and later
            // input handling see the page being built.
            currentMenu = menuMode;
            Globals.applyDefaultStyle(Globals.text);
            Globals.applyLayoutStyle(Globals.layout);
            // Shared reset for every page: seven columns, mode 0, font style 0 and default
            // colours; the team pages switch to mode 1 afterwards.
            menuStruct.layoutColumns(7);
            menuStruct.setMode(0);
            ItemList.setFontStyle((byte) 0);
            menuStruct.resetColors();
            if (initializeOnly) {
                // Without initializeOnly the row keeps its old selection. The team pages rely on
                // this to read the highlighted team back when they reopen.
                menuStruct.rows[menuMode].clear();
            }
            // Text pages use the text panel, list menus the column layout
            if (menuMode != 2 && menuMode != 3 && menuMode != 7) {
                menuStruct.layoutRows(6);
            } else {
                menuStruct.setFrame(Globals.drawArea);
            }
            // The blink state starts again on each page, so the next panel frame starts from
            // counter 0.
            highlightVisible = false;
            flashPending = false;
            blinkCounter = 0;
            // Leaving the main menu stops its track and clears SoundManager.currentChannel; case 0
            // restarts the track when sound is on.
            if (menuMode != 0) {
                canvas.sound.stopChannel();
                SoundManager.currentChannel = -1;
            }
            switch (menuMode) {

                // The menu track is restarted only when sound is on. The channel is stopped first,
                // then channel 0 is played.
                case 0: {
                    if (SoundManager.soundEnabled) {
                        canvas.sound.stopChannel();
                        canvas.sound.playChannel((byte) 0);
                    }
                    // Seven items, matched by position with seven icon ids; their count sizes the
                    // rows and the touch buttons below.
                    int[] menuItems = {14, 31, 50, 15, 16, 17, 18};
                    int[] iconIds = {6, 6, 10, 5, 2, 3, 4};
                    int itemCount = menuItems.length;

                    menuStruct.layoutRows(itemCount);
                    // No game mode is kept on the main menu; selectItem sets 0, 1 or 2 when a mode
                    // item is chosen.
                    Globals.playMode = -1;
                    menuStruct.setRow(menuMode, menuItems, iconIds, 54, -1, itemCount,
                                      -1, -1, -1, -1);
                    menuStruct.setItems(menuMode, menuItems, itemCount);
                    menuStruct.setMinTop(menuStruct.copyArea().height);
                    // labelY falls back to the header height only when it is still 0.
                    if (ItemList.labelY == 0) {
                        ItemList.labelY = Globals.headerImage.height;
                    }
                    clearButtons();

                    // One touch button per row, placed at that row's y and sized like the
                    // highlight image, with code 27. A touch then reaches setMenuValue and the
                    // select branch with its row index.
                    for (int k = 0; k < itemCount; k++) {
                        addButton(k, 0, (int) menuStruct.rowBounds[k].y,
                                  ItemList.highlightImage.width, ItemList.highlightImage.height, 27);
                    }
                    // With seven rows the row buttons are 0 to 6. Index 7 becomes the right half
                    // of the bottom 50 px with code 29 (back), index 8 the left half with code 21
                    // (select), and buttonCount ends at 9.
                    buttonCount = itemCount;
                    addButton(buttonCount, Globals.screenWidth >> 1,
                              Globals.screenHeight - 50, Globals.screenWidth >> 1, 50, 29);
                    buttonCount++;
                    addButton(buttonCount, 0, Globals.screenHeight - 50,
                              Globals.screenWidth >> 1, 50, 21);
                    buttonCount++;
                    return;
                }

                case 2: {
                    // The menu text lines are loaded on first need and then kept; menu 7 reuses
                    // the same array. countLines sizes the array before loadTextLines fills it.
                    if (Globals.menuTexts == null) {
                        Globals.menuTexts = new String[Globals.countLines(39939)];
                        Globals.loadTextLines(39939, Globals.menuTexts);
                    }
                    byte[] textBytes = Globals.menuTexts[1].getBytes();
                    sendBytes(textBytes, true, 136);
                    Globals.layout.showText(textBytes);
                    // A text page passes null items and a count of 0, so the list has no
                    // selectable rows.
                    menuStruct.setRow(menuMode, null, null, 57, -2, 0, -1, 0, -1, 6);
                    clearButtons();
                    buttonCount = 0;
                    // Two half-width buttons 70 px above the bottom with codes 1 and 6, which
                    // reach the same onKeyAction branches as those key codes. A 120 by 40 back
                    // button with code 29 sits at the bottom right.
                    addButton(buttonCount, 0, Globals.screenHeight - 70,
                              Globals.screenWidth >> 1, 35, 1);
                    buttonCount++;
                    addButton(buttonCount, Globals.screenWidth >> 1,
                              Globals.screenHeight - 70, Globals.screenWidth >> 1, 35, 6);
                    buttonCount++;
                    addButton(buttonCount, Globals.screenWidth - 120,
                              Globals.screenHeight - 40, 120, 40, 29);
                    buttonCount++;
                    return;
                }

                case 3: {
                    if (Globals.aboutTexts == null) {
                        Globals.aboutTexts = new String[Globals.countLines(39936)];
                        Globals.loadTextLines(39936, Globals.aboutTexts);
                    }
                    byte[] textBytes = new StringBuffer(String.valueOf(
                                                            Globals.aboutTexts[1])).append(
                                           canvas.version).append(
                                           Globals.aboutTexts[2]).toString().getBytes();
                    sendBytes(textBytes, true, 136);
                    Globals.layout.showText(textBytes);
                    menuStruct.setRow(menuMode, null, null, 58, -2, 0, -1, 0, -1, 6);
                    // aboutTexts is dropped right after use, so every visit to menu 3 reads the
                    // lines again.
                    Globals.aboutTexts = null;
                    clearButtons();
                    buttonCount = 0;
                    addButton(buttonCount, 0, Globals.screenHeight - 70,
                              Globals.screenWidth >> 1, 35, 1);
                    buttonCount++;
                    addButton(buttonCount, Globals.screenWidth >> 1,
                              Globals.screenHeight - 70, Globals.screenWidth >> 1, 35, 6);
                    buttonCount++;
                    addButton(buttonCount, Globals.screenWidth - 120,
                              Globals.screenHeight - 40, 120, 40, 29);
                    buttonCount++;
                    return;
                }

                case 4: {
                    // The content area starts below the header and icon bar and stops above the
                    // soft keys. Example: header 40, icon bar 30, screen 480 and soft keys 40 give
                    // y 70 and height 370.
                    Rect menuArea = new Rect();
                    menuArea.x = 0;
                    menuArea.y = Globals.headerImage.height + ItemList.iconBar.height;
                    menuArea.width = Globals.screenWidth;
                    menuArea.height = Globals.screenHeight - menuArea.y -
                                      Globals.getSoftKeyHeight();
                    menuStruct.setContentArea(menuArea);
                    Globals.setClipRect(Globals.layout.text, menuArea);
                    // Message 96 is shown left-aligned with up to 162 lines inside the clipped
                    // area.
                    sendBytes(Globals.messages[96].getBytes(), false, 162);
                    menuStruct.setRow(menuMode, null, null, 59, -2, 0, -1, 0, 3, 4);
                    clearButtons();
                    // Code 27 at the bottom left leads to selectItem case 4, which saves and
                    // exits. Code 29 at the bottom right restarts the menu track when sound is on
                    // and then goes back.
                    addIcon(0, Globals.screenHeight - 40, 120, 40, 27);
                    addIcon(Globals.screenWidth - 120, Globals.screenHeight - 40, 120, 40, 29);
                    return;
                }

                case 5: {
                    // Any running track is stopped. A sound switch-on from selectItem, flagged in
                    // pendingSound, plays channel 3 here once, and the flag is cleared.
                    canvas.sound.stopChannel();
                    SoundManager.currentChannel = -1;

                    if (pendingSound) {
                        canvas.sound.playChannel((byte) 3);
                        pendingSound = false;
                    }

                    // The row ids are the Globals label fields, so each row shows the current
                    // state of its toggle; selectItem case 5 swaps these fields.
                    int[] itemIds = {
                        Globals.soundLabel,
                        Globals.effectsLabel,
                        Globals.musicLabel
                    };
                    int itemCount = itemIds.length;

                    // Before GameScreen has started, the third row is removed: the count drops to
                    // 2 and its slot becomes -1.
                    if (!GameScreen.started) {
                        itemCount--;
                        itemIds[2] = -1;
                    }

                    menuStruct.setRow(menuMode, itemIds, null, 56, -1, itemCount, 5, 0, -1, 6);
                    menuStruct.setItems(menuMode, itemIds, itemCount);
                    clearButtons();

                    // Same touch layout as the main menu: one code-27 button per remaining row,
                    // then a 120 by 40 back icon at the bottom right.
                    for (int i = 0; i < itemCount; i++) {
                        addButton(i, 0, (int) menuStruct.rowBounds[i].y,
                                  ItemList.highlightImage.width, ItemList.highlightImage.height, 27);
                    }

                    buttonCount = itemCount;

                    addIcon(Globals.screenWidth - 120, Globals.screenHeight - 40, 120, 40, 29);
                    return;
                }

                case 6: {
                    // Without a saved game no chooser is shown. Mode 0 goes to menu 9; mode 1
                    // sets the tournament to round 0 and goes to menu 7; any other mode builds nothing.
                    if (!SaveData.hasSavedGame()) {
                        canvas.continueGame = false;
                        if (Globals.playMode == 0) {
                            initializeOnly = true;
                            menuMode = 9;
                            continue;
                        }

                        if (Globals.playMode == 1) {
                            Globals.tournament.setRound(0);
                            initializeOnly = true;
                            menuMode = 7;
                            continue;
                        }
                        break;
                    }

                    // Item 39 starts a new game and 40 continues the saved one; selectItem case 6
                    // acts on these two ids.
                    int[] modeItems = {39, 40};
                    int modeCount = modeItems.length;

                    if (!SaveData.hasSavedGame()) {
                        modeItems[1] = -1;
                    }

                    // These values depend on the mode: 9 and 55 in mode 0, 7 and 75 in mode 1, and
                    // -1 for both in any other mode.
                    int rowId = -1;
                    int layoutId = -1;
                    // A new choice starts with continueGame off; selecting item 40 turns it on.
                    canvas.continueGame = false;
                    if (Globals.playMode == 0) {
                        rowId = 9;
                        layoutId = 55;
                    } else if (Globals.playMode == 1) {
                        rowId = 7;
                        layoutId = 75;
                    }

                    menuStruct.setRow(menuMode, modeItems, null, layoutId, -1,
                                      modeCount, rowId, 0, -1, 6);
                    menuStruct.setItems(menuMode, modeItems, modeCount);
                    clearButtons();
                    // Both rows get code-27 touch buttons, then a back icon at the bottom right.
                    for (int i = 0; i < modeCount; i++) {
                        addButton(i, 0, (int) menuStruct.rowBounds[i].y,
                                  ItemList.highlightImage.width, ItemList.highlightImage.height, 27);
                    }
                    buttonCount = modeCount;
                    addIcon(Globals.screenWidth - 120, Globals.screenHeight - 40, 120, 40, 29);
                    return;
                }

                case 7: {
                    if (Globals.menuTexts == null) {
                        Globals.menuTexts = new String[Globals.countLines(39939)];
                        Globals.loadTextLines(39939, Globals.menuTexts);
                    }
                    byte[] textBytes = Globals.menuTexts[3].getBytes();
                    sendBytes(textBytes, true, 136);
                    Globals.layout.showText(textBytes);

                    // When continuing a saved game, the nested call sets currentMenu to 14 and
                    // starts loading; control then returns here and the two bottom icons are still
                    // added.
                    if (!canvas.continueGame) {
                        int footer;
                        // The eighth setRow value is 0 without a saved game and 6 with one.
                        if (!SaveData.hasSavedGame()) {
                            footer = 0;
                        } else {
                            footer = 6;
                        }

                        menuStruct.setRow(menuMode, null, null, 88, -2,
                                          -1, 9, footer, 2, 6);
                    } else {
                        showMenu(14, false);
                    }

                    clearButtons();
                    addIcon(Globals.screenWidth - 120, Globals.screenHeight - 40, 120, 40, 29);
                    addIcon(0, Globals.screenHeight - 40, 120, 40, 27);
                    return;
                }

                case 8: {
                    // Globals.order is reset to the identity 0 to 13, one entry per team row of
                    // statTable.
                    for (int i = 13; i >= 0; i--) {
                        Globals.order[i] = i;
                    }

                    // Menu 8 uses a 4 by 4 layout moved 40 px down and gets no touch buttons. Its
                    // team list is drawn directly in paintMenu.
                    menuStruct.layoutColumns(4);
                    menuStruct.layoutRows(4);
                    menuStruct.area.y += 40;
                    menuStruct.setRow(menuMode, null, null, 76, -2, 0, 13, 9, 2, 6);
                    return;
                }

                case 9: { // Select HOME Team
                    if (!canvas.continueGame) {
                        // The same identity reset of Globals.order as on menu 8, done on each new
                        // home-team visit.
                        for (int i = 13; i >= 0; i--) {
                            Globals.order[i] = i;
                        }

                        // Nine team ids from 152 to 160. Subtracting 152 gives team index 0 to 8,
                        // which selects the statTable row and the logo frame in the nine-frame
                        // sheets.
                        int[] categoryItems = {152, 153, 154, 155, 156, 157, 158, 159, 160};
                        int categoryCount = categoryItems.length;
                        int rowLabel = -1;
                        int footerLabel = -1;

                        // The two setRow values depend on the mode and on whether a game is saved:
                        // mode 0 gets 12 with 0 or 6, and mode 1 gets 8 with 7 in both cases.
                        if (!SaveData.hasSavedGame()) {
                            if (Globals.playMode == 0) {
                                rowLabel = 12;
                                footerLabel = 0;
                            } else if (Globals.playMode == 1) {
                                rowLabel = 8;
                                footerLabel = 7;
                            }
                        } else if (Globals.playMode == 0) {
                            rowLabel = 12;
                            footerLabel = 6;
                        } else if (Globals.playMode == 1) {
                            rowLabel = 8;
                            footerLabel = 7;
                        }

                        // Set after the shared setMode(0), so only the team pages use mode 1.
                        menuStruct.setMode(1);
                        menuStruct.setRow(menuMode, categoryItems, null, 60, -1,
                                          categoryCount, rowLabel, footerLabel, 2, 6);
                        menuStruct.setItems(menuMode, categoryItems, categoryCount);
                        refreshLabels();
                        // The home index is taken from the kept selection, so the panel and
                        // eventHandler match the highlighted team when the menu reopens.
                        Globals.userTeam = menuStruct.cells[menuStruct.rows[currentMenu].selected].lastIndex - 152;
                        // eventHandler slot 0 is the home side; slot 1 is set on the opponent
                        // page.
                        Globals.eventHandler.setTeam(0, Globals.userTeam);
                        clearButtons();
                        addIcon(Globals.screenWidth - 120, Globals.screenHeight - 40, 120, 40, 29);
                        addIcon(0, Globals.screenHeight - 40, 120, 40, 27);
                        // Two tab icons at y 327 with codes 2 and 5, the codes that step the team
                        // choice in onKeyAction.
                        addIcon(40, 327, leftTabSprite.getWidth(),
                                leftTabSprite.getHeight(), 2);
                        addIcon(150, 327, rightTabSprite.getWidth(),
                                rightTabSprite.getHeight(), 5);
                        return;
                    }
                    // Continuing a saved game - skip to loading screen
                    initializeOnly = false;
                    menuMode = 14;
                    continue;
                }

                case 10: {
                    // Entering menu 10 always clears continueGame.
                    canvas.continueGame = false;
                    // Menu 10 opens paused. Up and down are ignored and left and right toggle
                    // MatchScreen.easyMode until a select unpauses it.
                    Ticker.paused = true;
                    // Twenty rows, each with label id 50.
                    int[] callItems = new int[20];
                    for (int i = 0; i < callItems.length; i++) {
                        callItems[i] = 50;
                    }

                    int itemCount = callItems.length;
                    menuStruct.layoutRows(itemCount);
                    menuStruct.setRow(menuMode, callItems, null, 50, -1, itemCount, 14, 0, -1, 6);
                    menuStruct.setItems(menuMode, callItems, itemCount);
                    clearButtons();
                    byte shown;
                    // Ticker.count, capped at 6, sets how many rows get touch buttons. Example:
                    // count 3 gives buttons 0 to 3 and buttonCount 4; count 9 gives buttons 0 to 6
                    // and buttonCount 7.
                    if (Ticker.count >= 6) {
                        shown = 6;
                    } else {
                        shown = Ticker.count;
                    }
                    for (int p = 0; p <= shown; p++) {
                        // Index p goes up to shown, so rowBounds must have at least shown + 1
                        // entries.
                        addButton(p, 0, (int) menuStruct.rowBounds[p].y,
                                  ItemList.highlightImage.width, ItemList.highlightImage.height, 27);
                    }
                    buttonCount = shown + 1;
                    addIcon(Globals.screenWidth - 120, Globals.screenHeight - 40, 120, 40, 29);

                    // Four zero-size icons with codes 1, 6, 2 and 5. Each frame on menu 10,
                    // paintMenu calls setLabel for buttonCount - 4 to buttonCount - 1 with real
                    // rectangles.
                    addIcon(0, 0, 0, 0, 1);
                    addIcon(0, 0, 0, 0, 6);
                    addIcon(0, 0, 0, 0, 2);
                    addIcon(0, 0, 0, 0, 5);
                    int selection;
                    // A kept selection past the first window scrolls the window so that the
                    // selection is its last row. Example: visibleCount 5 and selected 7 give start
                    // 3 and visible rows 3 to 7.
                    if ((selection = menuStruct.rows[currentMenu].selected) >= menuStruct.visibleCount) {
                        int startIndex = selection - (menuStruct.visibleCount - 1);
                        for (int i = 0; i < menuStruct.visibleCount; i++) {
                            menuStruct.visibleIndexes[i] = startIndex++;
                        }
                        return;
                    }
                    break;
                }

                case 12: { // Select OPPONENT team
                    for (int i = 13; i >= 0; i--) {
                        Globals.order[i] = i;
                    }
                    int[] teamItems = {152, 153, 154, 155, 156, 157, 158, 159, 160};
                    // The home team's slot is set to -1 so it cannot be picked as opponent; this
                    // needs userTeam in 0..8. Home index 3 leaves ids 152..154 and 156..160.
                    teamItems[Globals.userTeam] = -1;
                    int itemCount = teamItems.length;
                    int headerLabel = -1;
                    int footerLabel = -1;

                    // Only mode 0 passes 13 and 9 to setRow; other modes pass -1 for both.
                    if (Globals.playMode == 0) {
                        headerLabel = 13;
                        footerLabel = 9;
                    }

                    menuStruct.setMode(1);
                    menuStruct.setRow(menuMode, teamItems, null, 60, -1, itemCount, headerLabel, footerLabel, 2, 6);
                    menuStruct.setItems(menuMode, teamItems, itemCount);
                    refreshLabels();
                    // The opponent index comes from the kept selection, the same way as the home
                    // index on menu 9.
                    Globals.opponentTeam = menuStruct.cells[menuStruct.rows[currentMenu].selected].lastIndex - 152;
                    Globals.eventHandler.setTeam(1, Globals.opponentTeam);
                    clearButtons();
                    addIcon(Globals.screenWidth - 120, Globals.screenHeight - 40, 120, 40, 29);
                    addIcon(0, Globals.screenHeight - 40, 120, 40, 27);

                    // The arrow icons are placed from the tab size. With a 60 px wide tab the left
                    // one sits at x 30, y = screenHeight - 15 - 60, and the right one at
                    // screenWidth - 90.
                    addIcon(leftTabSprite.getWidth() >> 1, Globals.screenHeight -
                            (leftTabSprite.getWidth() >> 2) -
                            leftTabSprite.getWidth(),
                            leftTabSprite.getWidth(), leftTabSprite.getHeight(), 2);
                    addIcon(Globals.screenWidth - (rightTabSprite.getWidth() + (rightTabSprite.getWidth() >> 1)),
                            Globals.screenHeight -
                            (rightTabSprite.getHeight() >> 2) -
                            rightTabSprite.getHeight(),
                            rightTabSprite.getWidth(), rightTabSprite.getHeight(), 5);
                    return;
                }

                case 13: {
                    canvas.sound.stopChannel();
                    SoundManager.currentChannel = -1;
                    // Match settings start as easyMode on, matchTime 0 and 5 overs each time
                    // menu 13 opens.
                    MatchScreen.easyMode = true;
                    MatchScreen.matchTime = 0;
                    Globals.overs = 5;

                    if (Globals.playMode == 1) {
                        Globals.overs = 5;
                    }

                    if (pendingSound) {
                        canvas.sound.playChannel((byte) 3);
                        pendingSound = false;
                    }

                    // The setRow value is 12 by default and 8 in tournament mode 1.
                    int footerLabel = 12;

                    if (Globals.playMode == 1) {
                        footerLabel = 8;
                    }

                    // Row ids 41, 47 and 227 are the three settings that the left and right keys
                    // change: 41 steps overs, 47 toggles easyMode and 227 steps matchTime.
                    int[] tabItems = {41, 47, 227};
                    int itemCount = tabItems.length;

                    menuStruct.setRow(menuMode, tabItems, null, 15, -1, itemCount, 14, footerLabel, 2, 6);
                    menuStruct.setItems(menuMode, tabItems, itemCount);
                    clearButtons();
                    // Select and back icons at the bottom corners, tab icons with codes 1 and 6,
                    // then two zero-size icons with codes 2 and 5. paintMenu sizes those last two
                    // through setLabel on each frame.
                    addIcon(0, Globals.screenHeight - 40, 120, 40, 27);
                    addIcon(Globals.screenWidth - 120, Globals.screenHeight - 40, 120, 40, 29);
                    addIcon(40, Globals.screenHeight -
                            (leftTabSprite.getWidth() >> 2) -
                            leftTabSprite.getWidth(),
                            leftTabSprite.getWidth(), leftTabSprite.getHeight(), 1);
                    addIcon(150, Globals.screenHeight -
                            (rightTabSprite.getHeight() >> 2) -
                            rightTabSprite.getHeight(),
                            rightTabSprite.getWidth(), rightTabSprite.getHeight(), 6);
                    addIcon(0, 0, 0, 0, 2);
                    addIcon(0, 0, 0, 0, 5);
                    return;
                }

                case 14: {
                    // Loading starts here: phase 1 and loadingScreen are set, and paintMenu
                    // changes to state 2 once the timer, reset below, has counted half a second.
                    GameScreen.loadingScreen = true;
                    GameScreen.phase = 1;
                    // A new tournament match takes its opponent from nextOpponent and registers it
                    // in slot 1. A continued game keeps the saved opponent.
                    if (Globals.playMode == 1 && !canvas.continueGame) {
                        Globals.opponentTeam = Globals.tournament.nextOpponent();
                        Globals.eventHandler.setTeam(1, Globals.opponentTeam);
                    }
                    canvas.sound.stopChannel();
                    Globals.timer.reset();
                    // The loading page gets no rows and no buttons; break leads to the return
                    // after the switch.
                    break;
                }

                case 15: {
                    // The setRow value is 14 in mode 0 and 31 otherwise.
                    int footerLabel;
                    if (Globals.playMode == 0) {
                        footerLabel = 14;
                    } else {
                        footerLabel = 31;
                    }

                    // Same content area as menu 4: below header and icon bar, above the soft keys.
                    Rect menuArea = new Rect();
                    menuArea.x = 0;
                    menuArea.y = Globals.headerImage.height + ItemList.iconBar.height;
                    menuArea.width = Globals.screenWidth;
                    menuArea.height = Globals.screenHeight - menuArea.y -
                                      Globals.getSoftKeyHeight();
                    menuStruct.setContentArea(menuArea);
                    Globals.setClipRect(Globals.layout.text, menuArea);
                    // Message 237 is shown left-aligned, and the text fill colour is then set to
                    // the list's highlight colour.
                    sendBytes(Globals.messages[237].getBytes(), false, 162);
                    Globals.setFillColor(Globals.layout.text, menuStruct.highlightColor);
                    menuStruct.setRow(menuMode, null, null, footerLabel, -2, 0, -1, 0, 3, 4);
                    clearButtons();
                    // Code 27 confirms through selectItem case 15; code 29 on menu 15 goes back to
                    // menu 6.
                    addIcon(0, Globals.screenHeight - 40, 120, 40, 27);
                    addIcon(Globals.screenWidth - 120, Globals.screenHeight - 40, 120, 40, 29);
                    return;
                }

                default:
                    break;
            }
            return;
        }
    }

    /**
     * Applies a touched list index as the selection of the current menu.
     * @param key The button code.
     * @param value The index of the touched element.
     */
    protected final void setMenuValue(final int key, final int value) {
        // Only code 27 is handled. On menu 10 the touched index counts from the first visible row,
        // so the window start is added: with the window at 3 and a touch on 2, the selection is 5.
        // Other menus take the index as it is.
        switch (key) {
            case 27: {
                if (currentMenu == 10) {
                    menuStruct.rows[currentMenu].selected = value +
                                                             menuStruct.visibleIndexes[0];
                    System.out.println("menuStruct.menus[current_menu].menu_label_pointer" +
                                       menuStruct.rows[currentMenu].selected);
                    return;
                }
                menuStruct.rows[currentMenu].selected = value;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Handles a key or button press on the current menu. On menu 3 a fixed key
     * sequence unlocks an extra option.
     * @param key   the key or button code
     * @param value the list index belonging to the press
     */
    protected final void onKeyAction(int key, int value) {
        // On menu 3 each key moves the history left and appends the key. Once the last four keys
        // equal the target sequence, the three flags below are set. Example: history 0,17,20,24
        // plus key 17 gives 17,20,24,17, which matches. The check runs before the switch, so the
        // key still does its normal action.
        if (currentMenu == 3) {
            int[] targetSequence = {17, 20, 24, 17};

            // Shift history array to left
            for (int i = 0; i < targetSequence.length - 1; i++) {
                this.menuHistory[i] = this.menuHistory[i + 1];
            }
            this.menuHistory[targetSequence.length - 1] = key;

            boolean validated = true;
            for (int i = 0; i < targetSequence.length; i++) {
                if (targetSequence[i] != this.menuHistory[i]) {
                    validated = false;
                }
            }

            if (validated) {
                Globals.matchComplete = true;
                MatchScreen.leftHanded = true;
                Ticker.count = 19;
            }
        }

        switch (key) {
            case 1:
            // Codes 1 and 18 move the selection back. A paused menu 10 ignores them.
            case 18: {
                boolean doAction = false;

                if (currentMenu == 10 && Ticker.paused) {
                    return;
                }

                // On menu 10, going back from row 0 wraps to row Ticker.count and scrolls the
                // window to end there. Example: count 9 and visibleCount 5 give visible rows 5 to
                // 9.
                if (currentMenu == 10 && menuStruct.rows[currentMenu].selected == 0) {
                    menuStruct.rows[currentMenu].selected = Ticker.count;
                    int selection;
                    if ((selection = menuStruct.rows[currentMenu].selected) >= menuStruct.visibleCount) {
                        int startIndex = selection - (menuStruct.visibleCount - 1);
                        for (int j = 0; j < menuStruct.visibleCount; j++) {
                            menuStruct.visibleIndexes[j] = startIndex++;
                        }
                    }
                } else {
                    menuStruct.selectPrevious(currentMenu);
                }

                switch (currentMenu) {
                    case 9:
                    case 12:
                        doAction = true;
                        break;
                    default:
                        break;
                }

                if (!doAction && menuStruct.getShownCount() > 0) {
                    return;
                }
                break;
            }

            case 2:
            case 20:
                // Codes 2 and 20 step to the previous item, then the current menu applies the
                // change.
                menuStruct.stepPrevious(currentMenu);
                switch (currentMenu) {
                    // The home team follows the highlight at once, so drawBatterPanel and
                    // eventHandler show the new choice on the next frame.
                    case 9: {
                        Globals.userTeam = menuStruct.cells[menuStruct.rows[
                                                  currentMenu].selected].lastIndex - 152;
                        Globals.eventHandler.setTeam(0, Globals.userTeam);
                        break;
                    }
                    case 10: {
                        // On a paused menu 10, left and right toggle easy mode instead
                        // of moving.
                        if (Ticker.paused) {
                            MatchScreen.easyMode = !MatchScreen.easyMode;
                        }
                        break;
                    }
                    case 12: {
                        // Landing on the removed home slot steps once more, so opponentTeam is
                        // never taken from the -1 cell.
                        if (menuStruct.cells[menuStruct.rows[currentMenu].selected].lastIndex == -1) {
                            menuStruct.stepPrevious(currentMenu);
                        }
                        Globals.opponentTeam = menuStruct.cells[menuStruct.rows[
                                                  currentMenu].selected].lastIndex - 152;
                        Globals.eventHandler.setTeam(1, Globals.opponentTeam);
                        break;
                    }
                    case 13: {
                        int tempSelection5 = menuStruct.rows[currentMenu].selected;
                        switch (menuStruct.cells[tempSelection5].lastIndex) {
                            case 41: {
                                if (Globals.playMode == 1) {
                                    // overs steps down by 5 inside 5 to 20 and wraps. From 5 it
                                    // goes to 0, which is below 5, so it becomes 20. Both mode
                                    // branches do the same.
                                    Globals.overs -= 5;
                                    if (Globals.overs < 5) {
                                        Globals.overs = 20;
                                    }
                                    break;
                                }
                                System.out.println("in else of CDefines.GameModes.TOURNAMENT_MODE");
                                Globals.overs -= 5;
                                if (Globals.overs < 5) {
                                    Globals.overs = 20;
                                }
                                break;
                            }
                            case 47: {
                                MatchScreen.easyMode = !MatchScreen.easyMode;
                                break;
                            }
                            case 227: {
                                // matchTime alternates between 0 and 1 in both directions.
                                MatchScreen.matchTime -= 1;
                                if (MatchScreen.matchTime < 0) {
                                    MatchScreen.matchTime = 1;
                                }
                                break;
                            }
                            default:
                                break;
                        }
                        menuStruct.rows[currentMenu].selected = tempSelection5;
                        break;
                    }
                    default:
                        break;
                }
                // After any left or right key, easyModeLabel mirrors easyMode: 48 on, 49 off.
                Globals.easyModeLabel = 48;
                if (!MatchScreen.easyMode) {
                    Globals.easyModeLabel = 49;
                }
                break;

            case 5:
            case 22:
                // Codes 5 and 22 mirror codes 2 and 20 in the other direction: stepNext, then the
                // same per-menu updates.
                menuStruct.stepNext(currentMenu);
                switch (currentMenu) {
                    case 9: {
                        Globals.userTeam = menuStruct.cells[menuStruct.rows[
                                                  currentMenu].selected].lastIndex - 152;
                        Globals.eventHandler.setTeam(0, Globals.userTeam);
                        break;
                    }
                    case 10: {
                        if (Ticker.paused) {
                            MatchScreen.easyMode = !MatchScreen.easyMode;
                        }
                        break;
                    }
                    case 12: {
                        if (menuStruct.cells[menuStruct.rows[currentMenu].selected].lastIndex == -1) {
                            menuStruct.stepNext(currentMenu);
                        }
                        Globals.opponentTeam = menuStruct.cells[menuStruct.rows[
                                                  currentMenu].selected].lastIndex - 152;
                        Globals.eventHandler.setTeam(1, Globals.opponentTeam);
                        break;
                    }
                    case 13: {
                        int tempSelection4 = menuStruct.rows[currentMenu].selected;
                        switch (menuStruct.cells[tempSelection4].lastIndex) {
                            case 41: {
                                if (Globals.playMode == 1) {
                                    // overs steps up by 5 and wraps: 20 + 5 = 25 is above 20, so
                                    // it becomes 5.
                                    Globals.overs += 5;
                                    if (Globals.overs > 20) {
                                        Globals.overs = 5;
                                    }
                                    break;
                                }
                                System.out.println("else of CDefines.GameModes.TOURNAMENT_MODE");
                                Globals.overs += 5;
                                if (Globals.overs > 20) {
                                    Globals.overs = 5;
                                }
                                break;
                            }
                            case 47: {
                                MatchScreen.easyMode = !MatchScreen.easyMode;
                                break;
                            }
                            case 227: {
                                // matchTime goes up by 1 and wraps: 1 + 1 = 2 becomes 0.
                                MatchScreen.matchTime += 1;
                                if (MatchScreen.matchTime >= 2) {
                                    MatchScreen.matchTime = 0;
                                }
                                break;
                            }
                            default:
                                break;
                        }
                        menuStruct.rows[currentMenu].selected = tempSelection4;
                        break;
                    }
                    default:
                        break;
                }
                // easyModeLabel is set from easyMode after right keys as well; the early return
                // when easyMode is off ends the method the same way the break would.
                Globals.easyModeLabel = 48;
                if (!MatchScreen.easyMode) {
                    Globals.easyModeLabel = 49;
                    return;
                }
                break;

            case 6:
            // Codes 6 and 24 move the selection forward. A paused menu 10 ignores them.
            case 24: {
                boolean doAction = false;

                if (currentMenu == 10 && Ticker.paused) {
                    return;
                }

                // On menu 10, moving forward from row Ticker.count or beyond wraps to row 0 and
                // refills the visible window.
                if (currentMenu == 10 && menuStruct.rows[currentMenu].selected >= Ticker.count) {
                    menuStruct.rows[currentMenu].selected = 0;
                    menuStruct.fillVisible();
                } else {
                    menuStruct.selectNext(currentMenu);
                    int selection;
                    // On menu 10 the window scrolls once the selection passes its last row,
                    // measured with rowCount. Example: rowCount 5, window from 0 and selection 5
                    // give start 1 and visible rows 1 to 5.
                    if (currentMenu == 10 && (selection = menuStruct.rows[currentMenu].selected)
                            >= menuStruct.rowCount + menuStruct.visibleIndexes[0]) {
                        int startIndex = selection - (menuStruct.rowCount - 1);
                        for (int j = 0; j < menuStruct.rowCount; j++) {
                            menuStruct.visibleIndexes[j] = startIndex++;
                        }
                    }
                }

                switch (currentMenu) {
                    case 9:
                    case 12:
                        doAction = true;
                        break;
                    default:
                        break;
                }

                if (!doAction && menuStruct.getShownCount() > 0) {
                    return;
                }
                break;
            }

            case 8:
            case 21:
            case 27:
                // On menu 15 the key code itself is passed, so selectItem can tell codes 8 and 21
                // from 27. Elsewhere -1 means a key press and uses the current row, and any other
                // value is a touched index.
                selectItem(currentMenu == 15 ? key : value == -1 ? menuStruct.rows[currentMenu].selected : value);
                return;

            case 29: {
                boolean handled = false;
                switch (currentMenu) {
                    case 0:
                        // Back on the main menu saves all data and ends the midlet through
                        // destroyApp(false).
                        Globals.saveData.saveAll();
                        CricketMidlet.getInstance().destroyApp(false);
                        break;
                    case 15:
                        // Menu 15 handles back itself by returning to menu 6; the back-menu lookup
                        // below is skipped.
                        handled = true;
                        showMenu(6, false);
                        break;
                    case 4:
                        // Back from menu 4 restarts the menu track when sound is on, then goes to
                        // the back menu.
                        if (SoundManager.soundEnabled) {
                            canvas.sound.stopChannel();
                            canvas.sound.playChannel((byte) 0);
                        }
                        break;
                    case 5:
                        // Leaving menu 5 drops a pending sound start, so channel 3 is not played
                        // later.
                        pendingSound = false;
                        break;
                    case 10:
                        // Back on a running menu 10 only pauses it; a second back press, while
                        // paused, goes to the back menu.
                        if (!Ticker.paused) {
                            Ticker.paused = true;
                            return;
                        }
                        break;
                    default:
                        break;
                }

                // Otherwise back shows the menu given by getBackMenu, when the current menu has
                // one.
                if (!handled && menuStruct.hasBackMenu(currentMenu)) {
                    showMenu(menuStruct.getBackMenu(currentMenu), false);
                }
                return;
            }

            default:
                break;
        }
    }

    /**
     * Paints the current menu, the team selection panel or the loading progress.
     */
    protected final void paintMenu() {
        // The timer ticks on every frame; menu 14's half-second wait is read from it.
        Globals.timer.tick();

        // While loading, the background and list are not drawn; only the menu 14 check further
        // down runs.
        if (!GameScreen.loadingScreen) {
            Globals.screen.fillBackground(0);
            menuStruct.draw(currentMenu, true);
            if (currentMenu == 13) {
                // Two tabs drawn 35 px above the bottom: tabSprite at half its width from the
                // left, tabSpriteAlt at one and a half widths from the right. The last two buttons
                // are laid out as the two halves of the screen at markTop.
                int halfWidth = this.tabSprite.width >> 1;
                Screen.drawSprite(this.tabSprite, halfWidth, Globals.screenHeight - (this.tabSprite.height + 35), 0, 0, this.tabSprite.width, this.tabSprite.height, 0);
                Screen.drawSprite(this.tabSpriteAlt, Globals.screenWidth - ((halfWidth << 1) + halfWidth), Globals.screenHeight - (this.tabSprite.height + 35), 0, 0, this.tabSprite.width, this.tabSprite.height, 0);
                setLabel(buttonCount - 2, 0, menuStruct.markTop, Globals.screenWidth >> 1, this.tabSprite.height);
                setLabel(buttonCount - 1, Globals.screenWidth >> 1, menuStruct.markTop, Globals.screenWidth >> 1, this.tabSpriteAlt.height);
            } else if (currentMenu == 10) {
                // The four zero-size icons from showMenu case 10 become two half-screen rectangles
                // at markY and two at markTop.
                setLabel(buttonCount - 4, 0, menuStruct.markY, Globals.screenWidth >> 1, ItemList.highlightImage.height);
                setLabel(buttonCount - 3, Globals.screenWidth >> 1, menuStruct.markY, Globals.screenWidth >> 1, ItemList.highlightImage.height);
                setLabel(buttonCount - 2, 0, menuStruct.markTop, Globals.screenWidth >> 1, ItemList.highlightImage.height);
                setLabel(buttonCount - 1, Globals.screenWidth >> 1, menuStruct.markTop, Globals.screenWidth - (menuStruct.markBottom - 25), ItemList.highlightImage.height);
            }
        }

        // The team pages (9 and 12) skip this block and get the header, footer and team panel.
        if (currentMenu != 9 && currentMenu != 12) {
            if (currentMenu == 8) {
                Rect contentArea = menuStruct.copyArea();
                Rect headerArea = menuStruct.copyHeader();

                int fontHeight = Globals.text.getLineHeight(ItemList.fontStyle);
                // yPos centres a block of eight lines of fontHeight + 5, less 5. Example:
                // fontHeight 15 gives a 155 px block; with content height 400 at y 60, yPos = 200
                // - 78 + 60 = 182. The shift rounds -155 down to -78.
                int yPos = (contentArea.height >> 1) + (-((fontHeight + 5 << 3) - 5) >> 1) + contentArea.y;
                // The logo sheet holds nine frames side by side, so a frame is a ninth of its
                // width.
                int iconWidth = Globals.teamLogos.width / 9;
                int iconHeight = Globals.teamLogos.height;
                int iconX = contentArea.x + 5;
                int textX = contentArea.x + 10 + iconWidth + 2;

                Rect selectedRect = new Rect();
                Rect clearedRect = new Rect();

                // Left column
                for (int i = 0; i <= 0; i++) {
                    Globals.setFont(Globals.text, ItemList.fontStyle, -1);
                    selectedRect.set(0, yPos, Globals.screenWidth, fontHeight);
                    yPos += ItemList.focusImage.height;
                    int row = 0 * (columnCount >> 1);
                    int lastRow = row + (columnCount >> 1);
                    Globals.setFont(Globals.text, ItemList.fontStyle, -1);
                    for (; row < lastRow; row++) {
                        Screen.drawSprite(ItemList.focusImage, (Globals.screenWidth - ItemList.focusImage.width) >> 1, yPos, 0, 0, ItemList.focusImage.width, ItemList.focusImage.height, 0);
                        Globals.text.draw(textX, yPos + ((ItemList.focusImage.height - fontHeight) >> 1), Globals.messages[row + 152].getBytes(), 8);
                        Screen.drawSprite(Globals.teamLogos, iconX, yPos + ((ItemList.focusImage.height - Globals.teamLogos.height) >> 1), row * iconWidth, 0, iconWidth, iconHeight, 0);
                        yPos += ItemList.focusImage.height;
                    }
                }

                // Right column
                int rightX = Globals.screenWidth >> 1;
                int rightTextX = (Globals.screenWidth >> 1) + 10 + iconWidth + 2;
                int rightY = (contentArea.height >> 1) + (-((fontHeight + 5 << 3) - 5) >> 1) + contentArea.y;
                for (int i = 1; i < 2; i++) {
                    Globals.setFont(Globals.text, ItemList.fontStyle, -1);
                    selectedRect.set(0, rightY, Globals.screenWidth, fontHeight);
                    rightY += ItemList.focusImage.height;
                    int row = 1 * (rowCount >> 1);
                    int lastRow = row + (rowCount >> 1);
                    Globals.setFont(Globals.text, ItemList.fontStyle, -1);
                    for (; row < lastRow; row++) {
                        clearedRect.set(headerArea.x, rightY, Globals.screenWidth, fontHeight);
                        Globals.text.draw(rightTextX, rightY + ((ItemList.focusImage.height - fontHeight) >> 1), Globals.messages[row + 152 + 1].getBytes(), 8);
                        Screen.drawSprite(Globals.teamLogos, rightX, rightY + ((ItemList.focusImage.height - Globals.teamLogos.height) >> 1), (row + 1) * iconWidth, 0, iconWidth, iconHeight, 0);
                        rightY += ItemList.focusImage.height;
                    }
                }
                return;
            }
            // Each frame on menu 14 keeps loadingScreen set; once half a second has passed since
            // case 14 reset the timer, the screen moves to state 2.
            if (currentMenu == 14) {
                GameScreen.loadingScreen = true;
                if (Globals.timer.totalSeconds >= 0.5F) {
                    setState(2);
                }
            }
            return;
        }
        Globals.drawHeaderFooter();
        drawBatterPanel();
    }

    /**
     * Draws the team selection panel: team names, stat bars of the selected
     * team and the scrolling strip of team icons.
     */
    private void drawBatterPanel() {
        // The large logo sheet also holds nine frames across.
        int iconWidth = Globals.largeTeamLogos.width / 9;
        int iconHeight = Globals.largeTeamLogos.height;
        Globals.setFont(Globals.text, ItemList.fontSize, menuStruct.highlightColor);
        // Subtraction binds before the shift, so the title is centred in the icon bar: a 40 px bar
        // with 20 px lines puts it 10 px below labelY.
        int titleY = ItemList.labelY + (ItemList.iconBar.height - Globals.text.getLineHeight(ItemList.fontSize) >> 1);
        String title = "";
        if (currentMenu == 9) {
            title = "HOME";
        } else if (currentMenu == 12) {
            title = "OPPONENT";
        }
        // The title is HOME on menu 9 and OPPONENT on menu 12, followed by a space and message 60.
        Globals.text.draw(ItemList.titleX, titleY, new StringBuffer(String.valueOf(title)).append(" ").append(Globals.messages[60]).toString().getBytes(), 8);

        int teamIconWidth = Globals.teamLogos.width / 9;
        int teamIconHeight = Globals.teamLogos.height;
        int labelWidth = arrowSprite.width / 9;
        int labelHeight = arrowSprite.height;
        int vsWidth = Globals.text.measureWidth("vs".getBytes(), 0);
        int headerY = ItemList.labelY + ItemList.iconBar.height;
        int rowCenterY = headerY + (Globals.text.getLineHeight((byte) 0) >> 1);
        int rowHeight = ItemList.highlightImage.height;
        // The black name row is centred on a point half a text line below the icon bar.
        int rowTop = rowCenterY - (rowHeight >> 1);
        int nameY = rowTop + (rowHeight - Globals.text.getLineHeight((byte) 0) >> 1);

        Globals.screen.fillRect(0, rowTop, Globals.screenWidth, rowHeight, 0xFF000000, true);

        // In tournament mode 1 the "vs" text is left out, but the names keep the same positions.
        if (Globals.playMode != 1) {
            Globals.text.draw((Globals.screenWidth - vsWidth) >> 1, headerY, "vs".getBytes(), 8);
        }

        String homeName = Globals.messages[152 + Globals.userTeam];
        String opponentName = Globals.messages[152 + Globals.opponentTeam];
        int homeWidth = Globals.text.measureWidth(homeName.getBytes(), 0);
        int opponentWidth = Globals.text.measureWidth(opponentName.getBytes(), 0);
        int vsX = (Globals.screenWidth - vsWidth) >> 1;
        // By precedence this is (vsX - homeWidth) >> 1, which centres the home name left of "vs".
        // opponentX centres the opponent name between the end of "vs" and the screen edge.
        // Example: width 360, vsWidth 20, vsX 170: an 80 px home name sits at 45 and a 100 px
        // opponent name at 225.
        int homeX = vsX - homeWidth >> 1;
        int opponentX = Globals.screenWidth + vsWidth + vsX - opponentWidth >> 1;
        int homeColor = 0xFFFFFFFF;
        int opponentColor = 0xFF000000;
        // By default the home name blinks in white. Menu 12 below changes the home name to a fixed
        // grey and makes the white opponent name blink.
        highlightVisible = true;
        flashPending = false;

        // Post-increment lets the counter reach 50 before it resets, so it runs 0 to 50. A
        // blinking name shows while counter % 10 < 5: five frames on, five off.
        if ((blinkCounter++) >= 50) {
            blinkCounter = 0;
        }

        if (currentMenu == 12) {
            homeColor = -5066062;
            opponentColor = 0xFFFFFFFF;
            highlightVisible = false;
            flashPending = true;
        }

        // The team being chosen blinks
        Globals.setFont(Globals.text, 0, homeColor);
        if (!highlightVisible || blinkCounter % 10 < 5) {
            Globals.text.draw(homeX, nameY, homeName.getBytes(), 8);
        }

        Globals.setFont(Globals.text, 0, opponentColor);
        if (!flashPending || blinkCounter % 10 < 5) {
            Globals.text.draw(opponentX, nameY, opponentName.getBytes(), 8);
        }

        // Each stat bar is half the background width, and a stat fills value * (barWidth / 10)
        // pixels with integer division. Example: barWidth 75 gives 7 px per point, so a 9 fills 63
        // px.
        int barWidth = backgroundSprite.width >> 1;
        // The logo x divides the width left after the logo, background and bar by 6.
        int iconX = (Globals.screenWidth - iconWidth - backgroundSprite.width - barWidth) / 6;
        int iconY = rowTop + rowHeight + 1 + (statTable[0].length * ItemList.highlightImage.height - Globals.largeTeamLogos.height >> 1);
        int gap = rowHeight >> 1;
        int statsX = iconX + iconWidth + gap;
        int statsY = nameY + rowHeight;
        int barX = statsX + backgroundSprite.width + gap;
        int statCount = statTable[0].length;
        int barHeight = ItemList.focusImage.height / 3;
        // The stats shown are the home team's on menu 9 and the opponent's on menu 12; the index
        // must be a valid statTable row, 0 to 13.
        int team = Globals.userTeam;

        if (currentMenu == 12) {
            team = Globals.opponentTeam;
        }

        // Draw ability bars
        for (int i = 0; i < statCount; i++) {
            // Five rows, one per statTable column: a focus bar, then a black bar box with a white
            // inner box, then the coloured fill for the stat value.
            Screen.drawSprite(ItemList.focusImage, (Globals.screenWidth - ItemList.focusImage.width) >> 1, statsY + i * ItemList.focusImage.height, 0, 0, ItemList.focusImage.width, ItemList.focusImage.height, 0);
            Globals.screen.fillRect(barX, statsY + i * ItemList.highlightImage.height + (ItemList.highlightImage.height - barHeight >> 1), barWidth, barHeight, 0xFF000000, true);
            Globals.screen.fillRect(barX + 1, statsY + i * ItemList.highlightImage.height + (ItemList.highlightImage.height - barHeight >> 1), barWidth - 2, barHeight - 2, 0xFFFFFFFF, true);
            Globals.screen.fillRect(barX + 1, statsY + i * ItemList.highlightImage.height + (ItemList.highlightImage.height - barHeight >> 1), statTable[team][i] * (barWidth / 10), barHeight - 2, -1275389, true);
        }

        // Selected team icon with its frame
        Screen.drawSprite(Globals.largeTeamLogos, iconX, iconY, (labelPointers[menuStruct.rows[currentMenu].selected] - 152) * iconWidth, 0, iconWidth, iconHeight, 0);
        int frameX = iconX - (highlightSprite.width - iconWidth >> 1);
        int frameY = iconY - (highlightSprite.height - iconHeight >> 1);
        Screen.drawSprite(highlightSprite, frameX, frameY, 0, 0, highlightSprite.width, highlightSprite.height, 0);
        Screen.drawSprite(backgroundSprite, statsX, statsY, 0, 0, backgroundSprite.width, backgroundSprite.height, 0);

        // The strip starts right below the five stat rows.
        int stripTop = rowTop + rowHeight + 1 + statTable[0].length * ItemList.highlightImage.height;
        int arrowHeight = cursorSprite.height;
        int arrowWidth = cursorSprite.width;
        int arrowY = stripTop + (panelSprite.height - cursorSprite.height >> 1);
        int leftArrowX = 0 + panelSprite.width;
        int rightArrowX = leftArrowX + cursorSprite.width + teamIconWidth;
        int firstIconX = leftArrowX + arrowWidth;
        int iconRowY = arrowY + (arrowHeight - (teamIconHeight + rowHeight) >> 1);
        int labelX = firstIconX + (teamIconWidth - labelWidth >> 1);
        int labelY = iconRowY + teamIconHeight + (labelHeight >> 1);
        int bandY = iconRowY + (Globals.teamLogos.height >> 1);
        int bottomY = iconRowY + teamIconHeight + (labelY - (iconRowY + teamIconHeight) >> 1);
        int bottomHeight = stripTop + panelSprite.height - bottomY;

        // Four bands are filled from top to bottom, each painted over the one before. The panel
        // sprite and the two arrows go on top; the right arrow uses transform argument 2.
        Globals.screen.fillRect(0, stripTop, Globals.screenWidth, panelSprite.height, -25088, true);
        Globals.screen.fillRect(0, stripTop + 2, Globals.screenWidth, panelSprite.height - 2, -15436801, true);
        Globals.screen.fillRect(0, bandY, Globals.screenWidth, panelSprite.height - (bandY - iconRowY), -15118444, true);
        Globals.screen.fillRect(0, bottomY, Globals.screenWidth, bottomHeight, -16777216, true);

        Screen.drawSprite(panelSprite, 0, stripTop, 0, 0, panelSprite.width, panelSprite.height, 0);
        Screen.drawSprite(cursorSprite, leftArrowX, arrowY, 0, 0, arrowWidth, arrowHeight, 0);
        Screen.drawSprite(cursorSprite, rightArrowX, arrowY, 0, 0, arrowWidth, arrowHeight, 2);

        // Save last index position
        lastIndex = menuStruct.rows[currentMenu].selected;
        int spacing = arrowWidth >> 1;
        int screenWidth = Globals.screenWidth;

        // Teams after the selected one, then the wrapped-around ones, then the selected one
        for (int t = 0; t < labelPointers.length; t++) {
            if (t > lastIndex) {
                int x;
                if ((x = rightArrowX - teamIconWidth + arrowWidth + (t - lastIndex) * teamIconWidth + (t - lastIndex) * spacing) + teamIconWidth < screenWidth) {
                    Screen.drawSprite(Globals.teamLogos, x, iconRowY, teamIconWidth * (labelPointers[t] - 152), 0, teamIconWidth, teamIconHeight, 0);
                    Screen.drawSprite(arrowSprite, labelX + arrowWidth + (t - lastIndex) * teamIconWidth + (t - lastIndex) * spacing, labelY, labelWidth * (labelPointers[t] - 152), 0, labelWidth, labelHeight, 0);
                }
            } else if (t < lastIndex) {
                int x;
                if ((x = rightArrowX - teamIconWidth + arrowWidth + (labelPointers.length - lastIndex + t) * teamIconWidth + (labelPointers.length - lastIndex + t) * spacing) + teamIconWidth < screenWidth) {
                    Screen.drawSprite(Globals.teamLogos, x, iconRowY, teamIconWidth * (labelPointers[t] - 152), 0, teamIconWidth, teamIconHeight, 0);
                    Screen.drawSprite(arrowSprite, labelX + arrowWidth + (labelPointers.length - lastIndex + t) * teamIconWidth + (labelPointers.length - lastIndex + t) * spacing, labelY, labelWidth * (labelPointers[t] - 152), 0, labelWidth, labelHeight, 0);
                }
            } else {
                int x;
                if ((x = firstIconX + (t - lastIndex) * teamIconWidth + (t - lastIndex) * spacing) + teamIconWidth < screenWidth) {
                    Screen.drawSprite(Globals.teamLogos, x, iconRowY, teamIconWidth * (labelPointers[t] - 152), 0, teamIconWidth, teamIconHeight, 0);
                    Screen.drawSprite(arrowSprite, labelX + (t - lastIndex) * labelWidth + (t - lastIndex) * spacing, labelY, labelWidth * (labelPointers[t] - 152), 0, labelWidth, labelHeight, 0);
                }
            }
        }

        // The bottom tabs sit 50 px plus half the tab height above the bottom: the left at half
        // the tab width, the right at one and a half widths from the right edge. Both copy
        // tabSprite's size from their sheet.
        int marginFoot = leftTabSprite.width >> 1;

        Screen.drawSprite(leftTabSprite, marginFoot, Globals.screenHeight - ((rightTabSprite.height >> 1) + 40 + 10), 0, 0, tabSprite.width, tabSprite.height, 0);
        Screen.drawSprite(rightTabSprite, Globals.screenWidth - ((marginFoot << 1) + marginFoot), Globals.screenHeight - ((rightTabSprite.height >> 1) + 40 + 10), 0, 0, tabSprite.width, tabSprite.height, 0);
        Globals.drawSoftKeys(1, 6);
    }

    /**
     * Selects an item of the current menu and performs its action, then moves
     * on to the menu linked to the row if the action did not already do so.
     * @param itemId The index of the selected item.
     */
    private void selectItem(int itemId) {
        boolean shouldAct = false;
        // The selection is set before acting. On menu 15 this is the key code, since onKeyAction
        // passes it in place of a row.
        menuStruct.rows[currentMenu].selected = itemId;
        switch (currentMenu) {

            case 0: {
                // Main menu ids 14, 31 and 50 pick game modes 0, 1 and 2. Ids 15 to 18 clear the
                // mode, and the empty cell (-1) behind the bottom-left button toggles sound.
                switch (menuStruct.cells[menuStruct.rows[currentMenu].selected].lastIndex) {
                    case 14: {
                        Globals.playMode = 0;
                        break;
                    }
                    case 31: {
                        Globals.playMode = 1;
                        break;
                    }
                    case 50: {
                        Globals.playMode = 2;
                        break;
                    }
                    default: {
                        // Any other id turns sound off if it is on. It turns sound on only for the
                        // -1 cell, where channel 3 plays at once.
                        if (menuStruct.cells[itemId].lastIndex != 18 && menuStruct.cells[itemId].lastIndex != 15 && menuStruct.cells[itemId].lastIndex != 16 && menuStruct.cells[itemId].lastIndex != 17) {
                            if (SoundManager.soundEnabled) {
                                Globals.soundLabel = 20;
                                // Toggle off sound
                                SoundManager.soundEnabled = false;
                                canvas.sound.stopChannel();
                                pendingSound = false;
                                break;
                            }
                            if (!SoundManager.soundEnabled && menuStruct.cells[itemId].lastIndex == -1) {
                                Globals.soundLabel = 19;
                                // Toggle on sound
                                SoundManager.soundEnabled = true;
                                pendingSound = true;
                                if (pendingSound) {
                                    canvas.sound.playChannel((byte) 3);
                                    pendingSound = false;
                                }
                            }
                            break;
                        }
                        Globals.playMode = -1;
                        break;
                    }
                }
                break;
            }
            case 4: {
                // shouldAct stops the next-menu step below after the app has saved and been told
                // to exit.
                shouldAct = true;
                Globals.saveData.saveAll();
                CricketMidlet.getInstance().destroyApp(false);
                break;
            }
            case 5: {
                // Each row id names its current state, and selecting it swaps to the other id: 19
                // and 20 for sound, 21 and 22 for effects, 48 and 49 for easy mode, 51 and 52 for
                // music. Only the easy and music changes are flushed to saveData.
                boolean settingsChanged = false;
                switch (menuStruct.cells[menuStruct.rows[currentMenu].selected].lastIndex) {
                    case 19: {
                        Globals.soundLabel = 20;
                        SoundManager.soundEnabled = false;
                        canvas.sound.stopChannel();
                        pendingSound = false;
                        break;
                    }
                    case 20: {
                        Globals.soundLabel = 19;
                        SoundManager.soundEnabled = true;
                        // Sound is switched on by setting pendingSound; the next build of menu 5
                        // or 13 plays channel 3 and clears the flag.
                        pendingSound = true;
                        break;
                    }
                    case 21: {
                        Globals.effectsLabel = 22;
                        break;
                    }
                    case 22: {
                        Globals.effectsLabel = 21;
                        break;
                    }
                    case 48: {
                        MatchScreen.easyMode = false;
                        Globals.easyModeLabel = 49;
                        settingsChanged = true;
                        break;
                    }
                    case 49: {
                        MatchScreen.easyMode = true;
                        Globals.easyModeLabel = 48;
                        settingsChanged = true;
                        break;
                    }
                    case 51: {
                        GameScreen.musicOn = false;
                        Globals.musicLabel = 52;
                        settingsChanged = true;
                        break;
                    }
                    case 52: {
                        GameScreen.musicOn = true;
                        Globals.musicLabel = 51;
                        // Turning music on also calls GameScreen's onStart.
                        GameScreen.getInstance().onStart();
                        settingsChanged = true;
                        break;
                    }
                    default:
                        break;
                }
                if (settingsChanged) {
                    Globals.saveData.flush();
                }
                break;
            }
            case 6: {
                switch (menuStruct.cells[menuStruct.rows[currentMenu].selected].lastIndex) {
                    // A new game clears continueGame and, in modes 0 and 1, opens menu 15 with its
                    // selection reset.
                    case 39: {
                        canvas.continueGame = false;
                        switch (Globals.playMode) {
                            case 0: {
                                showMenu(15, true);
                                break;
                            }
                            case 1: {
                                showMenu(15, true);
                                break;
                            }
                            default:
                                break;
                        }
                        break;
                    }
                    case 40: {
                        // Continuing sets the flag before menu 14 is shown, so case 14 keeps the
                        // saved opponent.
                        canvas.continueGame = true;
                        switch (Globals.playMode) {
                            case 0: {
                                showMenu(14, true);
                                break;
                            }
                            case 1: {
                                showMenu(14, true);
                                break;
                            }
                            default:
                                break;
                        }
                        // Menu 14 was already shown with continueGame set; the flag is kept only
                        // while a game is saved.
                        if (!SaveData.hasSavedGame()) {
                            canvas.continueGame = false;
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case 10: {
                // The chosen row is stored in Ticker.value as a byte. On a paused menu 10 the
                // select only unpauses it; a later select goes on to the next menu.
                Ticker.value = (byte) menuStruct.rows[currentMenu].selected;
                if (Ticker.paused) {
                    Ticker.paused = false;
                    return;
                }
                break;
            }
            case 15: {
                // Codes 21 and 8 leave menu 15 doing nothing. Code 27 clears the mode's saved-game
                // flag, flushes the match state and opens menu 9 or menu 7.
                if (itemId != 21 && itemId != 8) {
                    shouldAct = true;
                    switch (Globals.playMode) {
                        case 0: {
                            SaveData.quickMatchSaved = false;
                            break;
                        }
                        case 1: {
                            SaveData.tournamentSaved = false;
                            break;
                        }
                        default:
                            break;
                    }
                    // The per-mode saved-game flag is cleared and match state flushed before moving on to
                    // the home team page (mode 0) or menu 7 (mode 1).
                    MatchScreen.flushState();
                    switch (Globals.playMode) {
                        case 0: {
                            showMenu(9, false);
                            break;
                        }
                        case 1: {
                            Globals.tournament.setRound(0);
                            showMenu(7, true);
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }
                return;
            }
            default:
                break;
        }
        // Unless the action already moved on, the row's next-menu link is followed. currentMenu is
        // read again here, so after case 6 has shown menu 15 or 14 the lookup uses that menu's
        // link. The selection is reset only when the target differs from the current menu.
        if (!shouldAct && menuStruct.hasNextMenu(currentMenu)) {
            int nextMenu = menuStruct.getNextMenu(currentMenu);
            boolean resetNext;
            if (nextMenu != currentMenu) {
                resetNext = true;
            } else {
                resetNext = false;
            }
            showMenu(nextMenu, resetNext);
        }
    }

    /**
     * Loads the menu bitmaps and, on first entry, builds the main menu.
     * @param keepSprites true when returning to the menu with existing state
     */
    protected final void initMenu(boolean keepSprites) {
        // First entry builds the structure with 20 and 17, shows the main menu without clearing
        // its row and then sets the selection from startMenu. The four tab bitmaps are created
        // only here, so this call must come before any call with true.
        if (!keepSprites) {
            menuStruct.initialize(20, 17);
            showMenu(0, false);
            menuStruct.rows[0].selected = Globals.startMenu;
            leftTabSprite = new Bitmap();
            rightTabSprite = new Bitmap();
            tabSprite = new Bitmap();
            tabSpriteAlt = new Bitmap();
        }
        // The bitmaps are loaded on every call, so after releaseMenu freed them initMenu(true)
        // loads them again into the same objects.
        Globals.computeLayout();
        this.arrowSprite.load(30722);
        this.cursorSprite.load(30723);
        this.panelSprite.load(30725);
        this.highlightSprite.load(30726);
        this.backgroundSprite.load(30724);
        this.leftTabSprite.load(52231);
        this.rightTabSprite.load(52232);
        this.tabSprite.load(52235);
        this.tabSpriteAlt.load(52230);
        Globals.timer.reset();
        ((GameCanvas) GameScreen.getInstance()).refresh();
        // Clearing loadingScreen lets paintMenu draw the list again.
        GameScreen.loadingScreen = false;
    }

    /**
     * Releases all menu resources.
     * <p>This method:
     * <ul>
     *   <li>Releases all bitmap resources</li>
     *   <li>Stops any playing audio</li>
     *   <li>Optionally resets the menu structure</li>
     *   <li>Only resets the timer if the game screen is busy</li>
     * </ul>
     *
     * @param preserveData true to keep data (for quick resume), false to fully release
     */
    protected final void releaseMenu(boolean preserveData) {
        // While the game screen is busy, a full release only resets the timer and keeps the
        // bitmaps and menu state.
        if (GameScreen.isBusy() && !preserveData) {
            Globals.timer.reset();
            return;
        }

        this.arrowSprite.release();
        this.cursorSprite.release();
        this.panelSprite.release();
        this.highlightSprite.release();
        this.backgroundSprite.release();
        this.tabSprite.release();
        this.tabSpriteAlt.release();
        this.leftTabSprite.release();
        this.rightTabSprite.release();

        // A full release also sets currentMenu to -1 and resets and clears the structure;
        // initMenu(false) then builds it again.
        if (!preserveData) {
            currentMenu = -1;
            menuStruct.reset();
            menuStruct.clearAll();
        }
        canvas.sound.stopChannel();
    }
}
