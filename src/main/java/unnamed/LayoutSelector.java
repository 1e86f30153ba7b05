/*
 * Picks one of six fixed layout tables at random, based on a layout type, and installs it on the
 * game. pickLayout draws a number, folds it into three groups and calls applyLayout. applyLayout
 * replaces game.layoutPoints and records the index in Globals.appliedLayout, and pickLayout then
 * stores the same index in Game.layoutIndex. While the selection row is unchanged, that matching
 * pair lets later calls skip a new draw. The game is initialised once in the constructor, before
 * any layout can be applied.
 */
package unnamed;

/**
 * Selects one of several predefined layouts based on game state
 * and applies the corresponding coordinate table to the game.
 */
public final class LayoutSelector
{
    /**
     * Kept so that every later applyLayout writes its table to the same game.
     */
    private Game game;

    public LayoutSelector(Game game)
    {
        this.game = game;
        // init runs once per selector, here, before any layout is applied to this game.
        this.game.init();
    }

    /** Picks a random layout for the given layout type */
    public final void pickLayout(int layoutType)
    {
        // Nothing changes while the selection row equals Globals.selectedRow and the last picked
        // layout is still the applied one. applyLayout sets Globals.appliedLayout to the same index that
        // is then stored in Game.layoutIndex.
        if (game.selection.row == Globals.selectedRow &&
                Game.layoutIndex == Globals.appliedLayout) {
            return;
        }

        // Type 4 chooses among layouts 0 to 2, and types 1 to 3 share layouts 3 to 5. Any other
        // type returns without changing anything.
        if (layoutType == 4) {
            // Only the remainder mod 3 of the mod-9 value matters: a draw of 40 gives 40 % 9 = 4,
            // which picks layout 1. A negative draw would give a negative remainder, match no case
            // and apply nothing.
            switch (Globals.randomBelow(0x4f) % 9) {
                case 0:
                case 3:
                case 6:
                    applyLayout(0);
                    Game.layoutIndex = 0;
                    return;

                case 1:
                case 4:
                case 7:
                    applyLayout(1);
                    Game.layoutIndex = 1;
                    return;

                case 2:
                case 5:
                case 8:
                    applyLayout(2);
                    Game.layoutIndex = 2;
                    return;
            }
            // Reached only when the remainder is outside 0 to 8.
            return;
        }

        if (layoutType == 1 || layoutType == 2 || layoutType == 3) {
            // 79 is the same bound as 0x4f above, so both branches draw from the same range.
            switch (Globals.randomBelow(79) % 9) {
                case 0:
                case 3:
                case 6:
                    applyLayout(3);
                    Game.layoutIndex = 3;
                    return;

                case 1:
                case 4:
                case 7:
                    applyLayout(4);
                    Game.layoutIndex = 4;
                    return;

                case 2:
                case 5:
                case 8:
                    applyLayout(5);
                    Game.layoutIndex = 5;
                    return;
            }
        }
    }

    /** Applies one of the predefined layout tables */
    public final void applyLayout(int index)
    {
        // Each table has 11 rows of three ints. Each call builds a new array, so a reference taken
        // from layoutPoints earlier keeps the old table.
        switch (index) {
            case 0:
                game.layoutPoints = new int[][]{
                        {273, 268, 80},
                        {315, 315, 360},
                        {444, 303, 80},
                        {416, 267, 180},
                        {341, 232, 80},
                        {208, 290, 360},
                        {140, 388, 360},
                        {566, 389, 180},
                        {609, 236, 360},
                        {395, 186, 300},
                        {109, 224, 360}
                };
                break;
            case 1:
                game.layoutPoints = new int[][]{
                        {273, 268, 80},
                        {293, 321, 80},
                        {454, 305, 80},
                        {409, 267, 80},
                        {373, 240, 180},
                        {268, 246, 180},
                        {140, 388, 270},
                        {393, 420, 180},
                        {649, 336, 180},
                        {537, 208, 180},
                        {141, 207, 180}
                };
                break;
            case 2:
                game.layoutPoints = new int[][]{
                        {273, 268, 80},
                        {308, 314, 80},
                        {473, 296, 80},
                        {409, 267, 180},
                        {317, 236, 80},
                        {198, 277, 360},
                        {206, 414, 80},
                        {472, 413, 180},
                        {612, 239, 360},
                        {436, 187, 300},
                        {70, 344, 360}
                };
                break;
            case 3:
                game.layoutPoints = new int[][]{
                        {273, 268, 80},
                        {220, 253, 360},
                        {222, 298, 80},
                        {312, 319, 180},
                        {351, 291, 80},
                        {477, 299, 360},
                        {413, 266, 80},
                        {448, 242, 180},
                        {327, 233, 360},
                        {80, 354, 300},
                        {527, 202, 180}
                };
                break;
            case 4:
                game.layoutPoints = new int[][]{
                        {273, 268, 80},
                        {203, 284, 360},
                        {265, 308, 360},
                        {336, 318, 180},
                        {408, 310, 80},
                        {482, 292, 360},
                        {413, 267, 80},
                        {426, 239, 360},
                        {311, 233, 180},
                        {491, 414, 300},
                        {147, 211, 360}
                };
                break;
            case 5:
                game.layoutPoints = new int[][]{
                        {273, 268, 80},
                        {220, 253, 360},
                        {222, 298, 360},
                        {312, 319, 180},
                        {351, 291, 80},
                        {477, 299, 360},
                        {413, 266, 80},
                        {448, 242, 180},
                        {327, 233, 360},
                        {446, 418, 300},
                        {587, 227, 360}
                };
                break;
            // pickLayout never passes 8. Unlike the other tables, this one does not start with the
            // row 273, 268, 80.
            case 8:
                game.layoutPoints = new int[][]{
                        {330, 193, 80},
                        {337, 197, 360},
                        {345, 199, 80},
                        {356, 197, 180},
                        {363, 193, 80},
                        {366, 188, 360},
                        {358, 182, 80},
                        {350, 180, 180},
                        {342, 180, 360},
                        {333, 182, 80},
                        {327, 187, 180}
                };
                break;
        }

        // Recorded for every index, even 6, 7 or any value with no case, which leave layoutPoints
        // unchanged. pickLayout compares this value against Game.layoutIndex.
        Globals.appliedLayout = index;
    }
}
