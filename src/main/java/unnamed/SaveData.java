package unnamed;

/**
 * Singleton holding the values persisted in two records. Record 1 keeps the header, two ints, a
 * byte and a flag. Record 0 keeps those plus the muted flag, quickMatchSaved, tournamentSaved, per-section data
 * and the match data. Every load checks the header string before touching any field.
 */
public final class SaveData
{
    /** Singleton instance */
    private static SaveData m_instance;

    /** Save file header string */
    private String header = "";

    /** Flag indicating whether the save data needs to be reset */
    private boolean needsReset = true;

    /** Saved integer A */
    private int savedSlotA;

    /** Saved integer B */
    private int savedSlotB;

    /** Saved flag (boolean) */
    private boolean savedFlag;

    /** Nested save/session data object */
    public SaveSession session;

    /** Saved byte value */
    private byte savedByte;

    /** Saved second flag (boolean) */
    private boolean savedFlagB;

    /** Whether a quick match is saved */
    public static boolean quickMatchSaved;

    /** Whether a tournament is saved */
    public static boolean tournamentSaved;

    /** Per-mode (0/1) easy mode, written with each section */
    public static boolean[] easyModes;

    /** Running size of the serialized data */
    private int offset;

    /** Encoded length of the header string */
    private int headerLength;

    /**
     * Returns whether a game of the current play mode (Globals.playMode) is saved.
     */
    public static boolean hasSavedGame()
    {
        // Any playMode other than 0 or 1 reports false.
        boolean saved = false;
        if (Globals.playMode == 0) {
            saved = quickMatchSaved;
        } else if (Globals.playMode == 1) {
            saved = tournamentSaved;
        }
        return saved;
    }

    /** Returns the singleton instance, creating it on first use */
    public static synchronized SaveData getInstance()
    {
        // Created lazily under the class lock, so concurrent first calls still share one instance.
        if (m_instance == null) {
            m_instance = new SaveData();
        }
        return m_instance;
    }

    /** Constructed privately for singleton */
    private SaveData()
    {
        this.offset = 0;
        // 2 + 10 characters = 12. This figure stands for the header in every size sum below.
        this.headerLength = 2 + "JUMP GAMES".length();

        this.offset += this.headerLength;

        // Both slots hold -1 until a load or save overwrites them.
        this.savedSlotA = -1;
        this.offset += 4;

        this.savedSlotB = -1;
        this.offset += 4;

        this.savedFlag = false;
        this.offset++;

        // easyModes is static but is set up here. Because the constructor runs once through
        // getInstance, both modes start true and later changes are kept.
        easyModes = new boolean[2];
        easyModes[0] = true;
        easyModes[1] = true;

        this.session = new SaveSession();
        // After construction offset is 12 + 4 + 4 + 1 + the session size, for example 21 when the
        // session size is 0.
        this.offset += this.session.computeSize();
    }

    /**
     * Loads the options and challenge progress (record 1).
     */
    public final synchronized void loadOptions()
    {
        // Reads must start at byte 0 of the freshly loaded record.
        GameCanvas.readOffset = 0;

        // A missing record or a different header leaves every field and needsReset untouched.
        if ((GameCanvas.readBuffer = GameCanvas.loadRecord(1)) != null) {
            this.offset = 0;
            this.header = GameCanvas.readString();

            if (this.header.compareTo("JUMP GAMES") == 0) {
                this.offset += this.headerLength;

                // Fields are read in the order saveOptions writes them: two ints, a byte, then a
                // flag. The muted flag and the saved-game flags live only in record 0.
                this.savedSlotA = GameCanvas.readInt();
                Globals.effectsLabel = this.savedSlotA;
                this.offset += 4;

                this.savedSlotB = GameCanvas.readInt();
                Globals.musicLabel = this.savedSlotB;
                this.offset += 4;

                this.savedByte = GameCanvas.readByte();
                Ticker.count = this.savedByte;
                this.offset++;

                this.savedFlagB = GameCanvas.readBoolean();
                Ticker.finished = this.savedFlagB;
                this.offset++;

                this.needsReset = false;

                this.offset += this.session.computeSize();
            }
        }
    }

