/*
 * Lays out and draws a scrolling text menu whose rows belong to one of several groups, and each
 * group keeps its own cursor, item count, header and footer string ids and result values. allocate
 * sizes the item and group pools and the per-row visibleIndices and cellPositions arrays. A show
 * method then sets the bounds rectangle, the clip area and the header rectangle. setGroup or
 * setItemTexts fills the item slots, setItems places the rows according to layoutMode, and draw
 * renders one frame of a group. The navigation methods move a group's cursor and, in vertical
 * mode, slide the visible window so the cursor stays on screen. The bitmaps, fonts, charWidth and
 * headerY are static, so every instance shares them.
 */
package unnamed;

public class ScrollMenu
{

    /**
     * One menu row. id holds a string-table index, -2 for literal text put in text, or -1 for an
     * empty slot. textWidth is its measured width, altId is an optional result id, and x/y is the
     * position that setItems or layoutColumns assigns.
     */
    class ItemSlot
    {

        public byte[] text;
        public int textWidth;
        public int id;
        public int altId;
        public int flags;
        public int x;
        public int y;

        public ItemSlot()
        {
            super();
            text = null;
            reset();
        }

        /**
         * Back to the empty state. An id of -1 is what getItemIds and draw treat as the end of the
         * populated rows.
         */
        public void reset()
        {
            if(text != null)
                text = null;
            textWidth = 0;
            id = -1;
            altId = -1;
            flags = -1;
            x = 0;
            y = 0;
        }
    }

    /**
     * Per-group state. cursor is the selected item index and count the number of populated items.
     * headerId and footerId are string ids, where -1 means none and -2 means literal header text
     * or the screen's own footer drawer. markB and markA go to the soft-key drawer. altValue and
     * value are the results that getValue and getAltValue return.
     */
    class GroupSlot
    {

        public byte[] text;
        public int headerId;
        public int headerWidth;
        public int footerId;
        public int footerWidth;
        public int cursor;
        public int count;
        public int markA;
        public int markB;
        public int altValue;
        public int value;

        public GroupSlot()
        {
            super();
            reset();
        }

        public void reset()
        {
            text = null;
            cursor = 0;
            count = 0;
            altValue = -1;
            value = -1;
            headerId = -1;
            headerWidth = 0;
            footerId = -1;
            footerWidth = 0;
            markA = -1;
            markB = -1;
        }
    }

    /**
     * Item pool shared by all groups. setGroup resets every slot, so the pool holds one group's
     * rows at a time.
     */
    public ItemSlot items[];
    public GroupSlot groups[];
    public int itemCount;
    public int groupCount;
    public int maxVisible;
    /**
     * Maps each on-screen row k to an item index, with -1 for an empty row. Its length is the
     * maxVisible in effect at allocate, which is 20.
     */
    public int visibleIndices[];
    public int visibleCount;
    /**
     * Screen origin of each visible row, parallel to visibleIndices. -1,-1 marks an unplaced row.
     */
    public Point cellPositions[];
    public Rect bounds;
    public Rect headerBounds;
    public Point captionPos;
    public Point scrollPos;
    public long elapsedTime;
    public int topPadding;
    public int bottomPadding;
    public int scrollTop;
    public boolean animating;
    /**
     * Signed step that drawScroll adds to scrollPos.x on each call. setScrollSpeed stores it
     * negated.
     */
    public int scrollSpeed;
    /**
     * 0 stacks rows vertically, and 1 places them side by side on one line. setLayoutMode rejects
     * other values.
     */
    public int layoutMode;
    public int borderColor;
    public int textColor;
    public int highlightColor;
    public int highlightTextColor;
    public int shadowColor;
    public static Bitmap selectedBg;
    public static Bitmap normalBg;
    public static Bitmap markerImage;
    public static byte primaryFont;
    public static byte secondaryFont;
    public static byte tertiaryFont;
    public static byte quaternaryFont;
    /**
     * Width of "W" in the primary font. draw uses it as the left margin for header captions.
     */
    public static int charWidth = 0;
    public static boolean enabled;
    /**
     * Header top cached by the first draw that shows a string-table header. It is static, so all
     * instances share it.
     */
    public static int headerY = 0;
    public static Bitmap headerImage;
    public static Bitmap iconImage;

    /**
     * Only sets defaults. The rectangles, points and pools stay null until allocate, so the
     * layout, navigation and draw methods need allocate first. reset's null checks let it run here
     * anyway.
     */
    public ScrollMenu()
    {
        super();
        items = null;
        groups = null;
        headerBounds = null;
        bounds = null;
        captionPos = null;
        scrollPos = null;
        headerImage = null;
        iconImage = null;
        selectedBg = null;
        normalBg = null;
        markerImage = null;
        primaryFont = 1;
        secondaryFont = 0;
        tertiaryFont = 0;
        layoutMode = 0;
        borderColor = -2241903;
        textColor = -1;
        highlightColor = -10944503;
        highlightTextColor = -1;
        shadowColor = 0xff000000;
        bottomPadding = 0;
        elapsedTime = 0L;
        scrollTop = 0;
        topPadding = 0;
        scrollSpeed = -1;
        maxVisible = 20;
        animating = false;
        reset();
        // Measured with primaryFont, which was set to 1 just above. Because it is static, every
        // new instance measures it again.
        charWidth = Engine2.font.stringWidth("W".getBytes(),primaryFont);
    }

    /**
     * Needs allocate first, because scrollPos is created there.
     */
    public void resetScroll()
    {
        scrollSpeed = -1;
        scrollPos.reset();
    }

    public void setScrollPosition( int p1, int p2 ) {
        scrollSpeed = -1;
        scrollPos.set( p1, p2 );
    }

    /**
     * Clamps to at least 1 and stores the negative, so 3 becomes -3 and a speed of 0 becomes -1.
     */
    public void setScrollSpeed( int p1 )
    {
        if(p1 <= 0)
            p1 = 1;
        scrollSpeed = -p1;
    }

    /**
     * Only 0 and 1 are stored. Any other value leaves the current mode unchanged.
     */
    public void setLayoutMode( int p1 )
    {
        if(p1 >= 2 || p1 < 0)
            return;
        layoutMode = p1;
    }

    public void setFonts( byte p1, byte p2, byte p3 )
    {
        primaryFont = p1;
        secondaryFont = p2;
        tertiaryFont = p3;
    }

    public void setColors( int p1, int p2, int p3, int p4, int p5 )
    {
        borderColor = p1;
        textColor = p2;
        highlightColor = p3;
        highlightTextColor = p4;
        shadowColor = p5;
    }



