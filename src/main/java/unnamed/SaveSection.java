package unnamed;

/**
 * One saved match as SaveData writes it (section 0 the single match, 1 the tournament match):
 * the players' state, fourteen values, 24 stats and ten flags, taken from and given back to the
 * match's MainForm and PlayerForm.
 */
public final class SaveSection {

	public StateBuffer state = new StateBuffer();
	public int[] values = new int[14];
	public int stat1, stat2, stat3, stat4, stat5, stat6, stat7, stat8, stat9, stat10, stat11, stat12;
	public int stat13, stat14, stat15, stat16, stat17, stat18, stat19, stat20, stat21, stat22, stat23, stat24;
	public boolean flag1, flag2, flag3, flag4, flag5, flag6, flag7, flag8, flag9, flag10;
	public int size;

	public SaveSection() {
		updateSize();
	}

	/** The bytes saveEverything writes: 204 fixed, 24 a state entry, 32 + 4 a pair and its index. */
	public void updateSize() {
		size = 204 + state.entryCount * 24 + state.indexCount * 36;
	}

	public void store(MainForm m, PlayerForm p) {
		state.copyFrom(p.state);
		System.arraycopy(m.values, 0, values, 0, 14);
		int[] s = m.stats;
		stat1 = s[0]; stat2 = s[1]; stat3 = s[2]; stat4 = s[3]; stat5 = s[4]; stat6 = s[5];
		stat7 = s[6]; stat8 = s[7]; stat9 = s[8]; stat10 = s[9]; stat11 = s[10]; stat12 = s[11];
		stat13 = s[12]; stat14 = s[13]; stat15 = s[14]; stat16 = s[15]; stat17 = s[16]; stat18 = s[17];
		stat19 = s[18]; stat20 = s[19]; stat21 = s[20]; stat22 = s[21]; stat23 = s[22]; stat24 = s[23];
		boolean[] f = m.flags;
		flag1 = f[0]; flag2 = f[1]; flag3 = f[2]; flag4 = f[3]; flag5 = f[4];
		flag6 = f[5]; flag7 = f[6]; flag8 = f[7]; flag9 = f[8]; flag10 = f[9];
		updateSize();
	}

	public void restore(MainForm m, PlayerForm p) {
		state.copyTo(p.state);
		System.arraycopy(values, 0, m.values, 0, 14);
		int[] s = m.stats;
		s[0] = stat1; s[1] = stat2; s[2] = stat3; s[3] = stat4; s[4] = stat5; s[5] = stat6;
		s[6] = stat7; s[7] = stat8; s[8] = stat9; s[9] = stat10; s[10] = stat11; s[11] = stat12;
		s[12] = stat13; s[13] = stat14; s[14] = stat15; s[15] = stat16; s[16] = stat17; s[17] = stat18;
		s[18] = stat19; s[19] = stat20; s[20] = stat21; s[21] = stat22; s[22] = stat23; s[23] = stat24;
		boolean[] f = m.flags;
		f[0] = flag1; f[1] = flag2; f[2] = flag3; f[3] = flag4; f[4] = flag5;
		f[5] = flag6; f[6] = flag7; f[7] = flag8; f[8] = flag9; f[9] = flag10;
	}
}