    /** Saves the options and challenge progress (record 1). */
    public final synchronized void saveOptions()
    {
        // The buffer is never smaller than 2616 bytes. It grows only when the size estimate below
        // exceeds that.
        int capacity = 2616;

        this.offset = 0;

        this.offset += this.headerLength;

        this.offset += 4;
        this.offset++;

        this.offset += this.session.computeSize();

        if (this.offset > capacity) {
            capacity = this.offset;
        }

        GameCanvas.writeOffset = 0;
        // A new array is made per save, and the whole array, unused tail included, is handed to
        // saveRecord.
        GameCanvas.writeBuffer = new byte[capacity];

        GameCanvas.writeString("JUMP GAMES");

        this.savedSlotA = Globals.effectsLabel;
        GameCanvas.writeInt(this.savedSlotA);

        this.savedSlotB = Globals.musicLabel;
        GameCanvas.writeInt(this.savedSlotB);

        this.savedByte = Ticker.count;
        GameCanvas.writeByte(this.savedByte);

        this.savedFlagB = Ticker.finished;
        GameCanvas.writeBoolean(this.savedFlagB);

        GameCanvas.saveRecord(1, GameCanvas.writeBuffer);
    }

    /**
     * Loads everything saved (record 0): the options, the saved matches and the tournament.
     */
    public final synchronized void loadEverything()
    {
        GameCanvas.readOffset = 0;

        if ((GameCanvas.readBuffer = GameCanvas.loadRecord(0)) != null) {
            this.offset = 0;
            this.header = GameCanvas.readString();

            if (this.header.compareTo("JUMP GAMES") == 0) {
                this.offset += this.headerLength;

                // Read order here: two ints, the muted flag, a byte, the Ticker flag, quickMatchSaved,
                // tournamentSaved, then the match data.
                this.savedSlotA = GameCanvas.readInt();
                Globals.effectsLabel = this.savedSlotA;
                this.offset += 4;

                this.savedSlotB = GameCanvas.readInt();
                Globals.musicLabel = this.savedSlotB;
                this.offset += 4;

                this.savedFlag = GameCanvas.readBoolean();
                Globals.muted = this.savedFlag;
                SoundManager.soundEnabled = !this.savedFlag;
                Globals.soundLabel = this.savedFlag ? 20 : 19;
                this.offset++;

                this.savedByte = GameCanvas.readByte();
                Ticker.count = this.savedByte;
                this.offset++;

                this.savedFlagB = GameCanvas.readBoolean();
                Ticker.finished = this.savedFlagB;
                this.offset++;

                quickMatchSaved = GameCanvas.readBoolean();
                this.offset++;
                tournamentSaved = GameCanvas.readBoolean();
                this.offset++;

                this.needsReset = false;

                // The sections come first, as saveEverything writes them; each is read into forms and stored.
                for (int s = 0; s < this.session.sectionCount; s++) {
                    MainForm m = new MainForm();
                    PlayerForm p = new PlayerForm();
                    StateBuffer st = p.state;
                    int entryCount = GameCanvas.readInt();
                    st.allocate(entryCount, GameCanvas.readInt());
                    for (int i = 0; i < easyModes.length; i++) {
                        easyModes[i] = GameCanvas.readBoolean();
                    }
                    MatchScreen.matchTime = GameCanvas.readInt();
                    for (int i = 0; i < st.entryCount; i++) {
                        StateBuffer.Entry e = st.entries[i];
                        e.key = GameCanvas.readInt();
                        e.fieldA = GameCanvas.readInt();
                        e.fieldB = GameCanvas.readInt();
                        e.fieldD = GameCanvas.readInt();
                        e.fieldE = GameCanvas.readInt();
                        e.fieldF = GameCanvas.readInt();
                    }
                    for (int i = 0; i < st.indexCount; i++) {
                        StateBuffer.Pair q = st.pairs[i];
                        q.key = GameCanvas.readInt();
                        q.fieldA = GameCanvas.readInt();
                        q.fieldB = GameCanvas.readInt();
                        q.fieldC = GameCanvas.readInt();
                        q.fieldD = GameCanvas.readInt();
                        q.fieldE = GameCanvas.readInt();
                        q.fieldF = GameCanvas.readInt();
                        q.fieldG = GameCanvas.readInt();
                    }
                    for (int i = 0; i < st.indexCount; i++) {
                        st.indices[i] = GameCanvas.readInt();
                    }
                    st.flagsA = GameCanvas.readInt();
                    st.flagsB = GameCanvas.readInt();
                    st.valueA = GameCanvas.readInt();
                    st.valueB = GameCanvas.readInt();
                    st.valueC = GameCanvas.readInt();
                    st.valueD = GameCanvas.readInt();
                    st.valueE = GameCanvas.readInt();
                    for (int i = 13; i >= 0; i--) {
                        m.values[i] = GameCanvas.readInt();
                    }
                    for (int i = 0; i < 24; i++) {
                        m.stats[i] = GameCanvas.readInt();
                    }
                    for (int i = 0; i < 10; i++) {
                        m.flags[i] = GameCanvas.readBoolean();
                    }
                    this.session.sections[s].store(m, p);
                }

                {
                    SaveSession session;
                    int i0, i1;

                    session = this.session;
                    int expected = 0;
                    // session.size is rebuilt, first as the sum of the section sizes, then plus 4
                    // for every int read below.
                    session.size = 0;

                    // i0 counts down while i1 = n-1-i0 runs from 0 to n-1, so elements are visited
                    // in ascending order. The same pattern is used throughout.
                    for (i0 = session.sectionCount - 1; i0 >= 0; i0--) {
                        i1 = (session.sectionCount - 1) - i0;
                        session.sections[i1].updateSize();
                        session.size += session.sections[i1].size;
                    }

                    // clearArrays and resetTeamStats run before any match field is read from the record.
                    session.match.clearArrays();
                    session.match.resetTeamStats();

                    {
                        Schedule matchData;

                        matchData = session.match;
                        matchData.round = GameCanvas.readInt();
                        session.size += 4;
                        expected += 4;

                        // initRound must run after round is read and before the arrays are filled.
                        // The loops below go by the array lengths it leaves; matchCount and
                        // teamCount only decide whether the group and record loops run at all.
                        matchData.initRound(matchData.round);

                        matchData.matchCount = GameCanvas.readInt();
                        session.size += 4;
                        expected += 4;

                        matchData.teamCount = GameCanvas.readInt();
                        session.size += 4;
                        expected += 4;

                        matchData.matchIndex = GameCanvas.readInt();
                        session.size += 4;
                        expected += 4;

                        for (i0 = matchData.teamOrder.length - 1; i0 >= 0; i0--) {
                            i1 = (matchData.teamOrder.length - 1) - i0;
                            matchData.teamOrder[i1] = GameCanvas.readInt();
                            session.size += 4;
                            expected += 4;
                        }

                        for (i0 = matchData.matchOrder.length - 1; i0 >= 0; i0--) {
                            i1 = (matchData.matchOrder.length - 1) - i0;
                            matchData.matchOrder[i1] = GameCanvas.readInt();
                            session.size += 4;
                            expected += 4;
                        }

                        // Each group takes two ints (8 bytes). Nothing is read when the array is
                        // null or matchCount is 0 or below.
                        if (matchData.matches != null) {
                            if (matchData.matchCount > 0) {
                                for (i0 = matchData.matches.length - 1; i0 >= 0; i0--) {
                                    i1 = (matchData.matches.length - 1) - i0;
                                    matchData.matches[i1].homeTeam = GameCanvas.readInt();
                                    session.size += 4;
                                    expected += 4;
                                    matchData.matches[i1].awayTeam = GameCanvas.readInt();
                                    session.size += 4;
                                    expected += 4;
                                }
                            }
                        }

                        if (matchData.teams != null) {
                            if (matchData.teamCount > 0) {
                                // Each record takes eight ints (32 bytes).
                                for (i0 = matchData.teams.length - 1; i0 >= 0; i0--) {
                                    i1 = (matchData.teams.length - 1) - i0;
                                    matchData.teams[i1].teamId = GameCanvas.readInt();
                                    session.size += 4;
                                    expected += 4;
                                    matchData.teams[i1].status = GameCanvas.readInt();
                                    session.size += 4;
                                    expected += 4;
                                    matchData.teams[i1].played = GameCanvas.readInt();
                                    session.size += 4;
                                    expected += 4;
                                    matchData.teams[i1].won = GameCanvas.readInt();
                                    session.size += 4;
                                    expected += 4;
                                    matchData.teams[i1].lost = GameCanvas.readInt();
                                    session.size += 4;
                                    expected += 4;
                                    matchData.teams[i1].drawn = GameCanvas.readInt();
                                    session.size += 4;
                                    expected += 4;
                                    matchData.teams[i1].points = GameCanvas.readInt();
                                    session.size += 4;
                                    expected += 4;
                                    matchData.teams[i1].previousPosition = GameCanvas.readInt();
                                    session.size += 4;
                                    expected += 4;
                                }
                            }
                        }

                        // size is the number of bytes read for the match: 16 for the four leading
                        // ints, plus 4 per teamOrder and matchOrder value, 8 per match and 32 per
                        // team. With 2 team and 2 match orders, 1 match and 1 team: 16 + 16 + 8 +
                        // 32 = 72.
                        matchData.memorySize = expected;
                    }
                }

                this.offset += this.session.computeSize();
            } else {
                // A wrong header, like a missing record, sends the load down the default path
                // below.
                this.needsReset = true;
            }
        } else {
            this.needsReset = true;
        }

        // No valid record: fall back to default session data
        if (this.needsReset) {
            this.offset = 0;
            this.offset += this.headerLength;
            this.offset += 4;
            // Only the session is reset; Globals, Ticker and the saved-game flags keep whatever values
            // they already had.
            this.session.reset();
            this.offset += this.session.computeSize();
        }
    }