    /**
     * A zero count for either pool leaves all state as it is. Otherwise it frees the old
     * structures, restores the default fonts and the first three colors, and builds fresh pools.
     * maxVisible returns to 20, so visibleIndices and cellPositions hold 20 entries. loadImages
     * runs before reset so the shared bitmaps exist before any layout method reads their sizes.
     */
    public void allocate( int p1, int p2 )
    {
        if(p1 == 0 || p2 == 0)
            return;
        destroy();
        animating = false;
        scrollTop = 0;
        topPadding = 0;
        scrollSpeed = -1;
        primaryFont = 1;
        secondaryFont = 0;
        tertiaryFont = 0;
        borderColor = -2241903;
        textColor = -1;
        highlightColor = -10944503;
        headerBounds = new Rect();
        bounds = new Rect();
        captionPos = new Point();
        scrollPos = new Point();
        maxVisible = 20;
        visibleIndices = new int[maxVisible];
        cellPositions = new Point[maxVisible];
        for(int i = maxVisible - 1; i >= 0; i--)
            cellPositions[i] = new Point();

        itemCount = p1;
        items = new ItemSlot[itemCount];
        for(int i = itemCount - 1; i >= 0; i--)
            items[i] = new ItemSlot();

        groupCount = p2;
        groups = new GroupSlot[groupCount];
        for(int i = groupCount - 1; i >= 0; i--)
            groups[i] = new GroupSlot();

        loadImages();
        reset();
    }

    /**
     * Returns a new Point filled by copyFrom, not the scrollPos field itself.
     */
    public Point getScrollPosition()
    {
        Point p1 = new Point();
        p1.copyFrom(scrollPos);
        return p1;
    }

    /**
     * Creates and loads each shared bitmap only while its static slot is null, so repeated
     * allocate calls reuse the bitmaps already loaded by any instance.
     */
    public void loadImages()
    {
        if(headerImage == null)
        {
            headerImage = new Bitmap();
            headerImage.load(0x5400, null);
        }
        if(selectedBg == null)
        {
            selectedBg = new Bitmap();
            selectedBg.load(0x5401, null);
        }
        if(normalBg == null)
        {
            normalBg = new Bitmap();
            normalBg.load(0x5402, null);
        }
        if(markerImage == null)
        {
            markerImage = new Bitmap();
            markerImage.load(10241, null);
        }
    }

    /**
     * Clears the static slots, which affects every instance. The next loadImages loads them again.
     */
    public void releaseImages()
    {
        if(headerImage != null)
            headerImage = null;
        if(selectedBg != null)
            selectedBg = null;
        if(normalBg != null)
            normalBg = null;
        if(markerImage != null)
            markerImage = null;
    }

    /**
     * Like getScrollPosition, hands back a new Rect filled from the field.
     */
    public Rect getHeaderBounds()
    {
        Rect p1 = new Rect();
        p1.copyFrom(headerBounds);
        return p1;
    }

    public Rect getBounds()
    {
        Rect p1 = new Rect();
        p1.copyFrom(bounds);
        return p1;
    }

    /**
     * The header rectangle spans the full screen width and starts headerImage height plus
     * topPadding above bounds, so it covers both the header strip and the menu. Example: bounds.y
     * 100, height 200, image height 30, padding 0 gives y 70 and height 230. Callers must set
     * bounds first.
     */
    public void layoutHeader()
    {
        headerBounds.reset();
        int i = 0;
        int i2 = headerImage.getHeight();
        i2 += topPadding;
        headerBounds.x = 0;
        headerBounds.width = Engine2.screenWidth;
        headerBounds.y = bounds.y - i2;
        headerBounds.height = bounds.height + i2;
    }

    public void setScrollTop( int p1 )
    {
        scrollTop = p1;
    }

    public void resetScrollTop()
    {
        scrollTop = 0;
    }

    /**
     * Sizes bounds to the text block, then caps the height so the header, one primary line and the
     * bottom bar still fit. It floors the height at scrollTop and anchors the box just above the
     * bottom bar.
     */
    public void showTitle(byte[] p1, int p2)
    {
        bounds.reset();
        Rect rect;
        bounds.copyFrom(rect = Engine2.getTextBounds(p1, tertiaryFont, p2));
        int lineHeight = Engine2.font.getLineHeight(primaryFont);
        // In screen state 33 the box gets one extra primary line of height before the cap is
        // applied.
        if(GameScreen.state == 33)
            bounds.height += lineHeight;
        bottomPadding = Engine2.getBottomBarHeight();
        int i = 0;
        int s = headerImage.getHeight();
        int m = topPadding + s + lineHeight + bottomPadding;
        if(bounds.height > Engine2.screenHeight - m)
            bounds.height = Engine2.screenHeight - m;
        // This floor is applied after the cap, so a scrollTop larger than the room left wins.
        if(bounds.height < scrollTop)
            bounds.height = scrollTop;
        // Bottom-anchored. With screen 320, bar 20 and height 100, y becomes 200.
        bounds.y = Engine2.screenHeight - bottomPadding - bounds.height;
        rect = null;
        Rect rect2 = new Rect();
        rect2.copyFrom(bounds);
        // The clip area is the box inset 8 pixels on each side, so text stops short of the frame
        // edges.
        rect2.x += 8;
        rect2.width -= 16;
        Engine2.setClipArea(Engine2.screen.textFont, rect2);
        rect2 = null;
        layoutHeader();
    }

    /**
     * Same clamping and bottom anchoring as showTitle, but starting from the given rectangle. The
     * x and width of p1 are kept.
     */
    public void showAt(Rect p1)
    {
        bounds.reset();
        bounds.copyFrom(p1);
        int lineHeight = Engine2.font.getLineHeight(primaryFont);
        bottomPadding = Engine2.getBottomBarHeight();
        int i = 0;
        int s = headerImage.getHeight();
        int m = topPadding + s + lineHeight + bottomPadding;
        if(bounds.height > Engine2.screenHeight - m)
            bounds.height = Engine2.screenHeight - m;
        if(bounds.height < scrollTop)
            bounds.height = scrollTop;
        bounds.y = Engine2.screenHeight - bottomPadding - bounds.height;
        p1 = null;
        Rect rect = new Rect();
        rect.copyFrom(bounds);
        rect.x += 8;
        rect.width -= 16;
        Engine2.setClipArea(Engine2.screen.textFont, rect);
        rect = null;
        layoutHeader();
    }

    /**
     * Uses the given rectangle as is, with no height cap or anchoring. It only sets the inset clip
     * and the header rectangle.
     */
    public void showPopup(Rect p1)
    {
        bounds.reset();
        bounds.copyFrom(p1);
        p1 = null;
        Rect rect = new Rect();
        rect.copyFrom(bounds);
        rect.x += 8;
        rect.width -= 16;
        Engine2.setClipArea(Engine2.screen.textFont, rect);
        rect = null;
        layoutHeader();
    }

    /**
     * Height is one cell for the top row plus one per visible item, and the cell height comes from
     * selectedBg. The result is capped so the padding, one primary line, the bottom bar and the
     * header fit. Example: cell 24 and 5 items give 144, which is then anchored above the bottom
     * bar.
     */
    public void showMenu(int visibleItems, boolean selected)
    {
        bounds.reset();
        if(visibleItems > maxVisible)
            visibleItems = maxVisible;
        int i = selectedBg.height;
        int j = 2;
        int k = 1;
        if(selected)
            bottomPadding = Engine2.getBottomBarHeight();
        else
            bottomPadding = Engine2.getBottomBarHeight();
        int l = topPadding + Engine2.font.getLineHeight(primaryFont) + bottomPadding;
        if(headerImage != null)
            l += headerImage.getHeight();
        // Odd reserve heights are reduced by one, so the reserve is always even.
        if(l % 2 != 0)
            l--;
        bounds.x = 0;
        bounds.width = Engine2.screenWidth;
        bounds.height = i + visibleItems * i;
        if(bounds.height > Engine2.screenHeight - l)
            bounds.height = Engine2.screenHeight - l;
        // An odd height is trimmed by one pixel, so an odd cap like 255 becomes 254.
        if(bounds.height % 2 != 0)
            bounds.height--;
        bounds.y = Engine2.screenHeight - bottomPadding - bounds.height;
        Rect rect = new Rect();
        rect.copyFrom(bounds);
        rect.x += 8;
        rect.width -= 16;
        Engine2.setClipArea(Engine2.screen.textFont, rect);
        rect = null;
        layoutHeader();
    }

