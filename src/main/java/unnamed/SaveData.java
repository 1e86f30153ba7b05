package unnamed;

/**
 * Singleton holding the values persisted in two records. Record 1 keeps the header, two ints, a
 * byte and a flag. Record 0 keeps those plus the muted flag, optionA, optionB, per-section data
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

    /** Shared static option A flag */
    public static boolean optionA;

    /** Shared static option B flag */
    public static boolean optionB;

    /** Per-mode (0/1) flags written with each section */
    public static boolean[] modeFlags;

    /** Running size of the serialized data */
    private int offset;

    /** Encoded length of the header string */
    private int headerLength;

    /**
     * Returns whether the currently selected option (based on Jumpy.selectedIndex) is enabled.
     */
    public static boolean isOptionEnabled()
    {
        // Any selectedIndex other than 0 or 1 reports false.
        boolean z = false;
        if (Jumpy.selectedIndex == 0) {
            z = optionA;
        } else if (Jumpy.selectedIndex == 1) {
            z = optionB;
        }
        return z;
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

        // modeFlags is static but is set up here. Because the constructor runs once through
        // getInstance, both modes start true and later changes are kept.
        modeFlags = new boolean[2];
        modeFlags[0] = true;
        modeFlags[1] = true;

        this.session = new SaveSession();
        // After construction offset is 12 + 4 + 4 + 1 + the session size, for example 21 when the
        // session size is 0.
        this.offset += this.session.computeSize();
    }

    /**
     * Loads the primary save data slot (record 1).
     */
    public final synchronized void loadPrimary()
    {
        // Reads must start at byte 0 of the freshly loaded record.
        GameCanvas.readOffset = 0;

        // A missing record or a different header leaves every field and needsReset untouched.
        if ((GameCanvas.readBuffer = GameCanvas.loadRecord(1)) != null) {
            this.offset = 0;
            this.header = GameCanvas.readString();

            if (this.header.compareTo("JUMP GAMES") == 0) {
                this.offset += this.headerLength;

                // Fields are read in the order savePrimary writes them: two ints, a byte, then a
                // flag. The muted flag and the options live only in record 0.
                this.savedSlotA = GameCanvas.readInt();
                Jumpy.subtitleY = this.savedSlotA;
                this.offset += 4;

                this.savedSlotB = GameCanvas.readInt();
                Jumpy.colorA = this.savedSlotB;
                this.offset += 4;

                this.savedByte = GameCanvas.readByte();
                Ticker.mode = this.savedByte;
                this.offset++;

                this.savedFlagB = GameCanvas.readBoolean();
                Ticker.enabled = this.savedFlagB;
                this.offset++;

                this.needsReset = false;

                this.offset += this.session.computeSize();
            }
        }
    }

    /** Saves the primary save data slot (record 1). */
    public final synchronized void savePrimary()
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

        this.savedSlotA = Jumpy.subtitleY;
        GameCanvas.writeInt(this.savedSlotA);

        this.savedSlotB = Jumpy.colorA;
        GameCanvas.writeInt(this.savedSlotB);

        this.savedByte = Ticker.mode;
        GameCanvas.writeByte(this.savedByte);

        this.savedFlagB = Ticker.enabled;
        GameCanvas.writeBoolean(this.savedFlagB);

        GameCanvas.saveRecord(1, GameCanvas.writeBuffer);
    }

    /**
     * Loads the backup save data slot (record 0).
     */
    public final synchronized void loadBackup()
    {
        GameCanvas.readOffset = 0;

        if ((GameCanvas.readBuffer = GameCanvas.loadRecord(0)) != null) {
            this.offset = 0;
            this.header = GameCanvas.readString();

            if (this.header.compareTo("JUMP GAMES") == 0) {
                this.offset += this.headerLength;

                // Read order here: two ints, the muted flag, a byte, the Ticker flag, optionA,
                // optionB, then the match data.
                this.savedSlotA = GameCanvas.readInt();
                Jumpy.subtitleY = this.savedSlotA;
                this.offset += 4;

                this.savedSlotB = GameCanvas.readInt();
                Jumpy.colorA = this.savedSlotB;
                this.offset += 4;

                this.savedFlag = GameCanvas.readBoolean();
                Jumpy.muted = this.savedFlag;
                this.offset++;

                this.savedByte = GameCanvas.readByte();
                Ticker.mode = this.savedByte;
                this.offset++;

                this.savedFlagB = GameCanvas.readBoolean();
                Ticker.enabled = this.savedFlagB;
                this.offset++;

                optionA = GameCanvas.readBoolean();
                this.offset++;
                optionB = GameCanvas.readBoolean();
                this.offset++;

                this.needsReset = false;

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

                    // prepare and reset run before any match field is read from the record.
                    session.match.prepare();
                    session.match.reset();

                    {
                        MatchState matchData;

                        matchData = session.match;
                        matchData.kind = GameCanvas.readInt();
                        session.size += 4;
                        expected += 4;

                        // allocate must run after kind is read and before the arrays are filled.
                        // The loops below go by the array lengths it leaves; groupCount and
                        // recordCount only decide whether the group and record loops run at all.
                        matchData.allocate(matchData.kind);

                        matchData.groupCount = GameCanvas.readInt();
                        session.size += 4;
                        expected += 4;

                        matchData.recordCount = GameCanvas.readInt();
                        session.size += 4;
                        expected += 4;

                        matchData.marker = GameCanvas.readInt();
                        session.size += 4;
                        expected += 4;

                        for (i0 = matchData.primaryValues.length - 1; i0 >= 0; i0--) {
                            i1 = (matchData.primaryValues.length - 1) - i0;
                            matchData.primaryValues[i1] = GameCanvas.readInt();
                            session.size += 4;
                            expected += 4;
                        }

                        for (i0 = matchData.secondaryValues.length - 1; i0 >= 0; i0--) {
                            i1 = (matchData.secondaryValues.length - 1) - i0;
                            matchData.secondaryValues[i1] = GameCanvas.readInt();
                            session.size += 4;
                            expected += 4;
                        }

                        // Each group takes two ints (8 bytes). Nothing is read when the array is
                        // null or groupCount is 0 or below.
                        if (matchData.groups != null) {
                            if (matchData.groupCount > 0) {
                                for (i0 = matchData.groups.length - 1; i0 >= 0; i0--) {
                                    i1 = (matchData.groups.length - 1) - i0;
                                    matchData.groups[i1].value1 = GameCanvas.readInt();
                                    session.size += 4;
                                    expected += 4;
                                    matchData.groups[i1].value2 = GameCanvas.readInt();
                                    session.size += 4;
                                    expected += 4;
                                }
                            }
                        }

                        if (matchData.records != null) {
                            if (matchData.recordCount > 0) {
                                // Each record takes eight ints (32 bytes).
                                for (i0 = matchData.records.length - 1; i0 >= 0; i0--) {
                                    i1 = (matchData.records.length - 1) - i0;
                                    matchData.records[i1].value1 = GameCanvas.readInt();
                                    session.size += 4;
                                    expected += 4;
                                    matchData.records[i1].value2 = GameCanvas.readInt();
                                    session.size += 4;
                                    expected += 4;
                                    matchData.records[i1].value3 = GameCanvas.readInt();
                                    session.size += 4;
                                    expected += 4;
                                    matchData.records[i1].value4 = GameCanvas.readInt();
                                    session.size += 4;
                                    expected += 4;
                                    matchData.records[i1].value5 = GameCanvas.readInt();
                                    session.size += 4;
                                    expected += 4;
                                    matchData.records[i1].value6 = GameCanvas.readInt();
                                    session.size += 4;
                                    expected += 4;
                                    matchData.records[i1].value7 = GameCanvas.readInt();
                                    session.size += 4;
                                    expected += 4;
                                    matchData.records[i1].value8 = GameCanvas.readInt();
                                    session.size += 4;
                                    expected += 4;
                                }
                            }
                        }

                        // size is the number of bytes read for the match: 16 for the four leading
                        // ints, plus 4 per primary and secondary value, 8 per group and 32 per
                        // record. With 2 primary, 2 secondary, 1 group and 1 record: 16 + 16 + 8 +
                        // 32 = 72.
                        matchData.size = expected;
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
            // Only the session is reset; Jumpy, Ticker and the option flags keep whatever values
            // they already had.
            this.session.reset();
            this.offset += this.session.computeSize();
        }
    }

    /** Saves the backup save data slot (record 0). */
    public final synchronized void saveBackup()
    {
        // Same 2616-byte floor as savePrimary.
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

        // Leading fields go out in the order loadBackup reads them: two ints, the muted flag, a
        // byte, the Ticker flag, optionA, optionB.
        this.savedSlotA = Jumpy.subtitleY;
        GameCanvas.writeInt(this.savedSlotA);

        this.savedSlotB = Jumpy.colorA;
        GameCanvas.writeInt(this.savedSlotB);

        this.savedFlag = Jumpy.muted;
        GameCanvas.writeBoolean(this.savedFlag);

        this.savedByte = Ticker.mode;
        GameCanvas.writeByte(this.savedByte);

        this.savedFlagB = Ticker.enabled;
        GameCanvas.writeBoolean(this.savedFlagB);

        GameCanvas.writeBoolean(optionA);

        GameCanvas.writeBoolean(optionB);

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

                    // Each section starts with its item and entry counts, and the loops below go
                    // by these counts.
                    GameCanvas.writeInt(sectionData.state.itemCount);
                    GameCanvas.writeInt(sectionData.state.entryCount);

                    // Store the current mode's flag before writing all of them
                    if (Jumpy.selectedIndex == 0) {
                        modeFlags[0] = MatchScreen.boundaryShot;
                    } else if (Jumpy.selectedIndex == 1) {
                        modeFlags[1] = MatchScreen.boundaryShot;
                    }

                    // Both mode flags and the shared turnCount are written again for every
                    // section, so each section carries its own copies.
                    for (i = 0; i < modeFlags.length; i++) {
                        GameCanvas.writeBoolean(modeFlags[i]);
                    }

                    GameCanvas.writeInt(MatchScreen.turnCount);

                    if (sectionData.state.items != null) {
                        // Six ints (24 bytes) per item; value4 is not among them.
                        for (i = sectionData.state.itemCount - 1; i >= 0; i--) {
                            GameCanvas.writeInt(sectionData.state.items[(sectionData.state.itemCount - 1) - i].value1);
                            GameCanvas.writeInt(sectionData.state.items[(sectionData.state.itemCount - 1) - i].value2);
                            GameCanvas.writeInt(sectionData.state.items[(sectionData.state.itemCount - 1) - i].value3);
                            GameCanvas.writeInt(sectionData.state.items[(sectionData.state.itemCount - 1) - i].value5);
                            GameCanvas.writeInt(sectionData.state.items[(sectionData.state.itemCount - 1) - i].value6);
                            GameCanvas.writeInt(sectionData.state.items[(sectionData.state.itemCount - 1) - i].value7);
                        }
                    }

                    if (sectionData.state.entries != null) {
                        for (i = sectionData.state.entryCount - 1; i >= 0; i--) {
                            GameCanvas.writeInt(sectionData.state.entries[(sectionData.state.entryCount - 1) - i].value1);
                            GameCanvas.writeInt(sectionData.state.entries[(sectionData.state.entryCount - 1) - i].value2);
                            GameCanvas.writeInt(sectionData.state.entries[(sectionData.state.entryCount - 1) - i].value3);
                            GameCanvas.writeInt(sectionData.state.entries[(sectionData.state.entryCount - 1) - i].value4);
                            GameCanvas.writeInt(sectionData.state.entries[(sectionData.state.entryCount - 1) - i].value5);
                            GameCanvas.writeInt(sectionData.state.entries[(sectionData.state.entryCount - 1) - i].value6);
                            GameCanvas.writeInt(sectionData.state.entries[(sectionData.state.entryCount - 1) - i].value7);
                            GameCanvas.writeInt(sectionData.state.entries[(sectionData.state.entryCount - 1) - i].value8);
                        }
                    }

                    // One int per entry, taken from entryValues and counted by entryCount.
                    for (i = sectionData.state.entryCount - 1; i >= 0; i--) {
                        GameCanvas.writeInt(sectionData.state.entryValues[(sectionData.state.entryCount - 1) - i]);
                    }

                    // The fixed part per section is 2 counts, turnCount, 7 params, 14 values and
                    // 24 stats, which makes 48 ints (192 bytes), plus 12 flags. values must hold
                    // at least 14 elements.
                    GameCanvas.writeInt(sectionData.state.param1);
                    GameCanvas.writeInt(sectionData.state.param2);
                    GameCanvas.writeInt(sectionData.state.param3);
                    GameCanvas.writeInt(sectionData.state.param4);
                    GameCanvas.writeInt(sectionData.state.param5);
                    GameCanvas.writeInt(sectionData.state.param6);
                    GameCanvas.writeInt(sectionData.state.param7);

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

            // Match data goes out in the order loadBackup reads it: kind, groupCount, recordCount,
            // marker, primary values, secondary values, groups, records.
            GameCanvas.writeInt(session.match.kind);
            GameCanvas.writeInt(session.match.groupCount);
            GameCanvas.writeInt(session.match.recordCount);
            GameCanvas.writeInt(session.match.marker);

            for (i0 = session.match.primaryValues.length - 1; i0 >= 0; i0--) {
                i1 = (session.match.primaryValues.length - 1) - i0;
                GameCanvas.writeInt(session.match.primaryValues[i1]);
            }

            for (i0 = session.match.secondaryValues.length - 1; i0 >= 0; i0--) {
                i1 = (session.match.secondaryValues.length - 1) - i0;
                GameCanvas.writeInt(session.match.secondaryValues[i1]);
            }

            // Same gating as the load. Groups are written only when the array exists and
            // groupCount > 0, and then every array element is written, not just groupCount of
            // them.
            if (session.match.groups != null) {
                if (session.match.groupCount > 0) {
                    for (i0 = session.match.groups.length - 1; i0 >= 0; i0--) {
                        i1 = (session.match.groups.length - 1) - i0;
                        GameCanvas.writeInt(session.match.groups[i1].value1);
                        GameCanvas.writeInt(session.match.groups[i1].value2);
                    }
                }
            }

            if (session.match.records != null) {
                if (session.match.recordCount > 0) {
                    for (i0 = session.match.records.length - 1; i0 >= 0; i0--) {
                        i1 = (session.match.records.length - 1) - i0;
                        GameCanvas.writeInt(session.match.records[i1].value1);
                        GameCanvas.writeInt(session.match.records[i1].value2);
                        GameCanvas.writeInt(session.match.records[i1].value3);
                        GameCanvas.writeInt(session.match.records[i1].value4);
                        GameCanvas.writeInt(session.match.records[i1].value5);
                        GameCanvas.writeInt(session.match.records[i1].value6);
                        GameCanvas.writeInt(session.match.records[i1].value7);
                        GameCanvas.writeInt(session.match.records[i1].value8);
                    }
                }
            }
        }

        GameCanvas.saveRecord(0, GameCanvas.writeBuffer);
    }

    /** Stores the given state into section 0 of the session. */
    final void loadSectionZero(MainForm mainform, PlayerForm playerform)
    {
        this.session.sections[0].store(mainform, playerform);
    }

    /** Restores the given state from section 0 of the session. */
    final void saveSectionZero(MainForm mainform, PlayerForm playerform)
    {
        this.session.sections[0].restore(mainform, playerform);
    }

    /** Stores the given state and match data into section 1 of the session. */
    final void loadSectionOne(MainForm mainform, PlayerForm playerform, MatchState matchform)
    {
        this.session.sections[1].store(mainform, playerform);

        // match.size is rebuilt from zero. It adds 4 each for the allocation, kind, groupCount,
        // recordCount, tag and marker, 4 per primary and secondary value, plus each copied group's
        // and record's own size. With 3 primary and 3 secondary values and no groups or records:
        // 24 + 24 = 48.
        this.session.match.size = 0;

        // The arrays are allocated for the source's kind before any copy. The loops then walk the
        // source's groupCount and recordCount, which must fit within those arrays.
        this.session.match.allocate(matchform.kind);
        this.session.match.size += 4;

        this.session.match.kind = matchform.kind;
        this.session.match.size += 4;

        this.session.match.groupCount = matchform.groupCount;
        this.session.match.size += 4;

        this.session.match.recordCount = matchform.recordCount;
        this.session.match.size += 4;

        // tag is copied here, but it is not among the fields saveBackup writes.
        this.session.match.tag = matchform.tag;
        this.session.match.size += 4;

        for (int i = matchform.groupCount - 1; i >= 0; i--) {
            this.session.match.groups[(matchform.groupCount - 1) - i].copyFrom(matchform.groups[(matchform.groupCount - 1) - i]);
            this.session.match.size += this.session.match.groups[(matchform.groupCount - 1) - i].size;
        }

        for (int i = matchform.recordCount - 1; i >= 0; i--) {
            this.session.match.records[(matchform.recordCount - 1) - i].copyFrom(matchform.records[(matchform.recordCount - 1) - i]);
            this.session.match.size += this.session.match.records[(matchform.recordCount - 1) - i].size;
        }

        for (int i = matchform.primaryValues.length - 1; i >= 0; i--) {
            this.session.match.primaryValues[(matchform.primaryValues.length - 1) - i] = matchform.primaryValues[(matchform.primaryValues.length - 1) - i];
            this.session.match.size += 4;
        }

        for (int i = matchform.secondaryValues.length - 1; i >= 0; i--) {
            this.session.match.secondaryValues[(matchform.secondaryValues.length - 1) - i] = matchform.secondaryValues[(matchform.secondaryValues.length - 1) - i];
            this.session.match.size += 4;
        }

        this.session.match.marker = matchform.marker;
        this.session.match.size += 4;
    }

    /** Restores the given state and match data from section 1 of the session. */
    final void saveSectionOne(MainForm mainform, PlayerForm playerform, MatchState matchform)
    {
        this.session.sections[1].restore(mainform, playerform);

        // The target is allocated for the stored kind before copying. Counts and size are taken
        // over as stored, and size is not recomputed.
        matchform.allocate(this.session.match.kind);

        matchform.kind = this.session.match.kind;
        matchform.groupCount = this.session.match.groupCount;
        matchform.recordCount = this.session.match.recordCount;

        for (int i = this.session.match.groupCount - 1; i >= 0; i--) {
            matchform.groups[(this.session.match.groupCount - 1) - i].copyFrom(this.session.match.groups[(this.session.match.groupCount - 1) - i]);
        }

        for (int i = this.session.match.recordCount - 1; i >= 0; i--) {
            matchform.records[(this.session.match.recordCount - 1) - i].copyFrom(this.session.match.records[(this.session.match.recordCount - 1) - i]);
        }

        for (int i = this.session.match.primaryValues.length - 1; i >= 0; i--) {
            matchform.primaryValues[(this.session.match.primaryValues.length - 1) - i] = this.session.match.primaryValues[(this.session.match.primaryValues.length - 1) - i];
        }

        for (int i = this.session.match.secondaryValues.length - 1; i >= 0; i--) {
            matchform.secondaryValues[(this.session.match.secondaryValues.length - 1) - i] = this.session.match.secondaryValues[(this.session.match.secondaryValues.length - 1) - i];
        }

        matchform.marker = this.session.match.marker;
        matchform.tag = this.session.match.tag;

        matchform.size = this.session.match.size;
    }
}