    /** Saves everything (record 0): the options, the saved matches and the tournament. */
    public final synchronized void saveEverything()
    {
        // Same 2616-byte floor as saveOptions.
        int capacity = 2616;

        this.offset = 0;

        this.offset += this.headerLength;

        this.offset += 4;
        this.offset++;

        this.offset += this.session.computeSize();

        if (this.offset > capacity) {
            capacity = this.offset;
        }

        GameCanvas.writeOffset = 0;
        GameCanvas.writeBuffer = new byte[capacity];

        GameCanvas.writeString("JUMP GAMES");

        // Leading fields go out in the order loadEverything reads them: two ints, the muted flag, a
        // byte, the Ticker flag, quickMatchSaved, tournamentSaved.
        this.savedSlotA = Globals.effectsLabel;
        GameCanvas.writeInt(this.savedSlotA);

        this.savedSlotB = Globals.musicLabel;
        GameCanvas.writeInt(this.savedSlotB);

        this.savedFlag = Globals.muted = !SoundManager.soundEnabled;
        GameCanvas.writeBoolean(this.savedFlag);

        this.savedByte = Ticker.count;
        GameCanvas.writeByte(this.savedByte);

        this.savedFlagB = Ticker.finished;
        GameCanvas.writeBoolean(this.savedFlagB);

        GameCanvas.writeBoolean(quickMatchSaved);

        GameCanvas.writeBoolean(tournamentSaved);

        {
            SaveSession session;
            int i0, i1;

            session = this.session;

            for (i0 = session.sectionCount - 1; i0 >= 0; i0--) {
                i1 = (session.sectionCount - 1) - i0;

                {
                    SaveSection sectionData;
                    int i;

                    sectionData = session.sections[i1];

                    // Each section starts with its entry and index counts, and the loops below go
                    // by these counts.
                    GameCanvas.writeInt(sectionData.state.entryCount);
                    GameCanvas.writeInt(sectionData.state.indexCount);

                    // Store the current mode's flag before writing all of them
                    if (Globals.playMode == 0) {
                        easyModes[0] = MatchScreen.easyMode;
                    } else if (Globals.playMode == 1) {
                        easyModes[1] = MatchScreen.easyMode;
                    }

                    // Both mode flags and the shared matchTime are written again for every
                    // section, so each section carries its own copies.
                    for (i = 0; i < easyModes.length; i++) {
                        GameCanvas.writeBoolean(easyModes[i]);
                    }

                    GameCanvas.writeInt(MatchScreen.matchTime);

                    if (sectionData.state.entries != null) {
                        // Six ints (24 bytes) per item; fieldC is not among them.
                        for (i = sectionData.state.entryCount - 1; i >= 0; i--) {
                            GameCanvas.writeInt(sectionData.state.entries[(sectionData.state.entryCount - 1) - i].key);
                            GameCanvas.writeInt(sectionData.state.entries[(sectionData.state.entryCount - 1) - i].fieldA);
                            GameCanvas.writeInt(sectionData.state.entries[(sectionData.state.entryCount - 1) - i].fieldB);
                            GameCanvas.writeInt(sectionData.state.entries[(sectionData.state.entryCount - 1) - i].fieldD);
                            GameCanvas.writeInt(sectionData.state.entries[(sectionData.state.entryCount - 1) - i].fieldE);
                            GameCanvas.writeInt(sectionData.state.entries[(sectionData.state.entryCount - 1) - i].fieldF);
                        }
                    }

                    if (sectionData.state.pairs != null) {
                        for (i = sectionData.state.indexCount - 1; i >= 0; i--) {
                            GameCanvas.writeInt(sectionData.state.pairs[(sectionData.state.indexCount - 1) - i].key);
                            GameCanvas.writeInt(sectionData.state.pairs[(sectionData.state.indexCount - 1) - i].fieldA);
                            GameCanvas.writeInt(sectionData.state.pairs[(sectionData.state.indexCount - 1) - i].fieldB);
                            GameCanvas.writeInt(sectionData.state.pairs[(sectionData.state.indexCount - 1) - i].fieldC);
                            GameCanvas.writeInt(sectionData.state.pairs[(sectionData.state.indexCount - 1) - i].fieldD);
                            GameCanvas.writeInt(sectionData.state.pairs[(sectionData.state.indexCount - 1) - i].fieldE);
                            GameCanvas.writeInt(sectionData.state.pairs[(sectionData.state.indexCount - 1) - i].fieldF);
                            GameCanvas.writeInt(sectionData.state.pairs[(sectionData.state.indexCount - 1) - i].fieldG);
                        }
                    }

                    // One int per entry, taken from indices and counted by indexCount.
                    for (i = sectionData.state.indexCount - 1; i >= 0; i--) {
                        GameCanvas.writeInt(sectionData.state.indices[(sectionData.state.indexCount - 1) - i]);
                    }

                    // The fixed part per section is 2 counts, matchTime, 7 params, 14 values and
                    // 24 stats, which makes 48 ints (192 bytes), plus 12 flags. values must hold
                    // at least 14 elements.
                    GameCanvas.writeInt(sectionData.state.flagsA);
                    GameCanvas.writeInt(sectionData.state.flagsB);
                    GameCanvas.writeInt(sectionData.state.valueA);
                    GameCanvas.writeInt(sectionData.state.valueB);
                    GameCanvas.writeInt(sectionData.state.valueC);
                    GameCanvas.writeInt(sectionData.state.valueD);
                    GameCanvas.writeInt(sectionData.state.valueE);

                    // Values are written in reverse index order
                    for (i = 13; i >= 0; i--) {
                        GameCanvas.writeInt(sectionData.values[i]);
                    }

                    GameCanvas.writeInt(sectionData.stat1);
                    GameCanvas.writeInt(sectionData.stat2);
                    GameCanvas.writeInt(sectionData.stat3);
                    GameCanvas.writeInt(sectionData.stat4);
                    GameCanvas.writeInt(sectionData.stat5);
                    GameCanvas.writeInt(sectionData.stat6);
                    GameCanvas.writeInt(sectionData.stat7);
                    GameCanvas.writeInt(sectionData.stat8);
                    GameCanvas.writeInt(sectionData.stat9);
                    GameCanvas.writeInt(sectionData.stat10);
                    GameCanvas.writeInt(sectionData.stat11);
                    GameCanvas.writeInt(sectionData.stat12);
                    GameCanvas.writeInt(sectionData.stat13);
                    GameCanvas.writeInt(sectionData.stat14);
                    GameCanvas.writeInt(sectionData.stat15);
                    GameCanvas.writeInt(sectionData.stat16);
                    GameCanvas.writeInt(sectionData.stat17);
                    GameCanvas.writeInt(sectionData.stat18);
                    GameCanvas.writeInt(sectionData.stat19);

                    GameCanvas.writeInt(sectionData.stat20);
                    GameCanvas.writeInt(sectionData.stat21);
                    GameCanvas.writeInt(sectionData.stat22);
                    GameCanvas.writeInt(sectionData.stat23);
                    GameCanvas.writeInt(sectionData.stat24);

                    GameCanvas.writeBoolean(sectionData.flag1);
                    GameCanvas.writeBoolean(sectionData.flag2);
                    GameCanvas.writeBoolean(sectionData.flag3);
                    GameCanvas.writeBoolean(sectionData.flag4);
                    GameCanvas.writeBoolean(sectionData.flag5);
                    GameCanvas.writeBoolean(sectionData.flag6);
                    GameCanvas.writeBoolean(sectionData.flag7);
                    GameCanvas.writeBoolean(sectionData.flag8);
                    GameCanvas.writeBoolean(sectionData.flag9);
                    GameCanvas.writeBoolean(sectionData.flag10);
                }
            }

            // Match data goes out in the order loadEverything reads it: round, matchCount, teamCount,
            // matchIndex, teamOrder, matchOrder, matches, teams.
            GameCanvas.writeInt(session.match.round);
            GameCanvas.writeInt(session.match.matchCount);
            GameCanvas.writeInt(session.match.teamCount);
            GameCanvas.writeInt(session.match.matchIndex);

            for (i0 = session.match.teamOrder.length - 1; i0 >= 0; i0--) {
                i1 = (session.match.teamOrder.length - 1) - i0;
                GameCanvas.writeInt(session.match.teamOrder[i1]);
            }

            for (i0 = session.match.matchOrder.length - 1; i0 >= 0; i0--) {
                i1 = (session.match.matchOrder.length - 1) - i0;
                GameCanvas.writeInt(session.match.matchOrder[i1]);
            }

            // Same gating as the load. Groups are written only when the array exists and
            // matchCount > 0, and then every array element is written, not just matchCount of
            // them.
            if (session.match.matches != null) {
                if (session.match.matchCount > 0) {
                    for (i0 = session.match.matches.length - 1; i0 >= 0; i0--) {
                        i1 = (session.match.matches.length - 1) - i0;
                        GameCanvas.writeInt(session.match.matches[i1].homeTeam);
                        GameCanvas.writeInt(session.match.matches[i1].awayTeam);
                    }
                }
            }

            if (session.match.teams != null) {
                if (session.match.teamCount > 0) {
                    for (i0 = session.match.teams.length - 1; i0 >= 0; i0--) {
                        i1 = (session.match.teams.length - 1) - i0;
                        GameCanvas.writeInt(session.match.teams[i1].teamId);
                        GameCanvas.writeInt(session.match.teams[i1].status);
                        GameCanvas.writeInt(session.match.teams[i1].played);
                        GameCanvas.writeInt(session.match.teams[i1].won);
                        GameCanvas.writeInt(session.match.teams[i1].lost);
                        GameCanvas.writeInt(session.match.teams[i1].drawn);
                        GameCanvas.writeInt(session.match.teams[i1].points);
                        GameCanvas.writeInt(session.match.teams[i1].previousPosition);
                    }
                }
            }
        }

        GameCanvas.saveRecord(0, GameCanvas.writeBuffer);
    }