    public void showSlots(int p1) {
        bounds.reset();
        if(p1 > maxVisible)
            p1 = maxVisible;
        int i = Engine2.font.getLineHeight(secondaryFont);
        int j = 2;
        int k = 1;
        bounds.x = 0;
        bounds.width = Engine2.screenWidth;
        bounds.height = i + p1 * i + ( p1 - 1 ) * ( j + k );
        if(bounds.height % 2 != 0)
            bounds.height--;
        i = Engine2.font.getLineHeight(primaryFont);
        bounds.y = Engine2.topBarImage.height + headerImage.getHeight();
        Rect rect = new Rect();
        rect.copyFrom(bounds);
        rect.x += 8;
        rect.width -= 16;
        Engine2.setClipArea(Engine2.screen.textFont, rect);
        rect = null;
        layoutHeader();
    }

    /**
     * Values above 20 are ignored, which keeps maxVisible within the 20 entries that allocate
     * creates.
     */
    public void setVisibleCount( int contentHeight )
    {
        if(contentHeight <= 20)
            maxVisible = contentHeight;
    }

    public int getVisibleCount()
    {
        return visibleCount;
    }

    /**
     * Restarts the blink timer, so the selected row always begins its blink cycle in the visible
     * phase.
     */
    public void setAnimating( boolean p1 )
    {
        animating = p1;
        elapsedTime = 0L;
    }

    /**
     * Places the first p3 item slots of group p1 and sets visibleCount. It first resets the window
     * to item indices 0, 1, 2… and stores the raw count in the group. It then clamps to maxVisible
     * and subtracts the -1 entries found in the first p3 elements of p2 from both the row count
     * and the group count.
     */
    public void setItems( int p1, int p2[], int p3 )
    {
        fillVisible();
        groups[p1].count = p3;
        if(p3 > maxVisible)
            p3 = maxVisible;
        // These bounds checks run after groups[p1].count has already been written. A rejected call
        // therefore still changes that count.
        if(p1 < 0 || p1 >= groupCount || p3 <= 0 || p3 > itemCount)
            return;
        Engine2.font.getLineHeight(secondaryFont);
        int cellHeight = selectedBg.getHeight();
        int spacing = 2 + 1;
        int i = 0;
        int j = 0;
        int k = 0;
        if(p2 != null)
        {
            for(int i2 = 0; i2 < p3; i2++)
                if(p2[i2] == -1)
                    k++;

        }
        p3 -= k;
        groups[p1].count -= k;
        switch(layoutMode)
        {
        default:
            break;

        // Rows start one sixteenth of the screen width right of bounds.x and stack by cellHeight.
        case 0:
            visibleCount = p3;
            i = Engine2.screenWidth >> 4;
            i = bounds.x + i;
            // With alignment 1 the block is centred vertically. The offset is half the box height
            // minus half of (cellHeight+3) per row, plus 3. Example: height 200, cell 24 and 4
            // rows give 100-54+3 = 49, which is then offset by bounds.y.
            if(GameScreen2.getInstance().engine.getMenuAlignment( ) == 1)
            {
                j = bounds.height >> 1;
                j += -((cellHeight + spacing) * p3) >> 1;
                j += spacing;
            }
            j += bounds.y;
            // The first row is never placed higher than the bottom of the top bar plus the header
            // image.
            if(j < Engine2.topBarImage.height + headerImage.height)
                j = Engine2.topBarImage.height + headerImage.height;
            // Group 10 starts one cell lower.
            if(p1 == 10)
                j += cellHeight;
            for(int i1 = 0; i1 < p3; i1++)
            {
                items[i1].x = i;
                items[i1].y = j;
                cellPositions[i1].x = items[i1].x;
                cellPositions[i1].y = items[i1].y;
                j += cellHeight;
            }

            break;

        // All rows share one y, centred as a single cell in the box. visibleCount is fixed at 2,
        // and layoutColumns then sets each x.
        case 1:
            visibleCount = 2;
            i = Engine2.screenWidth >> 2;
            i = bounds.x + i;
            j = bounds.height >> 1;
            // cellHeight+spacing-spacing is just cellHeight. Example: box height 200 and cell 24
            // give 100-12 = 88 before bounds.y is added.
            j += -(cellHeight + spacing - spacing) >> 1;
            j += bounds.y;
            for(int j1 = 0; j1 < p3; j1++)
            {
                items[j1].x = i;
                items[j1].y = j;
                cellPositions[j1].x = items[j1].x;
                cellPositions[j1].y = items[j1].y;
            }

            layoutColumns( p1 );
            break;
        }
    }

    /**
     * Centres visibleCount items, starting at the group's cursor, on one line with gaps of one
     * eighth of the screen width. The cursor plus visibleCount must stay within itemCount.
     * Example: width 240 and item widths 60 and 40 give gap 30, total 130, first x 55 and second x
     * 145.
     */
    public void layoutColumns( int p1 )
    {
        switch(layoutMode)
        {
        case 1:
            int width = Engine2.screenWidth;
            int j = 0;
            int k = 0;
            int l = groups[p1].cursor;
            for(int i1 = 0; i1 < visibleCount; i1++)
                k += items[l + i1].textWidth;

            if(visibleCount > 1)
                j = width >> 3;
            int textWidth = k;
            if(visibleCount > 1)
                textWidth += j * (visibleCount - 1);
            // Subtraction binds tighter than the shift, so this halves the space left over.
            int i = width - textWidth >> 1;
            for(int i11 = 0; i11 < visibleCount; i11++)
            {
                int textIndex = l + i11;
                items[textIndex].x = i;
                // cellPositions is indexed by screen column, while items is indexed from the
                // cursor.
                cellPositions[i11].x = i;
                i += items[textIndex].textWidth + j;
            }

            break;
        }
    }

    /**
     * Marks every slot as literal text (-2) and drops its old text, then installs the given arrays
     * by position, measured in the secondary font. p1 must not be longer than itemCount. A null
     * entry leaves a slot with id -2 and no text. When slot 0 is in that state, draw treats the
     * whole menu as empty.
     */
    public void setItemTexts(byte p1[][])
    {
        if(p1 == null)
            return;
        for(int i = itemCount - 1; i >= 0; i--)
        {
            if(items[i].text != null)
                items[i].text = null;
            items[i].id = -2;
        }

        for(int i1 = p1.length - 1; i1 >= 0; i1--)
            if(p1[i1] != null)
            {
                items[i1].text = p1[i1];
                items[i1].textWidth = Engine2.font.stringWidth(p1[i1], secondaryFont);
            }

    }

    /**
     * Sets a literal header for group p2. The -2 headerId tells draw to print the text at
     * charWidth instead of looking up a string. The width is measured in the primary font before
     * the caption is repositioned.
     */
    public void setGroupText(byte p1[], int p2)
    {
        if(p1 == null)
            return;
        if(groups[p2].text != null)
            groups[p2].text = null;
        groups[p2].headerId = -2;
        groups[p2].text = p1;
        groups[p2].headerWidth = Engine2.font.stringWidth(p1, primaryFont);
        layoutCaption(p2);
    }

    /**
     * Loads group p1 from string-table ids. p2 holds item ids with -1 as a skip marker, p3 holds
     * parallel alternate ids and p6 is how many entries of p2 to read. p4 and p5 are the header
     * and footer ids, p7 and p8 the result values, and p9 and p10 the soft-key marks. The visible
     * window and every item slot are cleared first.
     */
    public void setGroup(int p1, int p2[], int p3[], int p4, int p5, int p6, int p7, int p8, int p9, 
            int p10)
    {
        if(p1 < 0 || p1 >= groupCount)
            return;
        clearVisible();
        for(int i = 0; i < itemCount; i++)
            items[i].reset();

        byte[] p11 = (byte[])null;
        groups[p1].headerId = p4;
        // Widths are measured only for real ids. The special values -1 and -2 keep the old width.
        if(p4 != -1 && p4 != -2)
        {
            p11 = Engine2.strings[p4].getBytes();
            groups[p1].headerWidth = Engine2.font.stringWidth(p11, primaryFont);
            p11 = (byte[])null;
        }
        groups[p1].footerId = p5;
        if(p5 != -1 && p5 != -2)
        {
            p11 = Engine2.strings[p5].getBytes();
            groups[p1].footerWidth = Engine2.font.stringWidth(p11, tertiaryFont);
            p11 = (byte[])null;
        }
        groups[p1].markB = p9;
        groups[p1].markA = p10;
        // The cursor survives only if it is still inside the first p6 entries, otherwise it
        // returns to 0. p6 still includes the -1 entries at this point.
        if(groups[p1].cursor < 0 || groups[p1].cursor >= p6)
            groups[p1].cursor = 0;
        if(p11 != null)
            p11 = (byte[])null;
        if(p4 != -1 && p4 != -2)
            layoutCaption(p1);
        else
            captionPos.reset();
        int i1 = 0;
        int j2 = 0;
        if(p2 != null)
        {
            j2 = 0;
            // Packs the non -1 ids into consecutive slots, and takes the alternate id from the
            // same source index k2. Example: p2 {5,-1,7} with p6 3 gives slot 0 = 5, slot 1 = 7,
            // and a count of 2.
            for(int k2 = 0; k2 < p6; k2++)
                if(p2[k2] != -1)
                {
                    items[j2].id = p2[k2];
                    p11 = Engine2.strings[p2[k2]].getBytes();
                    items[j2].textWidth = Engine2.font.stringWidth(p11, secondaryFont);
                    if(p3 != null && k2 < p3.length)
                        items[j2].altId = p3[k2];
                    p11 = (byte[])null;
                    j2++;
                    // Once the last slot is reached the index stays there, so further ids
                    // overwrite that slot.
                    if(j2 >= items.length)
                        j2 = items.length - 1;
                } else
                {
                    i1++;
                }

        } else
        {
            // With no ids, every slot becomes -2 and the count is 0.
            for(int l1 = itemCount - 1; l1 >= 0; l1--)
                items[l1].id = -2;

        }
        if(p2 != null)
            groups[p1].count = p6 - i1;
        else
            groups[p1].count = 0;
        groups[p1].altValue = p7;
        groups[p1].value = p8;
    }

    public void layoutCaption(int p1)
    {
        captionPos.reset();
        int j1 = headerImage.getWidth() >> 1;
        j1 += headerImage.getWidth();
        int headerWidth = groups[p1].headerWidth;
        int k1 = j1;
        if(groups[p1].headerWidth > j1)
            k1 += groups[p1].headerWidth - j1;
        captionPos.x = headerBounds.x + (headerImage.getWidth() >> 1);
        captionPos.x += k1 - headerWidth >> 1;
        int j;
        // The vertical gap between image and line height is rounded up to even, so halving it is
        // exact. For example, 15 becomes 16.
        j = (int)MathUtil.abs(headerImage.getHeight() - Engine2.font.getLineHeight(primaryFont));
        if(j % 2 != 0)
            j++;
        captionPos.y = headerBounds.y + (j >> 1);
    }

    /**
     * Moves only in vertical mode. The cursor advances, and when it passes the last visible row
     * the window shifts so the cursor becomes the last row. Example: visibleCount 5 and count 8,
     * moving from 4 to 5 makes the window start at 1. From the last item it wraps to 0 and the
     * window restarts at 0. The move callback fires in every mode.
     */
    public void selectNext(int p1)
    {
        if(layoutMode == 0)
        {
            if(groups[p1].cursor < groups[p1].count - 1)
            {
                groups[p1].cursor++;
                if(groups[p1].cursor > visibleIndices[visibleCount - 1])
                {
                    int firstIndex = groups[p1].cursor - (visibleCount - 1);
                    // The whole array is refilled. Indices at or past count become -1, so draw
                    // stops there.
                    for(int j = 0; j < maxVisible; j++)
                        if(firstIndex + j < groups[p1].count)
                            visibleIndices[j] = firstIndex + j;
                        else
                            visibleIndices[j] = -1;

                }
            } else
            {
                groups[p1].cursor = 0;
                if(groups[p1].count > 0)
                    fillVisible();
            }
        }
        Engine2.screen.onMenuMove(2);
    }

    /**
     * Moving above the top visible row makes the cursor the new top row. From 0 it wraps to the
     * last item only when there are at least two items. The callback gets 1 here and 2 in
     * selectNext.
     */
    public void selectPrevious(int p1) {
        if (layoutMode == 0) {
            if (groups[p1].cursor > 0) {
                groups[p1].cursor--;
                if (groups[p1].cursor < visibleIndices[0]) {
                    int firstIndex = groups[p1].cursor;
                    for (int j = 0; j < maxVisible; j++) {
                        if (firstIndex + j < groups[p1].count) {
                            visibleIndices[j] = firstIndex + j;
                        } else {
                            visibleIndices[j] = -1;
                        }
                    }

                }
            } else if (groups[p1].count > 1) {
                groups[p1].cursor = groups[p1].count - 1;
                if (groups[p1].cursor > visibleCount - 1) {
                    int firstIndex = groups[p1].cursor;
                    // Fills the window backwards, so the array's last entry holds the cursor and
                    // each earlier entry is one less.
                    for (int j = maxVisible - 1; j >= 0; j--) {
                        visibleIndices[j] = firstIndex--;
                    }

                }
            }
        }
        Engine2.screen.onMenuMove(1);
    }

    /**
     * Horizontal-mode counterpart. It wraps past the last item to 0 but leaves the visible window
     * alone and sends no move callback.
     */
    public void selectNextColumn(int p1)
    {
        if(layoutMode == 1)
        {
            if(groups[p1].cursor < groups[p1].count - 1)
                groups[p1].cursor++;
            else
                groups[p1].cursor = 0;
        }
    }