    /** Stores the given state into section 0 of the session. */
    final void storeSectionZero(MainForm mainform, PlayerForm playerform)
    {
        this.session.sections[0].store(mainform, playerform);
    }

    /** Restores the given state from section 0 of the session. */
    final void restoreSectionZero(MainForm mainform, PlayerForm playerform)
    {
        this.session.sections[0].restore(mainform, playerform);
    }

    /** Stores the given state and match data into section 1 of the session. */
    final void storeSectionOne(MainForm mainform, PlayerForm playerform, Schedule matchform)
    {
        this.session.sections[1].store(mainform, playerform);

        // match.memorySize is rebuilt from zero. It adds 4 each for the allocation, round, matchCount,
        // teamCount, finished and matchIndex, 4 per teamOrder and matchOrder value, plus each copied match's
        // and team's own size. With 3 team and 3 match orders and no matches or teams:
        // 24 + 24 = 48.

        // The arrays are allocated for the source's round before any copy. The loops then walk the
        // source's matchCount and teamCount, which must fit within those arrays.
        this.session.match.initRound(matchform.round);
        this.session.match.memorySize = 0;
        this.session.match.memorySize += 4;

        this.session.match.round = matchform.round;
        this.session.match.memorySize += 4;

        this.session.match.matchCount = matchform.matchCount;
        this.session.match.memorySize += 4;

        this.session.match.teamCount = matchform.teamCount;
        this.session.match.memorySize += 4;

        // finished is copied here, but it is not among the fields saveEverything writes.
        this.session.match.finished = matchform.finished;
        this.session.match.memorySize += 4;

        for (int i = matchform.matchCount - 1; i >= 0; i--) {
            this.session.match.matches[(matchform.matchCount - 1) - i].copyFrom(matchform.matches[(matchform.matchCount - 1) - i]);
            this.session.match.memorySize += this.session.match.matches[(matchform.matchCount - 1) - i].memorySize;
        }

        for (int i = matchform.teamCount - 1; i >= 0; i--) {
            this.session.match.teams[(matchform.teamCount - 1) - i].copyFrom(matchform.teams[(matchform.teamCount - 1) - i]);
            this.session.match.memorySize += this.session.match.teams[(matchform.teamCount - 1) - i].memorySize;
        }

        for (int i = matchform.teamOrder.length - 1; i >= 0; i--) {
            this.session.match.teamOrder[(matchform.teamOrder.length - 1) - i] = matchform.teamOrder[(matchform.teamOrder.length - 1) - i];
            this.session.match.memorySize += 4;
        }

        for (int i = matchform.matchOrder.length - 1; i >= 0; i--) {
            this.session.match.matchOrder[(matchform.matchOrder.length - 1) - i] = matchform.matchOrder[(matchform.matchOrder.length - 1) - i];
            this.session.match.memorySize += 4;
        }

        this.session.match.matchIndex = matchform.matchIndex;
        this.session.match.memorySize += 4;
    }

    /** Restores the given state and match data from section 1 of the session. */
    final void restoreSectionOne(MainForm mainform, PlayerForm playerform, Schedule matchform)
    {
        this.session.sections[1].restore(mainform, playerform);

        // The target is allocated for the stored round before copying. Counts and memorySize are taken
        // over as stored, and size is not recomputed.
        matchform.initRound(this.session.match.round);

        matchform.round = this.session.match.round;
        matchform.matchCount = this.session.match.matchCount;
        matchform.teamCount = this.session.match.teamCount;

        for (int i = this.session.match.matchCount - 1; i >= 0; i--) {
            matchform.matches[(this.session.match.matchCount - 1) - i].copyFrom(this.session.match.matches[(this.session.match.matchCount - 1) - i]);
        }

        for (int i = this.session.match.teamCount - 1; i >= 0; i--) {
            matchform.teams[(this.session.match.teamCount - 1) - i].copyFrom(this.session.match.teams[(this.session.match.teamCount - 1) - i]);
        }

        for (int i = this.session.match.teamOrder.length - 1; i >= 0; i--) {
            matchform.teamOrder[(this.session.match.teamOrder.length - 1) - i] = this.session.match.teamOrder[(this.session.match.teamOrder.length - 1) - i];
        }

        for (int i = this.session.match.matchOrder.length - 1; i >= 0; i--) {
            matchform.matchOrder[(this.session.match.matchOrder.length - 1) - i] = this.session.match.matchOrder[(this.session.match.matchOrder.length - 1) - i];
        }

        matchform.matchIndex = this.session.match.matchIndex;
        matchform.finished = this.session.match.finished;

        matchform.memorySize = this.session.match.memorySize;
    }