    /**
     * From 0 it wraps to the last item only when there are at least two items.
     */
    public void selectPreviousColumn( int p1 )
    {
        if(layoutMode == 1)
        {
            if(groups[p1].cursor > 0)
                groups[p1].cursor--;
            else
            if(groups[p1].count > 1)
                groups[p1].cursor = groups[p1].count - 1;
        }
    }

    /**
     * True when the selected item has an alternate id or the group has an altValue. It mirrors the
     * preference order of getValue.
     */
    public boolean hasValue(int p1)
    {
        if(items[groups[p1].cursor].altId == -1 && groups[p1].altValue == -1)
            return false;
        else
            return true;
    }

    public boolean hasAltValue(int p1)
    {
        if(groups[p1].value == -1)
            return false;
        else
            return true;
    }

    /**
     * Prefers the selected item's altId over the group-wide altValue. Example: an item altId of 7
     * returns 7 even if altValue is 3. With both at -1 it returns -1.
     */
    public int getValue(int p1)
    {
        if(items[groups[p1].cursor].altId != -1)
            return items[groups[p1].cursor].altId;
        if(groups[p1].altValue != -1)
            return groups[p1].altValue;
        else
            return -1;
    }

    /**
     * Returns the group's value, which is -1 when none was set.
     */
    public int getAltValue(int p1)
    {
        if(groups[p1].value != -1)
            return groups[p1].value;
        else
            return -1;
    }

    /**
     * Clears per-run state without freeing anything. The null checks let the constructor call it
     * before allocate. bounds returns to the full screen rect, so a show method must run again
     * before setItems.
     */
    public void reset()
    {
        elapsedTime = 0L;
        if(captionPos != null)
            captionPos.reset();
        if(scrollPos != null)
            scrollPos.reset();
        if(bounds != null)
            bounds.copyFrom(Engine2.screenRect);
        if(visibleIndices != null)
            clearVisible();
        visibleCount = 0;
        if(items != null)
        {
            for(int j = itemCount - 1; j >= 0; j--)
                items[j].reset();

        }
        if(groups != null)
        {
            for(int j = groupCount - 1; j >= 0; j--)
                groups[j].reset();

        }
        scrollSpeed = -1;
    }

    /**
     * Needs the arrays from allocate. Unplaced cells become -1,-1, which draw's row guard skips.
     */
    public void clearVisible()
    {
        for(int i = maxVisible - 1; i >= 0; i--)
        {
            visibleIndices[i] = -1;
            cellPositions[i].set(-1,-1);
        }

        visibleCount = 0;
    }

    /**
     * Only writes the first min(maxVisible, itemCount) entries. Entries past itemCount keep their
     * old values.
     */
    public void fillVisible()
    {
        for(int i = 0; i < maxVisible && i < itemCount; i++)
            visibleIndices[i] = i;

    }

    public int getSelectedIndex( int p1 )
    {
        return groups[p1].cursor;
    }

    /**
     * Counts the leading slots up to the first id -1 and copies their ids. Literal-text slots
     * carry -2 and are included. Example: ids {4,9,-1,…} return {4,9}. It returns null when the
     * first slot is empty or nothing is allocated.
     */
    public int[] getItemIds()
    {
        int ai[] = (int[])null;
        int i = 0;
        if(items != null)
        {
            for(int j = 0; j < items.length; j++)
            {
                if(items[j].id == -1)
                    break;
                i++;
            }

        }
        if(i > 0)
        {
            ai = new int[i];
            for(int k = 0; k < i; k++)
                ai[k] = items[k].id;

        }
        return ai;
    }

    /**
     * Returns literal text only for an index below both the group count and itemCount. Rows loaded
     * from string ids have no text and yield null.
     */
    public byte[] getItemText(int p1, int p2)
    {
        if(items != null && p2 < groups[p1].count && p2 < itemCount)
            if(items[p2] != null)
                if(items[p2].text != null)
                    return items[p2].text;
        byte abyte0[] = (byte[])null;
        return abyte0;
    }

    /**
     * Moves scrollPos.x by scrollSpeed, then draws p2 twice side by side with p1 twice beneath it.
     * The right copies use transform 1. The sign flips when x is 0 or above, or when the right
     * edge of the doubled p1 meets the screen's right edge. Example: p1 width 200 and screen 240
     * flip at x = -160. x is then clamped to at most 0.
     */
    public void drawScroll(Bitmap p1, Bitmap p2)
    {
        int i = p1.getWidth() << 1;
        i += scrollPos.x - Engine2.screenWidth;
        i = (int)MathUtil.abs(i);
        if(i <= 0 || scrollPos.x >= 0)
            scrollSpeed = -scrollSpeed;
        scrollPos.x += scrollSpeed;
        if(scrollPos.x > 0)
            scrollPos.x = 0;
        Engine2.graphics.drawRegion(p2, scrollPos.x, scrollPos.y, 0, 0, p2.width, p2.height, 0, 0);
        Engine2.graphics.drawRegion(p2, scrollPos.x + p1.width, scrollPos.y, 0, 0, p2.width, p2.height, 1, 0);
        Engine2.graphics.drawRegion(p1, scrollPos.x, scrollPos.y + p2.height, 0, 0, p1.width, p1.height, 0, 0);
        Engine2.graphics.drawRegion(p1, scrollPos.x + p1.width, scrollPos.y + p2.height, 0, 0, p1.width, p1.height, 1, 0);
    }