    /** Boot, first load: record 0, everything saveAll wrote. */
    public final void prepare()
    {
        loadEverything();
        this.session.match.copyTo(Globals.tournament);
    }

    /** Boot, second load: record 1, whose options and progress are the newest. */
    public final void begin()
    {
        loadOptions();
    }

    /** On destroyApp: the options and progress (record 1). */
    public final void shutdown()
    {
        saveOptions();
    }

    /** Saves the options and progress (record 1). */
    public final void flush()
    {
        saveOptions();
    }

    /** Saves everything (record 0), the live tournament (Globals.tournament) with it. */
    public final void saveAll()
    {
        this.session.match.copyFrom(Globals.tournament);
        saveEverything();
    }

    /**
     * Records a tournament result (0 opponent wins, 1 draw, 2 user wins), moves on to the user's
     * next fixture, in the next round once a round is over, and saves it as the tournament's match
     * to continue; none left ends the tournament.
     */
    public final void save(int user, int opponent, int result)
    {
        Globals.tournament.recordResult(user, opponent, result);
        MainForm m = new MainForm();
        m.values[11] = user;
        int next = Globals.tournament.nextOpponent();
        while (next == -1 && Globals.tournament.round < 2) {
            Globals.tournament.setRound(Globals.tournament.round + 1);
            next = Globals.tournament.nextOpponent();
        }
        m.values[12] = next;
        m.values[13] = Globals.overs;
        this.session.sections[1].store(m, new PlayerForm());
        tournamentSaved = m.values[12] != -1;
        saveAll();
    }
}