    /**
     * Renders one frame of group groupIndex. It draws rows from the visible window with selected
     * or normal backgrounds and blinks the selected row. It adds extra decoration for groups 10, 6
     * and 13, then draws the header, footer and soft keys. A groupIndex of -1 draws nothing.
     */
    public void draw(int groupIndex, long elapsedMs, boolean drawBg) {
        if (groupIndex == -1) {
            return;
        }

        Engine2.setFont(Engine2.font, secondaryFont);
        if (drawBg) {
            Engine2.drawBackground();
        }

        Engine2.setClipArea(Engine2.font, Engine2.screenRect);

        byte[] caption = null;
        int fontHeight = Engine2.font.getLineHeight(secondaryFont);
        int barThickness = 1;
        int rowPadding = 2;

        Engine2.selectedIndex = groups[groupIndex].cursor;
        Engine2.setFont(Engine2.font, secondaryFont);

        int count = visibleCount;
        // A first slot with id -2 and no text, or with id -1 but text, counts as an empty menu.
        // The row loop is then skipped.
        if (items[0].id == -2 && items[0].text == null) {
            count = 0;
        } else if (items[0].id == -1 && items[0].text != null) {
            count = 0;
        }

        Rect barRect = new Rect();
        Rect rowRect = new Rect();
        rowRect.y = 0;
        rowRect.x = 0;
        rowRect.width = Engine2.screenWidth;
        rowRect.height = fontHeight + rowPadding;

        // Selection blink state.
        boolean blinkOn = false;

        // The blink timer only accumulates while animating. Otherwise it is held at 0.
        if (animating) {
            elapsedTime += elapsedMs;
        } else {
            elapsedTime = 0L;
        }

        // Without a full background, only the menu box plus one row above it is repainted from
        // backgroundImage.
        if (!drawBg) {

            Engine2.graphics.drawRegion(Engine2.backgroundImage, bounds.x, bounds.y - fontHeight - rowPadding, 0, 0, bounds.width, bounds.height + fontHeight + rowPadding, 0, 0);
        }

        for (int k = 0; k < count; k++) {
            // Stops at the first empty window entry or empty item, so rows after a gap are not
            // drawn.
            if (visibleIndices[k] == -1 || items[visibleIndices[k]].id == -1) {
                break;
            }

            int itemIndex = visibleIndices[k];
            int fontSize;

            if (groups[groupIndex].cursor == itemIndex) {
                Engine2.setFontColor(Engine2.font, secondaryFont, highlightTextColor);
                fontSize = 8;
                blinkOn = false;

                // The selected row's text is hidden while more than 500 ms have elapsed, and the
                // timer wraps at 1000. Example: at 600 ms the text is hidden, and at 1000 it
                // resets to 0 and shows again.
                if (animating) {
                    blinkOn = elapsedTime > 500L;
                    if (elapsedTime >= 1000L) {
                        elapsedTime = 0L;
                    }
                }
            } else {
                Engine2.setFontColor(Engine2.font, secondaryFont, textColor);
                fontSize = 8;
                blinkOn = false;
            }

            rowRect.height = fontHeight + rowPadding;

            // Each background is drawn in two halves. The left half of the screen gets the image's
            // left edge and the right half gets its right end, so both ends of a wide image frame
            // the row.
            if (cellPositions[k].y != -1 && (items[itemIndex].text != null || items[itemIndex].id != -1)) {

                rowRect.y = cellPositions[k].y - (rowRect.height - fontHeight >> 1);

                if (groups[groupIndex].cursor == itemIndex) {

                    rowRect.height = fontHeight;
                    rowRect.y = cellPositions[k].y;

                    if (groupIndex == 10) {
                        // In group 10, when Preferences.bottomRowSelected is set, the cursor row
                        // gets the normal background because the highlight moves to the extra
                        // bottom row.
                        if (Preferences.bottomRowSelected) {

                            Engine2.graphics.drawRegion(normalBg, 0, cellPositions[k].y, 0, 0, Engine2.screenWidth >> 1, normalBg.getHeight(), 0, 1);
                            Engine2.graphics.drawRegion(normalBg, Engine2.screenWidth >> 1, cellPositions[k].y, normalBg.width - (Engine2.screenWidth >> 1), 0, Engine2.screenWidth >> 1, normalBg.getHeight(), 0, 1);
                        } else {

                            Engine2.graphics.drawRegion(selectedBg, 0, cellPositions[k].y, 0, 0, Engine2.screenWidth >> 1, selectedBg.getHeight(), 0, 1);
                            Engine2.graphics.drawRegion(selectedBg, Engine2.screenWidth >> 1, cellPositions[k].y, selectedBg.width - (Engine2.screenWidth >> 1), 0, Engine2.screenWidth >> 1, selectedBg.getHeight(), 0, 1);
                        }
                    } else {

                        Engine2.graphics.drawRegion(selectedBg, 0, cellPositions[k].y, 0, 0, Engine2.screenWidth >> 1, selectedBg.getHeight(), 0, 1);
                        Engine2.graphics.drawRegion(selectedBg, Engine2.screenWidth >> 1, cellPositions[k].y, selectedBg.width - (Engine2.screenWidth >> 1), 0, Engine2.screenWidth >> 1, selectedBg.getHeight(), 0, 1);
                    }
                } else {

                    Engine2.graphics.drawRegion(normalBg, 0, cellPositions[k].y, 0, 0, Engine2.screenWidth >> 1, selectedBg.getHeight(), 0, 1);
                    Engine2.graphics.drawRegion(normalBg, Engine2.screenWidth >> 1, cellPositions[k].y, selectedBg.getWidth() - (Engine2.screenWidth >> 1), 0, Engine2.screenWidth >> 1, selectedBg.getHeight(), 0, 1);
                }
            }

            if (!blinkOn) {

                // The width of this sample string is the fixed x offset of the marker image after
                // the row text in group 10.
                byte[] sample = "CHALLENGE 44".getBytes();
                int sampleWidth = TextUtil.length(sample);
                int textWidth = Engine2.font.substringWidth(sample, 0, sampleWidth);

                if (items[itemIndex].id == -2 && items[itemIndex].text != null) {

                    byte[] playerName = items[itemIndex].text;

                    if (groupIndex == 10) {

                        // Drops the last character and appends a space and the 1-based row number.
                        // Example: the row at index 2 gets " 3".
                        String playerStr = Engine2.bytesToString(playerName);
                        int nameLen = playerStr.length();
                        playerStr = playerStr.substring(0, nameLen - 1);
                        playerStr = new StringBuffer(String.valueOf(playerStr)).append(" ").append(visibleIndices[k] + 1).toString();
                        playerName = playerStr.getBytes();

                        // Rows above Preferences.unlockedLevel get a dimmed color and the left
                        // half of the marker. The row at that level gets no marker while
                        // levelCompleted is false. Every other row gets the right half.
                        if (visibleIndices[k] > Preferences.unlockedLevel) {

                            Engine2.setFontColor(Engine2.font, secondaryFont, -5066062);
                            Engine2.graphics.drawRegion(markerImage, cellPositions[k].x + textWidth + (markerImage.getWidth() >> 1), cellPositions[k].y + (normalBg.height - markerImage.height >> 1), 0, 0, markerImage.width >> 1, markerImage.height, 0, 1);
                        } else if (visibleIndices[k] == Preferences.unlockedLevel && !Preferences.levelCompleted) {
                        } else {

                            Engine2.graphics.drawRegion(markerImage, cellPositions[k].x + textWidth + (markerImage.getWidth() >> 1), cellPositions[k].y + (normalBg.height - markerImage.height >> 1), markerImage.width >> 1, 0, markerImage.width >> 1, markerImage.height, 0, 1);
                        }
                    }

                    // For group 6, a row whose text matches strings[48] or strings[49], ignoring
                    // case, is prefixed with strings[44] and a space.
                    if (groupIndex == 6) {

                        String nameCheckStr = Engine2.bytesToString(playerName);

                        if (nameCheckStr.equalsIgnoreCase(Engine2.strings[48]) || nameCheckStr.equalsIgnoreCase(Engine2.strings[49])) {

                            nameCheckStr = new StringBuffer(String.valueOf(Engine2.strings[44])).append(" ").append(nameCheckStr).toString();
                            playerName = nameCheckStr.getBytes();
                        }
                    }

                    // Centres the font height within the selectedBg cell, plus one pixel.
                    int nameYOffset = (selectedBg.height - Engine2.font.getHeight() >> 1) + 1;
                    Engine2.font.drawString(Engine2.graphics, cellPositions[k].x, cellPositions[k].y + nameYOffset, playerName, 0, fontSize);

                } else if (items[itemIndex].id != -1 && items[itemIndex].id != -2) {

                    int textId = items[itemIndex].id;
                    byte[] playerName = Engine2.strings[textId].getBytes();

                    if (groupIndex == 10) {

                        String playerStr = Engine2.bytesToString(playerName);
                        int nameLen = playerStr.length();
                        playerStr = playerStr.substring(0, nameLen - 1);
                        playerStr = new StringBuffer(String.valueOf(playerStr)).append(" ").append(visibleIndices[k] + 1).toString();
                        playerName = playerStr.getBytes();

                        if (visibleIndices[k] > Preferences.unlockedLevel) {

                            Engine2.setFontColor(Engine2.font, secondaryFont, -5066062);
                            Engine2.graphics.drawRegion(markerImage, cellPositions[k].x + textWidth + (markerImage.getWidth() >> 1), cellPositions[k].y + (normalBg.height - markerImage.height >> 1), 0, 0, markerImage.width >> 1, markerImage.height, 0, 1);
                        } else if (visibleIndices[k] == Preferences.unlockedLevel && !Preferences.levelCompleted) {
                        } else {

                            Engine2.graphics.drawRegion(markerImage, cellPositions[k].x + textWidth + (markerImage.getWidth() >> 1), cellPositions[k].y + (normalBg.height - markerImage.height >> 1), markerImage.width >> 1, 0, markerImage.width >> 1, markerImage.height, 0, 1);
                        }
                    }

                    if (groupIndex == 6) {

                        String nameCheckStr = Engine2.bytesToString(playerName);

                        if (nameCheckStr.equalsIgnoreCase(Engine2.strings[48]) || nameCheckStr.equalsIgnoreCase(Engine2.strings[49])) {

                            nameCheckStr = new StringBuffer(String.valueOf(Engine2.strings[44])).append(" ").append(nameCheckStr).toString();
                            playerName = nameCheckStr.getBytes();
                        }
                    }

                    // Group 13 overrides the row x to one eighth of the screen width on every
                    // frame. This also changes the x that drawLabel receives below.
                    if (groupIndex == 13) {
                        cellPositions[k].x = Engine2.screenWidth >> 3;
                    }

                    int nameYOffset = (selectedBg.height - Engine2.font.getHeight() >> 1) + 1;
                    Engine2.font.drawString(Engine2.graphics, cellPositions[k].x, cellPositions[k].y + nameYOffset, playerName, 0, fontSize);
                    playerName = null;
                }

                // The label's centre depends on the row x, and the label is framed by marks when
                // the row is the cursor.
                if (groupIndex == 13) {

                    int labelY = cellPositions[k].y + (selectedBg.height - Engine2.font.getHeight() >> 1) + 1;
                    drawLabel(cellPositions[k].x, labelY, itemIndex, groups[groupIndex].cursor);
                }
            }
        }

        // Group 10 gets an extra row at headerY plus the header height. It shows strings[44] and a
        // label, strings[49] or strings[48] when altText is set, and is highlighted when
        // Preferences.bottomRowSelected is true.
        if (groupIndex == 10) {

            int labelY = headerY + headerImage.height;

            // The arrows go two secondary lines below the menu box, and only when the list has
            // focus and unlockedLevel is above 0.
            if (!Preferences.bottomRowSelected && Preferences.unlockedLevel > 0) {

                int arrowY = getBounds().y;
                arrowY += getBounds().height;
                arrowY += fontHeight << 1;
                drawArrows(arrowY, true, true);
            }

            Engine2.setFontColor(Engine2.font, secondaryFont, 0xffffffff);

            int labelYLocal = labelY + (selectedBg.height - fontHeight >> 1) + 1;
            String labelText = Engine2.strings[49];
            if (GameScreen.altText) {

                labelText = Engine2.strings[48];
            }

            byte[] sample = "CHALLENGE 44".getBytes();
            int sampleWidth = TextUtil.length(sample);
            int textWidth = Engine2.font.substringWidth(sample, 0, sampleWidth);

            byte[] labelBytes = labelText.getBytes();
            int labelWidth = Engine2.font.substringWidth(labelBytes, 0, TextUtil.length(labelBytes));

            // The label is centred on the marker column: first row x plus sample width plus half
            // the marker width, minus half the label width.
            int localX = cellPositions[0].x;
            localX += textWidth + (markerImage.getWidth() >> 1);
            localX -= labelWidth >> 1;

            int rightX = localX;
            rightX += labelWidth;

            byte[] suff = new byte[1];
            suff[0] = -77;
            // The right end passed to drawMarks is the label's end minus one mark glyph width.
            rightX -= Engine2.font.substringWidth(suff, 0, TextUtil.length(suff));

            if (Preferences.bottomRowSelected) {

                Engine2.graphics.drawRegion(selectedBg, 0, labelY, 0, 0, Engine2.screenWidth >> 1, selectedBg.height, 0, 1);
                Engine2.graphics.drawRegion(selectedBg, Engine2.screenWidth >> 1, labelY, selectedBg.width - (Engine2.screenWidth >> 1), 0, Engine2.screenWidth >> 1, selectedBg.height, 0, 1);
                drawMarks(labelYLocal, localX, rightX);
            } else {

                Engine2.graphics.drawRegion(normalBg, 0, labelY, 0, 0, Engine2.screenWidth >> 1, normalBg.height, 0, 1);
                Engine2.graphics.drawRegion(normalBg, Engine2.screenWidth >> 1, labelY, normalBg.width - (Engine2.screenWidth >> 1), 0, Engine2.screenWidth >> 1, normalBg.height, 0, 1);
            }

            Engine2.font.drawString(Engine2.graphics, cellPositions[0].x, labelYLocal, Engine2.strings[44].getBytes(), 0, 8);
            Engine2.font.drawString(Engine2.graphics, localX, labelYLocal, labelText.getBytes(), 0, 8);
        }

        if (count > 0) {

            rowRect.height = fontHeight + rowPadding;
            int topY = cellPositions[0].y - (rowRect.height - fontHeight >> 1);
            int topHeight = topY - bounds.y;

            barRect.x = bounds.x;
            barRect.y = topY;
            barRect.height = topHeight - barThickness;
            barRect.y -= topHeight;
            barRect.width = bounds.width;

            int bottomY = cellPositions[count - 1].y - (rowRect.height - fontHeight >> 1) + rowRect.height;
            int bottomHeight = bounds.y + bounds.height - bottomY;

            barRect.y = bottomY + barThickness;
            barRect.height = bottomHeight;
        }

        barRect = null;

        // A headerId of -2 prints the group's literal text. Any other id other than -1 prints that
        // string-table entry.
        if (groups[groupIndex].headerId != -1) {

            Engine2.setFontColor(Engine2.font, primaryFont, highlightTextColor);

            if (groups[groupIndex].headerId == -2) {

                if (groups[groupIndex].text != null) {

                    // Works out to captionPos.y + (fontHeight - headerImage.height)/2 after
                    // rounding, placing literal captions relative to layoutCaption's y.
                    int captionY = captionPos.y + fontHeight - headerImage.height;
                    captionY += (headerImage.height - fontHeight >> 1);

                    Engine2.font.drawString(Engine2.graphics, charWidth, captionY, groups[groupIndex].text, 0, 8);
                }

            } else {

                // headerY is static and only set while it is 0. The first string-id header drawn
                // fixes it for all later groups and instances.
                if (headerY == 0) {

                    int baseY = captionPos.y + Engine2.font.getLineHeight(primaryFont);
                    baseY -= headerImage.height;
                    baseY -= 5;
                    headerY = baseY;
                }

                int captionY = headerY + (headerImage.height - Engine2.font.getLineHeight(primaryFont) >> 1);
                caption = Engine2.strings[groups[groupIndex].headerId].getBytes();

                // Without a full background, the header image is redrawn right above bounds and
                // the caption moves there instead of to headerY.
                if (!drawBg) {

                    captionY = getBounds().y - headerImage.height;
                    captionY += (headerImage.height - Engine2.font.getLineHeight(primaryFont) >> 1);

                    Engine2.graphics.drawRegion(headerImage, 0, getBounds().y - headerImage.height, 0, 0, headerImage.width, headerImage.height, 0, 1);
                }

                Engine2.font.drawString(Engine2.graphics, charWidth, captionY, caption, 0, 8);
                caption = null;
            }
        }

        // A footerId of -2 hands footer drawing to the screen. Otherwise the footer string is
        // drawn at x 50, y 0 in the tertiary font.
        if (groups[groupIndex].footerId != -1) {

            if (groups[groupIndex].footerId == -2) {

                Engine2.screen.drawFooter(Engine2.graphics);
            } else {

                Engine2.setFontColor(Engine2.font, tertiaryFont, highlightTextColor);

                caption = Engine2.strings[groups[groupIndex].footerId].getBytes();
                Engine2.font.drawString(Engine2.graphics, 50, 0, caption, 0, 8);
                caption = null;
            }
        }

        Engine2.drawSoftKeys(groups[groupIndex].markB, groups[groupIndex].markA, false, Engine2.graphics);
    }

    /**
     * Draws one glyph two glyph widths left of p2 and another two glyph widths right of p3, on
     * line p1, framing the span. Example: glyph width 6, p2 100 and p3 180 put the left glyph at
     * 88 and the right at 192.
     */
    public void drawMarks( int p1, int p2, int p3 )
    {
        Engine2.setColor(Engine2.font, -1);
        int i = 0;
        byte abyte0[] = new byte[1];
        abyte0[0] = -77;
        i = Engine2.font.substringWidth(abyte0, 0, TextUtil.length(abyte0));
        int j = p2 - 2 * i;
        byte abyte1[] = new byte[1];
        abyte1[0] = -77;
        Engine2.font.drawString(Engine2.graphics, j, p1, abyte1, 0, 8);
        abyte0 = (byte[])null;
        int k = p3 + 2 * i;
        abyte0 = (byte[])null;
        byte abyte3[] = new byte[1];
        abyte3[0] = -76;
        Engine2.font.drawString(Engine2.graphics, k, p1, abyte3, 0, 8);
        abyte0 = (byte[])null;
    }

    /**
     * Places two glyphs about the screen midline, a quarter glyph apart from centre. p2 and p3
     * switch the left and right glyph on or off. Example: screen 240 and glyph width 8 put the
     * left glyph at 114 and the right at 126.
     */
    public void drawArrows(int p1, boolean p2, boolean p3) {
        Engine2.setColor(Engine2.font, -1);
        int arrowWidth = 0;
        byte[] arrowBytes = new byte[1];
        arrowBytes[0] = -79;
        int arrowSpan = TextUtil.length(arrowBytes);
        arrowWidth = Engine2.font.substringWidth(arrowBytes, 0, arrowSpan);
        int baseX = Engine2.screenWidth;
        baseX -= arrowWidth;
        baseX >>= 1;
        baseX -= (arrowWidth >> 2);
        byte[] leftArrowBytes = new byte[1];
        leftArrowBytes[0] = -79;
        if (p2) {
            Engine2.font.drawString(Engine2.graphics, baseX, p1, leftArrowBytes, 0, 8);
        }
        byte[] leftArrowBytesCopy = null;
        baseX = Engine2.screenWidth;
        baseX += arrowWidth;
        baseX >>= 1;
        baseX += (arrowWidth >> 2);
        byte[] rightArrowBytes = new byte[1];
        rightArrowBytes[0] = -78;
        if (p3) {
            Engine2.font.drawString(Engine2.graphics, baseX, p1, rightArrowBytes, 0, 8);
        }
        byte[] rightArrowBytesCopy = null;
    }

    /**
     * Draws a value for row p3 centred on screenWidth minus 2*p1. Row 0 shows the engine's option
     * value and row 1 shows strings[48] or strings[49] by altText. Row 2 shows strings[228] or
     * strings[230] for frame counter 0 or 1. Any other row or counter gives an empty string.
     * Example: screen 240, p1 30 and width 40 start the text at 160.
     */
    public void drawLabel(int p1, int p2, int p3, int p4) {
        int i = Engine2.screenWidth;
        int centerX = i - (4 * p1 / 2);
        String str = "";
        switch (p3) {
            case 0: {
                StringBuffer sb = new StringBuffer(String.valueOf(Engine2.optionValue));
                str = sb.toString();
                break;
            }
            case 1: {
                if (GameScreen.altText) {
                    str = Engine2.strings[48];
                } else {
                    str = Engine2.strings[49];
                }
                break;
            }
            case 2: {
                switch (GameScreen.frameCounter) {
                    case 0: {
                        str = Engine2.strings[228];
                        break;
                    }
                    case 1: {
                        str = Engine2.strings[230];
                        break;
                    }
                }
                break;
            }
        }
        byte[] strBytes = str.getBytes();
        int strSpan = TextUtil.length(strBytes);
        int width = Engine2.font.substringWidth(strBytes, 0, strSpan);
        centerX -= width >> 1;
        Engine2.font.drawString(Engine2.graphics, centerX, p2, strBytes, 0, 8);
        // When the row is the cursor, the label is framed with drawMarks, whose right end is the
        // label's end minus one mark width.
        if (p3 == p4) {
            byte[] endBytes = new byte[1];
            endBytes[0] = -77;
            int endSpan = TextUtil.length(endBytes);
            int endWidth = Engine2.font.substringWidth(endBytes, 0, endSpan);
            int startX = centerX;
            int endX = startX + width - endWidth;
            drawMarks(p2, startX, endX);
        }
    }

    /**
     * Drops every allocated structure and the shared bitmaps, so allocate must run again before
     * any layout or draw call. Clearing the static bitmaps affects all instances until the next
     * loadImages.
     */
    public void destroy()
    {
        if(headerBounds != null)
            headerBounds = null;
        if(bounds != null)
            bounds = null;
        if(visibleIndices != null)
            visibleIndices = null;
        if(cellPositions != null)
        {
            for(int i = maxVisible - 1; i >= 0; i--)
                cellPositions[i] = null;

            cellPositions = null;
        }
        if(items != null)
        {
            for(int i = itemCount - 1; i >= 0; i--)
                if(items[i] != null)
                    items[i] = null;

            items = null;
        }
        if(groups != null)
        {
            for(int i = groupCount - 1; i >= 0; i--)
                if(groups[i] != null)
                    groups[i] = null;

            groups = null;
        }
        releaseImages();
        if(captionPos != null)
            captionPos = null;
        if(scrollPos != null)
            scrollPos = null;
    }
}
