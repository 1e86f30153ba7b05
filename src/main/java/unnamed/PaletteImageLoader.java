/*
 * Loads PNG images from numbered resources and recolors them before decoding. It does this by
 * rewriting entries of the PNG palette (PLTE) chunk and then recomputing that chunk's CRC. Each
 * public loader opens a resource, reads its little-endian offset table, and builds the CRC-32
 * table. It then records a position-by-position mapping from a source palette array to a target
 * array picked by the index argument, reads the block between the first two offsets, patches it,
 * decodes it through ResourceImages.createImage and stores it in one public Image field. All five
 * loaders follow one index order, shown on each loader. The stream, offset table, read position,
 * mapping arrays and CRC table are instance fields, so two loads running at once on one instance
 * would share them. Each load ends with reset and close, which clear that state.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class PaletteImageLoader
{
    /**
     * Set by loadPrimaryImage, replaced on each call.
     */
    public Image primaryImage           = null;
    /**
     * Set by loadSecondaryImage.
     */
    public Image secondaryImage         = null;
    /**
     * Set by loadQuaternaryImage, not by loadTertiaryImage.
     */
    public Image tertiaryImage          = null;
    /**
     * Set by loadTertiaryImage.
     */
    public Image quaternaryImage        = null;
    /**
     * Set by loadFallbackImage.
     */
    public Image fallbackImage          = null;
    private int[] chunkOffsets;          // Offset table read from the resource; entries 0 and 1 bound the image data
    /**
     * Kept so readChunk can reopen the same resource when it has to move back to the block start.
     */
    private int resourceId;
    /**
     * Byte offset the stream is taken to be at. readChunk compares it with chunkOffsets[0] to
     * decide whether to reopen, skip forward or read at once.
     */
    private int readPosition;
    /**
     * Number of recorded color pairs, which is also the next free slot in colorKeys and
     * colorValues. Zero means remapPaletteChunk is skipped.
     */
    private int mappingCount;
    /**
     * Parallel arrays: a PLTE entry equal to colorKeys[i] is overwritten with colorValues[i]. They
     * are null between loads.
     */
    private int[] colorKeys, colorValues;
    /**
     * Lookup table with 256 entries for computeCrc, rebuilt at the start of each mapped load and
     * nulled by reset.
     */
    private int[] crcTable;
    /**
     * Open only between openResource and close; readChunk may swap it for a freshly opened stream.
     */
    private DataInputStream resourceStream;
    /**
     * Source palette for loadPrimaryImage. Each entry is a 0xRRGGBB value looked for among PLTE
     * entries, and its position k selects entry k of the target. It is also the target for index
     * 0, which writes every match back unchanged.
     */
    private int[] palette01 = {16777215, 12087040, 9460480, 15115278, 16367412, 6242561,
                                     16633199, 7550212, 11097631, 9391121, 14060103, 16574147, 11233835,
                                     7299157, 11511415, 16764299, 14012926, 13268773, 5390921, 2444093, 8867597, 16776114,
                                     15898953, 6641493, 5721162, 10704149, 3701574, 3548207, 1256992,
                                     10227728, 7509628, 4630122, 11053115, 2311466, 8565098,
                                     16641937, 16106646, 4616531, 12036951};
    /**
     * Target of loadPrimaryImage for index 6; entry k replaces palette01[k].
     */
    private int[] palette02 = {
	16777215, 669576, 141423, 1263517, 3067607, 5707, 6398969, 7550212, 11097631, 9391121, 14060103,
	10080511, 11233835, 5921389, 8684698, 16764299, 10922672, 13268773, 4210785, 2170704, 8867597,
	15855085, 15898953, 6641493, 5721162, 10704149, 2770053, 2500143, 529210, 10227728,
	13758459, 2906045, 7503183, 13517568, 3897522, 16574891, 16106646, 1047356, 6710937};
    /**
     * Target of loadPrimaryImage for index 1, paired with palette01 by position.
     */
    private int[] palette03 = {
	16777215, 84239, 13070, 615969, 1146153, 664850, 2987843, 7550212, 11097631, 9391121, 14060103,
	7520131, 11233835, 5209678, 7650912, 16764299, 11394195, 13268773, 2839083, 2244904, 8867597,
	14481613, 15898953, 6641493, 5721162, 10704149, 4681810, 2109992, 1389339, 10227728, 13421568,
	7378556, 2244904, 9671475, 6457708, 16641937, 16106646, 4350774, 5666333};
    /**
     * Target of loadPrimaryImage for index 10.
     */
    private int[] palette04 = {
	16777215, 7411222, 5641762, 9708336, 12402528, 3416124, 13393280, 151758, 6242341, 9391121, 14060103,
	14846894, 11233835, 7096428, 9728921, 16764299, 11770799, 7820870, 5386336, 4785940, 3413525,
	16050669, 10648160, 6641493, 5721162, 10900757, 8656951, 3480110, 2820109, 10227728, 16763904,
	9511355, 8140987, 3060993, 12793511, 15115490, 10722959, 3394560, 13204004};
    /**
     * Target of loadPrimaryImage for index 7.
     */
    private int[] palette05 = {
	16777215, 33860, 23337, 45433, 640139, 997912, 2808465, 7550212, 764978, 9391121, 14060103, 6812100,
	11233835, 3110246, 6731942, 16764299, 9226940, 15702350, 2907731, 2245930, 10310167,
	15398387, 16497018, 6641493, 5721162, 10704149, 4681810, 1784371, 1389339, 10227728, 16776203,
	7378556, 9671475, 1983015, 6457708, 16641937, 16703651, 2386710, 8699514};
    /**
     * Target of loadPrimaryImage for index 9.
     */
    private int[] palette06 = {
	16777215, 3093656, 1974894, 4080831, 5857790, 922948, 8159994, 2427918, 6242341, 9391121, 14060103,
	11117821, 11233835, 5921389, 8684698, 16764299, 10922672, 7820870, 4210785, 3222348, 3413525,
	15855085, 10648160, 6641493, 5721162, 10704149, 5786990, 2500143, 2104893, 10227728, 16776960,
	7104926, 7559272, 16757504, 8092320, 13023426, 10722959, 16766976, 9278860};
    /**
     * Target of loadPrimaryImage for index 8.
     */
    private int[] palette07 = {
	16777215, 1581149, 1185864, 1976434, 3554727, 591927, 5599198, 7550212, 12217394, 9391121, 14060103,
	9544953, 11233835, 4868698, 7237249, 16764299, 9146260, 15702350, 3355472, 1972817, 10310167,
	13420744, 16497018, 6641493, 5721162, 10704149, 4275323, 119077, 1249344, 10227728, 13421772,
	9868447, 4735874, 15663104, 5920147, 12039382, 16703651, 16729605, 11039382};
    /**
     * Target of loadPrimaryImage for index 2.
     */
    private int[] palette08 = {
	16777215, 1713455, 1185823, 2637137, 4674915, 856083, 6122360, 8280878, 13796411, 9391121, 14060103,
	9148579, 11233835, 6317161, 9146261, 16764299, 11120046, 16757836, 4870233, 2171169, 11564336,
	15789807, 16767101, 6641493, 5721162, 10704149, 5131854, 2763822, 1250067, 10227728, 15330543,
	8684676, 5723991, 11451066, 7171437, 14211288, 16777173, 13818079, 6061467};
    /**
     * Target of loadPrimaryImage for index 3.
     */
    private int[] palette09 = {
	16777215, 6357506, 3801600, 9110018, 14024707, 1966592, 16723778, 7550212, 12217394, 9391121, 14060103,
	16467012, 11233835, 4868698, 7237249, 16764299, 9146260, 15702350, 3355472, 1976864, 10310167,
	13420744, 16497018, 6641493, 5721162, 10704149, 3160877, 1908005, 1253399, 10227728, 2696485,
	4279358, 4692847, 920074, 5398096, 10274749, 16703651, 1644052, 2828328};
    /**
     * Target of loadPrimaryImage for index 4.
     */
    private int[] palette10 = {
	16777215, 10880267, 7536640, 11665444, 13828909, 5308417, 15598643, 7550212, 11097631, 9391121, 14060103,
	16648335, 11233835, 7299157, 7096428, 16764299, 11770799, 13268773, 5390921, 8327451, 8867597,
	16050669, 15898953, 6641493, 5721162, 10704149, 11016229, 3548207, 5179917, 10227728, 14079702,
	13379125, 16530574, 0, 15467366, 16701672, 16106646, 1966091, 12036951};
    /**
     * Target of loadPrimaryImage for index 5.
     */
    private int[] palette11 = {
	16777215, 1539907, 1138225, 2138454, 2472804, 738339, 2805872, 7550212, 11097631, 9391121, 14060103,
	3335036, 11233835, 7299157, 11511415, 16764299, 14012814, 13268773, 5390921, 2444093, 8867597,
	16776114, 15898953, 6641493, 5721162, 10704149, 3701574, 3548207, 1256992, 10227728,
	12179160, 4630122, 11053115, 12322561, 8565098, 16641937, 16106646, 7799808, 12036951};
    /**
     * Target of loadPrimaryImage for index 11. Only the low three bytes of each value reach the
     * buffer, because remapPaletteChunk writes them as three byte casts.
     */
    private int[] palette12 = {
	16777215, 9481, 5126, 800, 201867030, 0, 2979646, 7550212, 12217394, 9391121, 14060103, 5483880,
	11233835, 4868698, 7237249, 16764299, 9146260, 15702350, 3355472, 2444093, 10310167,
	13420744, 16497018, 6641493, 5721162, 10704149, 3701574, 1908005, 1256992, 10227728, 16777131,
	4630122, 8034623, 14344759, 8565098, 10732636, 16703651, 16645978, 16249947};
    /**
     * Target of loadPrimaryImage for index 12.
     */
    private int[] palette13 = {
	16777215, 1065026, 665127, 1466467, 1801344, 265485, 1946038, 7550212, 11097631, 9391121, 14060103,
	1300960, 11233835, 7299157, 11511415, 16764299, 14012814, 13268773, 5390921, 2444093, 8867597,
	16776114, 15898953, 6641493, 5721162, 10704149, 3701574, 3548207, 1256992, 10227728, 15842157,
	4630122, 11053115, 12026421, 8565098, 16641937, 16106646, 14262608, 15052381};
    /**
     * Target of loadPrimaryImage for index 13.
     */
    private int[] palette14 = {
	16777215, 14894357, 12859406, 14510896, 15824692, 10561026, 15895113, 7550212, 11097631, 9391121, 14060103,
	16495764, 11233835, 7299157, 4736102, 16764299, 6643596, 13268773, 5390921, 15481617, 8867597,
	8555208, 15898953, 6641493, 5721162, 10704149, 14503719, 3548207, 11809293, 10227728, 14540253,
	16748106, 16620356, 3420744, 16483888, 12674667, 16106646, 4277870, 12036951};
    /**
     * Target of loadSecondaryImage for index 0. Entry k replaces palette16[k], so it must be at
     * least as long as palette16.
     */
    private int[] palette15 = {
	16777215, 15115278, 16367412, 16633199, 12087040, 9460480, 16574147, 5194550, 2168847, 7550212, 8867597,
	11097631, 7509628, 6641493, 5721162, 2311466, 5390921, 3548207, 13268773, 4616531, 6242561,
	7299157, 11511415, 14012814, 16776114, 15898953, 16106646};
    /**
     * Source palette for loadSecondaryImage and also its target for index 6, the case that leaves
     * colors as they are.
     */
    private int[] palette16 = {
	16777215, 1263517, 3043031, 6398969, 669576, 141423, 10080511, 5787185, 1777686, 7550212, 8867597,
	11097631, 13758459, 6641493, 5721162, 13517568, 4210785, 2500143, 13268773, 16743228, 5707, 5921389,
	8684698, 10922672, 15855085, 15898953, 16106646};
    /**
     * Target of loadSecondaryImage for index 1.
     */
    private int[] palette17 = {
	16777215, 615969, 1146153, 2987843, 84239, 13070, 7520131, 5787185, 1777686, 7550212, 8867597,
	11097631, 13421568, 6641493, 5721162, 2244904, 2839083, 2109992, 13268773, 4350774, 664850,
	5209678, 7650912, 11394195, 14481613, 15898953, 16106646};
    /**
     * Target of loadSecondaryImage for index 10.
     */
    private int[] palette18 = {
	16777215, 9708336, 12402528, 13393280, 7411222, 5641762, 14846894, 5000007, 2039325, 2427918, 3413525,
	6242341, 16763904, 6641493, 5721162, 3060993, 5386336, 3480110, 7820870, 3394560, 3416124, 7096428,
	9728921, 11770799, 16050669, 10648160, 10722959};
    /**
     * Target of loadSecondaryImage for index 7.
     */
    private int[] palette19 = {
	16777215, 45433, 640139, 2808465, 33860, 23337, 6812100, 5787185, 1777686, 7550212, 10310167,
	12217394, 16776203, 6641493, 5721162, 1983015, 2907731, 1784371, 15702350, 2386715, 997912,
	3110246, 6731942, 9226940, 15398387, 16497018, 16703651};
    /**
     * Target of loadSecondaryImage for index 9.
     */
    private int[] palette20 = {
	16777215, 4080831, 5857790, 8159994, 3093656, 1974894, 11117821, 5787185, 1777686, 2427918, 3413525,
	6242341, 16776960, 6641493, 5721162, 16757504, 4210785, 2500143, 7820870, 16766976, 922948,
	5921389, 8684698, 10922672, 15855085, 10648160, 10722959};
    /**
     * Target of loadSecondaryImage for index 8.
     */
    private int[] palette21 = {
	16777215, 1976434, 3554727, 5599198, 1581149, 1185864, 9544953, 5787185, 1777686, 7550212, 10310167,
	12217394, 13421772, 6641493, 5721162, 15663104, 4210785, 2500143, 15702350, 16729605, 591927,
	5921389, 8684698, 10922672, 15855085, 16497018, 16703651};
    /**
     * Target of loadSecondaryImage for index 2.
     */
    private int[] palette22 = {
	16777215, 2637137, 4674915, 6122360, 1713455, 1185823, 9148579, 5787185, 1777686, 8280878, 11564336,
	13796411, 15330543, 6641493, 5721162, 11451066, 4870233, 2763822, 16757836, 13818079, 856083,
	6317161, 9146261, 11120046, 15789807, 16767101, 16777173};
    /**
     * Target of loadSecondaryImage for index 3.
     */
    private int[] palette23 = {
	16777215, 9110018, 14024707, 16723778, 6357506, 3801600, 16467012, 4076328, 2168847, 8339214,
	10837800, 13468469, 1644052, 6641493, 5721162, 2828328, 5390921, 3548207, 920074, 15180369, 1966592,
	7299157, 11511415, 14012814, 16776114, 16496753, 16638638};
    /**
     * Target of loadSecondaryImage for index 4.
     */
    private int[] palette24 = {
	16777215, 11665444, 13828909, 15598643, 10880267, 7536640, 16648335, 4076328, 2168847, 8339214,
	10837800, 13337397, 14079702, 6641493, 5721162, 0, 5390921, 3548207, 1966091, 15180369, 5308417, 7299157,
	7096428, 11770799, 16050669, 16496753, 16638638};
    /**
     * Target of loadSecondaryImage for index 5.
     */
    private int[] palette25 = {
	16777215, 2146646, 2472804, 2805872, 1539907, 1138225, 3335036, 4076328, 2168847, 8339214, 10837800,
	13468469, 12179160, 6641493, 5721162, 738339, 5390921, 3552303, 7799808, 15180369, 7817984, 7299157,
	11511415, 14012814, 16776114, 16496753, 16638638};
    /**
     * Target of loadSecondaryImage for index 11.
     */
    private int[] palette26 = {
	16777215, 12812, 540438, 2979646, 9481, 5126, 5483880, 4076328, 2168847, 8339214, 10837800, 13468469,
	16777131, 6641493, 5721162, 16249947, 5390921, 3548207, 14344759, 15180369, 0, 7299157, 11511415,
	14012814, 16776114, 16496753, 16638638};
    /**
     * Target of loadSecondaryImage for index 12.
     */
    private int[] palette27 = {
	16777215, 1466467, 1801344, 1946038, 1065026, 665127, 1300960, 4076328, 2168847, 8339214, 10837800,
	13337397, 15842157, 6641493, 5721162, 12026421, 5390921, 3548207, 14262608, 15180369, 265485, 7299157,
	11511415, 14012814, 16776114, 16496753, 16638638};
    /**
     * Target of loadSecondaryImage for index 13.
     */
    private int[] palette28 = {
	16777215, 14510896, 15824692, 15895113, 14894357, 12859406, 16495764, 4076328, 2168847, 8339214,
	10837800, 13337397, 14540253, 6641493, 5721162, 3420744, 5390921, 3548207, 4277870, 15180369,
	10561026, 7299157, 4736102, 6643596, 16638638, 16496753, 16638638};
    /**
     * Source palette for loadQuaternaryImage and its target for index 0. The targets below are
     * matched to it entry by entry.
     */
    private int[] palette29 = {
        16777215, 14064640, 16765440, 4279330, 10974722, 11291136, 16776960,
        14840843, 2496784, 16760937, 13421772};
    /**
     * Target of loadQuaternaryImage for index 6.
     */
    private int[] palette30 = {
        16777215, 278715, 878847, 4279330, 73105, 11291136, 7125247, 14840843,
        2496784, 16760937, 13421772};
    /**
     * Target of loadQuaternaryImage for index 1.
     */
    private int[] palette31 = {
        16777215, 354579, 1674754, 4279330, 80143, 11291136, 7721568, 14840843,
        2496784, 16760937, 13421772};
    /**
     * Target of loadQuaternaryImage for index 10.
     */
    private int[] palette32 = {
        16777215, 10160222, 13438581, 4279330, 5900832, 6370855, 16601538,
        8081203, 2496784, 10844760, 13421772};
    /**
     * Target of loadQuaternaryImage for index 7.
     */
    private int[] palette33 = {
        16777215, 359226, 1159293, 4279330, 609830, 11291136, 4512416, 14840843,
        2496784, 16760937, 13421772};
    /**
     * Target of loadQuaternaryImage for index 9.
     */
    private int[] palette34 = {
        16777215, 4853158, 6239212, 4279330, 3608175, 6370855, 9600508,
        8081203, 2958366, 10844760, 13421772};
    /**
     * Target of loadQuaternaryImage for index 8.
     */
    private int[] palette35 = {
        16777215, 1648232, 3554727, 4279330, 592445, 11168030, 6000361,
        15570469, 4731167, 16760937, 13421772};
    /**
     * Target of loadQuaternaryImage for index 2.
     */
    private int[] palette36 = {
        16777215, 1911351, 3163738, 4279330, 791063, 11168030, 6451843,
        15570469, 4731167, 16760937, 13421772};
    /**
     * Target of loadQuaternaryImage for index 3.
     */
    private int[] palette37 = {
        16777215, 6357506, 14024707, 4279330, 1966592, 13461776,
        16467012, 15769666, 2496784, 16438919, 13421772};
    /**
     * Target of loadQuaternaryImage for index 4.
     */
    private int[] palette38 = {
        16777215, 6881280, 13828909, 4279330, 4653057, 11291136,
        16648335, 14840843, 2496784, 16760937, 13421772};
    /**
     * Target of loadQuaternaryImage for index 5.
     */
    private int[] palette39 = {
        16777215, 1138225, 2472804, 4279330, 738339, 11291136,
        3335036, 14840843, 2496784, 16760937, 13421772};
    /**
     * Target of loadQuaternaryImage for index 11.
     */
    private int[] palette40 = {
        16777215, 9227, 14866, 4279330, 61443, 11291136,
        561967, 14840843, 2496784, 16760937, 13421772};
    /**
     * Target of loadQuaternaryImage for index 12.
     */
    private int[] palette41 = {
        16777215, 79407, 94590, 4279330, 6168, 11291136,
        1300960, 14840843, 2496784, 16760937, 13421772};
    /**
     * Target of loadQuaternaryImage for index 13.
     */
    private int[] palette42 = {
        16777215, 12463882, 15824692, 4279330, 10034945, 11291136,
        16495764, 160779, 2496784, 16760937, 13421772};
    /**
     * Source palette for loadTertiaryImage and its target for index 0. Its first and last entries
     * are equal, and remapPaletteChunk stops at the first matching key, so only the target's first
     * entry is ever used for that color.
     */
    private int[] palette43 = {
        16777215, 9460480, 12087040, 6242561, 15115278, 16367412, 7509628,
        7299157, 2311466, 6641493, 11511415, 5721162, 14012814, 2444093,
        16633199, 3548207, 16776114, 5390921, 3701574, 4616531, 12036951,
        1256992, 8867597, 11053115, 4630122, 13268773, 16574147, 8565098,
        13491176, 16641937, 16757599, 16777215};
    /**
     * Target of loadTertiaryImage for index 6.
     */
    private int[] palette44 = {
	16777215, 141423, 669576, 5707, 1263517, 3043031, 13758459, 5921389, 13517568, 6641493, 8684698,
	5721162, 10922672, 2170704, 6398969, 2500143, 15855085, 4210785, 2770053, 16743228, 6710937,
	529210, 8867597, 7503183, 2906045, 13268773, 10080511, 3897522, 13491176, 16574891, 16757599, 16777215};
    /**
     * Target of loadTertiaryImage for index 1.
     */
    private int[] palette45 = {
	16777215, 13070, 84239, 664850, 615969, 1146153, 13421568, 5209678, 2244904, 6641493, 7650912,
	5721162, 11394195, 2245930, 2987843, 2109992, 14481613, 2839083, 4681810, 4350774, 5666333,
	1389339, 8867597, 9671475, 7378556, 13268773, 7520131, 6457708, 13491176, 16641937, 16757599, 16777215};
    /**
     * Target of loadTertiaryImage for index 10.
     */
    private int[] palette46 = {
	16777215, 5641762, 7411222, 3416124, 9708336, 12402528, 16763904, 7096428, 3060993, 6641493,
	9728921, 5721162, 11770799, 4785940, 13393280, 3480110, 16050669, 5386336, 8656951, 3394560,
	13204004, 2820109, 4531995, 8140987, 9511355, 7820870, 14846894, 12793511, 13491176, 15115490,
	10717041, 16777215};
    /**
     * Target of loadTertiaryImage for index 7.
     */
    private int[] palette47 = {
	16777215, 23337, 33860, 997912, 45433, 640139, 16776203, 3110246, 1983015, 6641493,
	6731942, 5721162, 9226940, 2245930, 2808465, 1784371, 15398387, 2907731, 4681810, 2386715,
	8699514, 1389339, 10310167, 9671475, 7378556, 15702350, 6812100, 6457708, 13491176, 16641937,
	16565638, 16777215};
    /**
     * Target of loadTertiaryImage for index 9.
     */
    private int[] palette48 = {
	16777215, 1974894, 3093656, 922948, 4080831, 5857790, 16776960, 5921389, 16757504, 6641493,
	8684698, 5721162, 10922672, 3222348, 8159994, 2500143, 15855085, 4210785, 5786990, 16766976,
	9147788, 2104893, 3413525, 7559272, 7104926, 7820870, 11117821, 8092320, 13491176, 13023426,
	10717041, 16777215};
    /**
     * Target of loadTertiaryImage for index 8.
     */
    private int[] palette49 = {
	16777215, 1185864, 1581149, 591927, 1976434, 3554727, 13421772, 4868698, 15663104, 6641493,
	7237249, 5721162, 9146260, 1972817, 5599198, 1908005, 13420744, 3355472, 4275323, 16729605,
	9073302, 1249344, 10310167, 4735874, 6907039, 15702350, 9544953, 5920147, 13491176, 12039382,
	16634003, 16777215};
    /**
     * Target of loadTertiaryImage for index 2.
     */
    private int[] palette50 = {
	16777215, 1185823, 1713455, 856083, 2637137, 4674915, 15330543, 6317161, 11451066, 6641493,
	9146261, 5721162, 695006, 2171169, 6122360, 2763822, 15789807, 4870233, 5131854, 13818079,
	6061467, 1250067, 11564336, 5723991, 8684676, 16757836, 9148579, 7171437, 13491176, 14211288,
	16769168, 16777215};
    /**
     * Target of loadTertiaryImage for index 3.
     */
    private int[] palette51 = {
	16777215, 3801600, 6357506, 1966592, 9110018, 14024707, 2696485, 7299157, 920074, 6641493,
	11511415, 5721162, 14012814, 2444093, 16723778, 3548207, 16776114, 5390921, 3701574, 1644052,
	2828328, 1256992, 8867597, 11053115, 4630122, 13268773, 16467012, 8565098, 13491176, 16641937,
	16757599, 16777215};
    /**
     * Target of loadTertiaryImage for index 4.
     */
    private int[] palette52 = {
	16777215, 7536640, 10880267, 5308417, 11665444, 13828909, 14079702, 7299157, 0, 6641493, 7096428,
	5721162, 11770799, 8327451, 15598643, 3548207, 16050669, 5390921, 11016229,
	1966091, 12036951, 1326058767, 8867597, 16530574, 13379125, 13268773, 16648335, 15467366, 13491176,
	16680889, 16757599, 16777215};
    /**
     * Target of loadTertiaryImage for index 5.
     */
    private int[] palette53 = {
	16777215, 1138225, 1539907, 738339, 2138454, 2472804, 12179160, 7299157, 12322561,
	6641493, 9154423, 5721162, 10474894, 2247749, 2805872, 3548207, 12976050, 5390921,
	2974554, 7799808, 12036951, 1520174, 8867597, 6868393, 3833716, 13268773, 208439,
	9034945, 13491176, 7990724, 16757599, 16777215};
    /**
     * Target of loadTertiaryImage for index 11.
     */
    private int[] palette54 = {
	16777215, 5126, 9481, 0, 12812, 540438, 16777131, 7299157, 14344759, 6641493, 11511415,
	5721162, 14012814, 2444093, 2979646, 3548207, 16776114, 5390921, 3701574, 16645978,
	16249947, 1256992, 8867597, 11053115, 4630122, 13268773, 5483880, 8565098, 13491176,
	16641937, 16757599, 16777215};
    /**
     * Target of loadTertiaryImage for index 12.
     */
    private int[] palette55 = {
	16777215, 665127, 1065026, 265485, 1466467, 1801344, 15842157, 7299157, 12026421, 6641493, 11511415,
	5721162, 14012814, 2444093, 1946038, 3548207, 16776114, 5390921, 3701574, 14262608, 15052381,
	1256992, 8867597, 145270843, 4630122, 13268773, 1300960, 8565098, 13491176, 16641937,
	16757599, 16777215};
    /**
     * Target of loadTertiaryImage for index 13.
     */
    private int[] palette56 = {
	16777215, 12859406, 14894357, 10561026, 14510896, 15824692, 14540253, 7299157, 3420744, 6641493, 4736102,
	5721162, 6643596, 13515537, 15895113, 3548207, 8555208, 5390921, 14503719, 4277870,
	12036951, 11809293, 8867597, 16620356, 16748106, 13268773, 16495764, 16680496, 214817768,
	12674667, 16757599, 16777215};
    /**
     * Source palette for loadFallbackImage and its target for index 0.
     */
    private int[] palette57 = {
	16777215, 16765440, 14064640, 4279330, 10974722, 2311466, 14840843, 11291136, 4616531, 13421772, 16776960};
    /**
     * Target of loadFallbackImage for index 6.
     */
    private int[] palette58 = {
	16777215, 878847, 278715, 4279330, 73105, 2170704, 14840843, 11291136, 3897522, 13421772, 7125247};
    /**
     * Target of loadFallbackImage for index 1.
     */
    private int[] palette59 = {
	16777215, 1674754, 354579, 4279330, 80143, 2245930, 14840843, 11291136, 4681810, 13421772, 7721568};
    /**
     * Target of loadFallbackImage for index 10.
     */
    private int[] palette60 = {
	16777215, 13438581, 10160222, 4279330, 5900832, 4785940, 14840843, 11291136, 8656951, 13421772, 16601538};
    /**
     * Target of loadFallbackImage for index 7.
     */
    private int[] palette61 = {
	16777215, 1159293, 359226, 4279330, 609830, 2245930, 14840843, 11291136, 4681810, 13421772, 4512416};
    /**
     * Target of loadFallbackImage for index 9.
     */
    private int[] palette62 = {
	16777215, 6239212, 4853158, 4279330, 3608175, 3816026, 14840843, 11291136, 7104926, 13421772, 9600508};
    /**
     * Target of loadFallbackImage for index 8.
     */
    private int[] palette63 = {
	16777215, 3554727, 1648232, 4279330, 592445, 1972817, 14840843, 11291136, 6907039, 13421772, 6000361};
    /**
     * Target of loadFallbackImage for index 2.
     */
    private int[] palette64 = {
	16777215, 3163738, 1911351, 4279330, 791063, 2171169, 14840843, 11291136, 5131854, 13421772, 6451843};
    /**
     * Target of loadFallbackImage for index 3.
     */
    private int[] palette65 = {
	16777215, 14024707, 6357506, 1966592, 4279330, 1976864, 11291136, 4279358, 14840843, 13421772, 16467012};
    /**
     * Target of loadFallbackImage for index 4.
     */
    private int[] palette66 = {
	16777215, 13828909, 6881280, 4653057, 4279330, 5179917, 11291136, 11016229, 14840843, 13421772, 16648335};
    /**
     * Target of loadFallbackImage for index 5.
     */
    private int[] palette67 = {
	16777215, 2472804, 1138225, 738339, 4279330, 1588535, 11291136, 2977893, 208439, 13421772, 216167435};
    /**
     * Target of loadFallbackImage for index 11.
     */
    private int[] palette68 = {
	16777215, 14866, 9227, 3843, 4279330, 2444093, 11291136, 4616531, 14840843, 13421772, 561967};
    /**
     * Target of loadFallbackImage for index 12.
     */
    private int[] palette69 = {
	16777215, 94590, 79407, 6168, 4279330, 2311466, 11291136, 4616531, 1300896, 13421772, 14840843};
    /**
     * Target of loadFallbackImage for index 13.
     */
    private int[] palette70 = {
	16777215, 15824692, 12463882, 10034945, 4279330, 8588033, 11291136, 14503719, 16495764, 13421772, 14840843};
    
    /**
     * Leaves no stream open; the stream, offset table and mapping arrays are created per load and
     * dropped again by reset and close.
     */
    public PaletteImageLoader()
    {
        this.chunkOffsets   = null;
        this.readPosition   = 0;

        // An AppBootstrap is constructed and no reference is kept, so any effect comes from its
        // constructor alone.
        new AppBootstrap();
    }

    /**
     * Builds fallbackImage from resource 12289, with palette57 as source. The index picks the
     * target: 0→57, 1→59, 2→64, 3→65, 4→66, 5→67, 6→58, 7→61, 8→63, 9→62, 10→60, 11→68, 12→69,
     * 13→70. Any other index records nothing and the block is decoded unchanged.
     */
    public final void loadFallbackImage(int index)
    {
        // Must run first, because it fills chunkOffsets, which sizes the buffer below, and it sets
        // readPosition for readChunk.
        this.openResource(12289);
        // Each case calls buildCrcTable before recording. That method starts with reset, so
        // calling it after the loop would discard the pairs just recorded.
        switch (index)
        {
            case 0:
            {
                buildCrcTable();
                // Pairs entry k of the source with entry k of the target, so the target must be at
                // least as long as the source. The first call allocates arrays of source length
                // and each call fills one slot.
                for (int k = 0; k < (this.palette57).length; k++)
                    recordColorMapping((this.palette57).length, (this.palette57)[k], (this.palette57)[k]);
                break;
            }

            case 1:
            {
                buildCrcTable();
                for (int k = 0; k < (this.palette57).length; k++)
                    recordColorMapping((this.palette57).length, (this.palette57)[k], (this.palette59)[k]);
                break;
            }
            
            case 2:
            {
                buildCrcTable();
                for (int k = 0; k < (this.palette57).length; k++)
                    recordColorMapping((this.palette57).length, (this.palette57)[k], (this.palette64)[k]);
                break;
            }
            
            case 3:
            {
                buildCrcTable();
                for (int k = 0; k < (this.palette57).length; k++)
                    recordColorMapping((this.palette57).length, (this.palette57)[k], (this.palette65)[k]);
                break;
            }
            
            case 4:
            {
                buildCrcTable();
                for (int k = 0; k < (this.palette57).length; k++)
                    recordColorMapping((this.palette57).length, (this.palette57)[k], (this.palette66)[k]);
                break;
            }
            
            case 5:
            {
                buildCrcTable();
                for (int k = 0; k < (this.palette57).length; k++)
                    recordColorMapping((this.palette57).length, (this.palette57)[k], (this.palette67)[k]);
                break;
            }
            
            case 6:
            {
                buildCrcTable();
                for (int k = 0; k < (this.palette57).length; k++)
                    recordColorMapping((this.palette57).length, (this.palette57)[k], (this.palette58)[k]);
                break;
            }
            
            case 7:
            {
                buildCrcTable();
                for (int k = 0; k < (this.palette57).length; k++)
                    recordColorMapping((this.palette57).length, (this.palette57)[k], (this.palette61)[k]);
                break;
            }
            
            case 8:
            {
                buildCrcTable();
                for (int k = 0; k < (this.palette57).length; k++)
                    recordColorMapping((this.palette57).length, (this.palette57)[k], (this.palette63)[k]);
                break;
            }
            
            case 9:
            {
                buildCrcTable();
                for (int k = 0; k < (this.palette57).length; k++)
                    recordColorMapping((this.palette57).length, (this.palette57)[k], (this.palette62)[k]);
                break;
            }
            
            case 10:
            {
                buildCrcTable();
                for (int k = 0; k < (this.palette57).length; k++)
                    recordColorMapping((this.palette57).length, (this.palette57)[k], (this.palette60)[k]);
                break;
            }
            
            case 11:
            {
                buildCrcTable();
                for (int k = 0; k < (this.palette57).length; k++)
                    recordColorMapping((this.palette57).length, (this.palette57)[k], (this.palette68)[k]);
                break;
            }
            
            case 12:
            {
                buildCrcTable();
                for (int k = 0; k < (this.palette57).length; k++)
                    recordColorMapping((this.palette57).length, (this.palette57)[k], (this.palette69)[k]);
                break;
            }
            
            case 13:
            {
                buildCrcTable();
                for (int k = 0; k < (this.palette57).length; k++)
                    recordColorMapping((this.palette57).length, (this.palette57)[k], (this.palette70)[k]);
                break;
            }
        }
        
        // Buffer size is the distance between the first two offsets. For example, offsets 24 and
        // 1048 give a buffer of 1024 bytes.
        byte dataBlock[] = new byte[this.chunkOffsets[1] - this.chunkOffsets[0]];

        this.readChunk(dataBlock);
        // For indices outside 0..13 mappingCount is still 0, because the previous load ended with
        // reset, so the PLTE search is skipped.
        if (this.mappingCount > 0) remapPaletteChunk(dataBlock);

        // The patched bytes, with their rewritten CRC, are handed to ResourceImages.createImage.
        this.fallbackImage = ResourceImages.createImage(dataBlock, 0, dataBlock.length);

        try
        {
            // Pauses 10 ms; an interrupt or any other exception is ignored and loading goes on.
            Thread.sleep(10L);
        }

        catch (Exception e) {}

        System.gc();
        // reset must run here. Without it, a later call with an out-of-range index would skip
        // buildCrcTable and reuse these leftover pairs.
        this.reset();
        this.close();
    }
    
    /**
     * Builds an image from resource 8193 and stores it in quaternaryImage, with palette43 as
     * source. Index order: 0→43, 1→45, 2→50, 3→51, 4→52, 5→53, 6→44, 7→47, 8→49, 9→48, 10→46,
     * 11→54, 12→55, 13→56.
     */
    public final void loadTertiaryImage(int index)
    {
        // Loads the offset table for this resource and places readPosition at the block start.
        this.openResource(8193);
        switch (index)
        {
            // Index 0 maps palette43 onto itself, so colors stay as they were, but
            // remapPaletteChunk still runs and recomputes the CRC.
            case 0:
            {
                buildCrcTable();
                for (int k = 0; k < (this.palette43).length; k++)
                    recordColorMapping((this.palette43).length, (this.palette43)[k], (this.palette43)[k]);
                break;
            }

            case 1:
            {
                buildCrcTable();
                for (int k = 0; k < (this.palette43).length; k++)
                    recordColorMapping((this.palette43).length, (this.palette43)[k], (this.palette45)[k]);
                break;
            }
            
            case 2:
            {
                buildCrcTable();
                for (int k = 0; k < (this.palette43).length; k++)
                    recordColorMapping((this.palette43).length, (this.palette43)[k], (this.palette50)[k]);
                break;
            }
            
            case 3:
            {
                buildCrcTable();
                for (int k = 0; k < (this.palette43).length; k++)
                    recordColorMapping((this.palette43).length, (this.palette43)[k], (this.palette51)[k]);
                break;
            }
            
            case 4:
            {
                buildCrcTable();
                for (int k = 0; k < (this.palette43).length; k++)
                    recordColorMapping((this.palette43).length, (this.palette43)[k], (this.palette52)[k]);
                break;
            }
            
            case 5:
            {
                buildCrcTable();
                for (int k = 0; k < (this.palette43).length; k++)
                    recordColorMapping((this.palette43).length, (this.palette43)[k], (this.palette53)[k]);
                break;
            }
            
            case 6:
            {
                buildCrcTable();
                for (int k = 0; k < (this.palette43).length; k++)
                    recordColorMapping((this.palette43).length, (this.palette43)[k], (this.palette44)[k]);
                break;
            }
            
            case 7:
            {
                buildCrcTable();
                for (int k = 0; k < (this.palette43).length; k++)
                    recordColorMapping((this.palette43).length, (this.palette43)[k], (this.palette47)[k]);
                break;
            }
            
            case 8:
            {
                buildCrcTable();
                for (int k = 0; k < (this.palette43).length; k++)
                    recordColorMapping((this.palette43).length, (this.palette43)[k], (this.palette49)[k]);
                break;
            }
            
            case 9:
            {
                buildCrcTable();
                for (int k = 0; k < (this.palette43).length; k++)
                    recordColorMapping((this.palette43).length, (this.palette43)[k], (this.palette48)[k]);
                break;
            }
            
            case 10:
            {
                buildCrcTable();
                for (int k = 0; k < (this.palette43).length; k++)
                    recordColorMapping((this.palette43).length, (this.palette43)[k], (this.palette46)[k]);
                break;
            }
            
            case 11:
            {
                buildCrcTable();
                for (int k = 0; k < (this.palette43).length; k++)
                    recordColorMapping((this.palette43).length, (this.palette43)[k], (this.palette54)[k]);
                break;
            }
            
            case 12:
            {
                buildCrcTable();
                for (int k = 0; k < (this.palette43).length; k++)
                    recordColorMapping((this.palette43).length, (this.palette43)[k], (this.palette55)[k]);
                break;
            }
            
            case 13:
            {
                buildCrcTable();
                for (int k = 0; k < (this.palette43).length; k++)
                    recordColorMapping((this.palette43).length, (this.palette43)[k], (this.palette56)[k]);
                break;
            }
        }
        
        // Sized from the offset table that openResource just read.
        byte dataBlock[] = new byte[this.chunkOffsets[1] - this.chunkOffsets[0]];

        this.readChunk(dataBlock);
        // Skipped when no pair was recorded, which is the case for any index outside 0..13.
        if (this.mappingCount > 0) remapPaletteChunk(dataBlock);

        // Stored in quaternaryImage even though this method is loadTertiaryImage.
        this.quaternaryImage = ResourceImages.createImage(dataBlock, 0, dataBlock.length);

        try
        {
            Thread.sleep(10L);
        }

        catch (Exception e) {}

        System.gc();
        // Clears the pairs and the CRC table; close then nulls the offsets and closes the stream.
        this.reset();
        this.close();
    }

    /**
     * Builds an image from resource 5122 and stores it in tertiaryImage, with palette29 as source.
     * Index order: 0→29, 1→31, 2→36, 3→37, 4→38, 5→39, 6→30, 7→33, 8→35, 9→34, 10→32, 11→40,
     * 12→41, 13→42.
     */
    public final void loadQuaternaryImage(int index)
    {
        // Must come before the buffer allocation below, which reads chunkOffsets.
        this.openResource(5122);
        switch (index)
        {
            // Identity mapping: every palette29 color is written back as itself.
            case 0:
            {
                buildCrcTable();
                for (int k = 0; k < (this.palette29).length; k++)
                    recordColorMapping((this.palette29).length, (this.palette29)[k], (this.palette29)[k]);
                break;
            }

            case 1:
            {
                buildCrcTable();
                for (int k = 0; k < (this.palette29).length; k++)
                    recordColorMapping((this.palette29).length, (this.palette29)[k], (this.palette31)[k]);
                break;
            }
            
            case 2:
            {
                buildCrcTable();
                for (int k = 0; k < (this.palette29).length; k++)
                    recordColorMapping((this.palette29).length, (this.palette29)[k], (this.palette36)[k]);
                break;
            }
            
            case 3:
            {
                buildCrcTable();
                for (int k = 0; k < (this.palette29).length; k++)
                    recordColorMapping((this.palette29).length, (this.palette29)[k], (this.palette37)[k]);
                break;
            }
            
            case 4:
            {
                buildCrcTable();
                for (int k = 0; k < (this.palette29).length; k++)
                    recordColorMapping((this.palette29).length, (this.palette29)[k], (this.palette38)[k]);
                break;
            }
            
            case 5:
            {
                buildCrcTable();
                for (int k = 0; k < (this.palette29).length; k++)
                    recordColorMapping((this.palette29).length, (this.palette29)[k], (this.palette39)[k]);
                break;
            }
            
            case 6:
            {
                buildCrcTable();
                for (int k = 0; k < (this.palette29).length; k++)
                    recordColorMapping((this.palette29).length, (this.palette29)[k], (this.palette30)[k]);
                break;
            }
            
            case 7:
            {
                buildCrcTable();
                for (int k = 0; k < (this.palette29).length; k++)
                    recordColorMapping((this.palette29).length, (this.palette29)[k], (this.palette33)[k]);
                break;
            }
            
            case 8:
            {
                buildCrcTable();
                for (int k = 0; k < (this.palette29).length; k++)
                    recordColorMapping((this.palette29).length, (this.palette29)[k], (this.palette35)[k]);
                break;
            }
            
            case 9:
            {
                buildCrcTable();
                for (int k = 0; k < (this.palette29).length; k++)
                    recordColorMapping((this.palette29).length, (this.palette29)[k], (this.palette34)[k]);
                break;
            }
            
            case 10:
            {
                buildCrcTable();
                for (int k = 0; k < (this.palette29).length; k++)
                    recordColorMapping((this.palette29).length, (this.palette29)[k], (this.palette32)[k]);
                break;
            }
            
            case 11:
            {
                buildCrcTable();
                for (int k = 0; k < (this.palette29).length; k++)
                    recordColorMapping((this.palette29).length, (this.palette29)[k], (this.palette40)[k]);
                break;
            }
            
            case 12:
            {
                buildCrcTable();
                for (int k = 0; k < (this.palette29).length; k++)
                    recordColorMapping((this.palette29).length, (this.palette29)[k], (this.palette41)[k]);
                break;
            }
            
            case 13:
            {
                buildCrcTable();
                for (int k = 0; k < (this.palette29).length; k++)
                    recordColorMapping((this.palette29).length, (this.palette29)[k], (this.palette42)[k]);
                break;
            }
        }
        
        // Length equals chunkOffsets[1] minus chunkOffsets[0], the single block this loader reads.
        byte dataBlock[] = new byte[this.chunkOffsets[1] - this.chunkOffsets[0]];

        this.readChunk(dataBlock);
        if (this.mappingCount > 0) remapPaletteChunk(dataBlock);

        // Stored in tertiaryImage even though this method is loadQuaternaryImage.
        this.tertiaryImage = ResourceImages.createImage(dataBlock, 0, dataBlock.length);

        try
        {
            Thread.sleep(10L);
        }

        catch (Exception e) {}

        System.gc();
        this.reset();
        this.close();
    }

    /**
     * Builds primaryImage from the resource given by the caller rather than a fixed id, with
     * palette01 as source. Index order: 0→01, 1→03, 2→08, 3→09, 4→10, 5→11, 6→02, 7→05, 8→07,
     * 9→06, 10→04, 11→12, 12→13, 13→14.
     */
    public final void loadPrimaryImage(int imageResourceId, int index)
    {
        // The caller's id is also stored in resourceId, so readChunk reopens this same resource if
        // it must go back.
        this.openResource(imageResourceId);
        switch (index)
        {
            case 0:
            {
                // Clears any earlier pairs and rebuilds the CRC table before recording.
                this.buildCrcTable();
                for (int k = 0; k < (this.palette01).length; k++)
                    this.recordColorMapping((this.palette01).length, (this.palette01)[k], (this.palette01)[k]);
                break;
            }

            case 1:
            {
                this.buildCrcTable();
                for (int k = 0; k < (this.palette01).length; k++)
                    this.recordColorMapping((this.palette01).length, (this.palette01)[k], (this.palette03)[k]);
                break;
            }
            
            case 2:
            {
                this.buildCrcTable();
                for (int k = 0; k < (this.palette01).length; k++)
                    this.recordColorMapping((this.palette01).length, (this.palette01)[k], (this.palette08)[k]);
                break;
            }
            
            case 3:
            {
                this.buildCrcTable();
                for (int k = 0; k < (this.palette01).length; k++)
                    this.recordColorMapping((this.palette01).length, (this.palette01)[k], (this.palette09)[k]);
                break;
            }
            
            case 4:
            {
                this.buildCrcTable();
                for (int k = 0; k < (this.palette01).length; k++)
                    this.recordColorMapping((this.palette01).length, (this.palette01)[k], (this.palette10)[k]);
                break;
            }
            
            case 5:
            {
                this.buildCrcTable();
                for (int k = 0; k < (this.palette01).length; k++)
                    this.recordColorMapping((this.palette01).length, (this.palette01)[k], (this.palette11)[k]);
                break;
            }
            
            case 6:
            {
                this.buildCrcTable();
                for (int k = 0; k < (this.palette01).length; k++)
                    this.recordColorMapping((this.palette01).length, (this.palette01)[k], (this.palette02)[k]);
                break;
            }
            
            case 7:
            {
                this.buildCrcTable();
                for (int k = 0; k < (this.palette01).length; k++)
                    this.recordColorMapping((this.palette01).length, (this.palette01)[k], (this.palette05)[k]);
                break;
            }
            
            case 8:
            {
                this.buildCrcTable();
                for (int k = 0; k < (this.palette01).length; k++)
                    this.recordColorMapping((this.palette01).length, (this.palette01)[k], (this.palette07)[k]);
                break;
            }
            
            case 9:
            {
                this.buildCrcTable();
                for (int k = 0; k < (this.palette01).length; k++)
                    this.recordColorMapping((this.palette01).length, (this.palette01)[k], (this.palette06)[k]);
                break;
            }
            
            case 10:
            {
                this.buildCrcTable();
                for (int k = 0; k < (this.palette01).length; k++)
                    this.recordColorMapping((this.palette01).length, (this.palette01)[k], (this.palette04)[k]);
                break;
            }
            
            case 11:
            {
                this.buildCrcTable();
                for (int k = 0; k < (this.palette01).length; k++)
                    this.recordColorMapping((this.palette01).length, (this.palette01)[k], (this.palette12)[k]);
                break;
            }
            
            case 12:
            {
                this.buildCrcTable();
                for (int k = 0; k < (this.palette01).length; k++)
                    this.recordColorMapping((this.palette01).length, (this.palette01)[k], (this.palette13)[k]);
                break;
            }
            
            case 13:
            {
                this.buildCrcTable();
                for (int k = 0; k < (this.palette01).length; k++)
                    this.recordColorMapping((this.palette01).length, (this.palette01)[k], (this.palette14)[k]);
                break;
            }
        }

        // Assumes openResource read at least two offsets; the block spans from the first to the
        // second.
        byte dataBlock[] = new byte[this.chunkOffsets[1] - this.chunkOffsets[0]];

        this.readChunk(dataBlock);
        // Patches the colors in place and rewrites the PLTE CRC so the data still checks out when
        // decoded.
        if (this.mappingCount > 0) remapPaletteChunk(dataBlock);
    
        this.primaryImage = ResourceImages.createImage(dataBlock, 0, dataBlock.length);

        try
        {
            Thread.sleep(10L);
        }

        catch (Exception e) {}

        System.gc();
        // Releases the mapping arrays and CRC table, then close releases the offsets and the
        // stream.
        this.reset();
        this.close();
    }
    
    /**
     * Builds secondaryImage from resource 2049, with palette16 as source. Here index 6, not 0, is
     * the identity case. Index order: 0→15, 1→17, 2→22, 3→23, 4→24, 5→25, 6→16, 7→19, 8→21, 9→20,
     * 10→18, 11→26, 12→27, 13→28.
     */
    public final void loadSecondaryImage(int index)
    {
        this.openResource(2049);
        switch (index)
        {
            // Maps palette16 onto palette15, the array declared just before it.
            case 0:
            {
                this.buildCrcTable();
                for (int k = 0; k < (this.palette16).length; k++)
                    this.recordColorMapping((this.palette16).length, (this.palette16)[k], (this.palette15)[k]);
                break;
            }

            case 1:
            {
                this.buildCrcTable();
                for (int k = 0; k < (this.palette16).length; k++)
                    this.recordColorMapping((this.palette16).length, (this.palette16)[k], (this.palette17)[k]);
                break;
            }
            
            case 2:
            {
                this.buildCrcTable();
                for (int k = 0; k < (this.palette16).length; k++)
                    this.recordColorMapping((this.palette16).length, (this.palette16)[k], (this.palette22)[k]);
                break;
            }
            
            case 3:
            {
                this.buildCrcTable();
                for (int k = 0; k < (this.palette16).length; k++)
                    this.recordColorMapping((this.palette16).length, (this.palette16)[k], (this.palette23)[k]);
                break;
            }
            
            case 4:
            {
                this.buildCrcTable();
                for (int k = 0; k < (this.palette16).length; k++)
                    this.recordColorMapping((this.palette16).length, (this.palette16)[k], (this.palette24)[k]);
                break;
            }
            
            case 5:
            {
                this.buildCrcTable();
                for (int k = 0; k < (this.palette16).length; k++)
                    this.recordColorMapping((this.palette16).length, (this.palette16)[k], (this.palette25)[k]);
                break;
            }
            
            // Maps palette16 onto itself, which leaves colors unchanged but still triggers the
            // remap and CRC rewrite.
            case 6:
            {
                this.buildCrcTable();
                for (int k = 0; k < (this.palette16).length; k++)
                    this.recordColorMapping((this.palette16).length, (this.palette16)[k], (this.palette16)[k]);
                break;
            }
            
            case 7:
            {
                this.buildCrcTable();
                for (int k = 0; k < (this.palette16).length; k++)
                    this.recordColorMapping((this.palette16).length, (this.palette16)[k], (this.palette19)[k]);
                break;
            }
            
            case 8:
            {
                this.buildCrcTable();
                for (int k = 0; k < (this.palette16).length; k++)
                    this.recordColorMapping((this.palette16).length, (this.palette16)[k], (this.palette21)[k]);
                break;
            }
            
            case 9:
            {
                this.buildCrcTable();
                for (int k = 0; k < (this.palette16).length; k++)
                    this.recordColorMapping((this.palette16).length, (this.palette16)[k], (this.palette20)[k]);
                break;
            }
            
            case 10:
            {
                this.buildCrcTable();
                for (int k = 0; k < (this.palette16).length; k++)
                    this.recordColorMapping((this.palette16).length, (this.palette16)[k], (this.palette18)[k]);
                break;
            }
            
            case 11:
            {
                this.buildCrcTable();
                for (int k = 0; k < (this.palette16).length; k++)
                    this.recordColorMapping((this.palette16).length, (this.palette16)[k], (this.palette26)[k]);
                break;
            }
            
            case 12:
            {
                this.buildCrcTable();
                for (int k = 0; k < (this.palette16).length; k++)
                    this.recordColorMapping((this.palette16).length, (this.palette16)[k], (this.palette27)[k]);
                break;
            }
            
            case 13:
            {
                this.buildCrcTable();
                for (int k = 0; k < (this.palette16).length; k++)
                    this.recordColorMapping((this.palette16).length, (this.palette16)[k], (this.palette28)[k]);
                break;
            }
        }

        // Same block bounds as the other loaders: chunkOffsets[0] up to chunkOffsets[1].
        byte dataBlock[] = new byte[this.chunkOffsets[1] - this.chunkOffsets[0]];

        this.readChunk(dataBlock);
        if (this.mappingCount > 0) remapPaletteChunk(dataBlock);

        // Decodes the patched block into secondaryImage.
        this.secondaryImage = ResourceImages.createImage(dataBlock, 0, dataBlock.length);

        try
        {
            Thread.sleep(10L);
        }

        catch (Exception e) {}

        System.gc();
        // After this the instance holds no mapping, CRC table, offsets or open stream until the
        // next load.
        this.reset();
        this.close();
    }

    // Offsets tabelini yükler
    private void openResource(int resourceId)
    {
        // Remembered so readChunk can reopen the resource from its first byte.
        this.resourceId = resourceId;

        // Any exception while opening the stream or reading the table is swallowed here.
        try
        {
            this.resourceStream = ResourceImages.openResourceStream(this.resourceId);
            // The first little-endian int is one less than the number of offsets that follow. For
            // example, a stored 1 gives count 2, so chunkOffsets[0] and chunkOffsets[1] are read,
            // the bounds of one block.
            final int count = this.readLittleEndianInt() + 1;
            this.chunkOffsets = new int[count];

            for (int k = 0; k < count; k++)
                this.chunkOffsets[k] = this.readLittleEndianInt();
        }

        catch (Exception e) {}
        // Marks the stream as already at the block start. readChunk then neither reopens nor
        // skips, and reads straight on from the end of the offset table.
        this.readPosition = this.chunkOffsets[0];
    }


    /**
     * Fills buffer starting at chunkOffsets[0]. The stream only moves forward, so a tracked
     * position past the start forces a reopen and a skip from byte 0. For example, readPosition
     * 500 with start 100 reopens and skips 100, while readPosition 40 skips 60.
     */
    private void readChunk(byte[] buffer)
    {
        try
        {
            // Past the block start: the stream cannot seek back, so it is closed and opened again.
            if (this.readPosition > this.chunkOffsets[0])
            {
                this.resourceStream.close();
                this.resourceStream = ResourceImages.openResourceStream(this.resourceId);
                // A fresh stream is at byte 0, so the whole start offset is skipped.
                this.skipBytes(this.chunkOffsets[0]);
            }
            else if (this.readPosition < this.chunkOffsets[0])
                this.skipBytes(this.chunkOffsets[0] - this.readPosition);

            // The whole buffer is read. Afterwards the tracked position is set to the block end,
            // which is where a following readChunk would compare from.
            this.resourceStream.readFully(buffer);
            this.readPosition = this.chunkOffsets[1];
        }

        catch (Exception e) {}
    }


    /**
     * Moves the stream forward by count bytes, reading them into a scratch array of 1000 bytes and
     * discarding them. For example, 2500 is read as 1000, 1000 and 500. A count of 0 or less does
     * nothing.
     */
    private void skipBytes(int count)
    {
        final byte tmp[] = new byte[1000];

        try
        {
            for (int bytesToSkip; count > 0; count -= bytesToSkip)
            {
                bytesToSkip = count > 1000 ? 1000 : count;
                // readFully waits for every requested byte. A stream that ends early throws
                // EOFException, which is swallowed and stops the skip at the end of the stream.
                this.resourceStream.readFully(tmp, 0, bytesToSkip);
            }

        }

        catch (Exception e) {}
        System.gc();
    }


    /**
     * Fills the 256-entry lookup table for the reflected CRC-32 polynomial 0xEDB88320, the
     * checksum PNG stores for each chunk.
     */
    private void buildCrcTable()
    {
        // reset also clears the recorded pairs, which is why every loader calls this before
        // recordColorMapping and never after.
        this.reset();
        this.crcTable = new int[256];
        for (int n = 0; n < 256; n++)
        {
            // Each entry is n shifted right eight times, XOR-ing in the polynomial whenever the
            // low bit is 1 before the shift; for example, n = 0 stays 0.
            int c = n;
            for (int i = 0; i < 8; i++)
                if ((c & 1) == 1)
                    c = 0xEDB88320 ^ c >>> 1;
                else
                    c >>>= 1;
            this.crcTable[n] = c;
        }
    }


    /**
     * Appends one oldColor to newColor pair. The arrays are allocated at length only on the first
     * call after reset, and length is ignored after that, so more than length calls before the
     * next reset overflow them.
     */
    private void recordColorMapping(int length, int oldColor, int newColor)
    {
        // Null after reset, so this branch runs once per load.
        if (this.colorKeys == null)
        {
            this.colorKeys = new int[length];
            this.colorValues = new int[length];
        }
        // mappingCount is read for the slot before it is incremented, so the key and value land at
        // the same index.
        this.colorKeys[this.mappingCount] = oldColor;
        this.colorValues[this.mappingCount++] = newColor;
    }


    /**
     * Returns the mapping state to empty and drops the CRC table, so recordColorMapping allocates
     * fresh arrays next time.
     */
    private void reset()
    {
        this.colorKeys = null;
        this.colorValues = null;
        this.mappingCount = 0;
        this.crcTable = null;
    }


    // Replaces mapped colors in the PNG's PLTE chunk and rewrites the chunk CRC
    private void remapPaletteChunk(byte[] buffer)
    {
        final byte chunkTag[] = "PLTE".getBytes();
        int tagOffset;
        int n = 0;

        // Scans byte by byte for the first run of the four tag bytes. On a mismatch n moves on by
        // one and the comparison starts over at the first tag byte.
        search:
        while (true)
        {
            // No match anywhere leaves tagOffset at -1.
            if (n >= buffer.length)
            {
                tagOffset = -1;
                break;
            }

            int chunkMatchIdx = 0;
            do
            {
                if (buffer[n + chunkMatchIdx] != chunkTag[chunkMatchIdx])
                {
                    n++;
                    continue search;
                }

                chunkMatchIdx++;
            } while (chunkMatchIdx != chunkTag.length);

            tagOffset = n;
            break;
        }

        // A PNG chunk is a 4-byte big-endian length, the 4-byte type, the data, then a 4-byte CRC.
        // So the length sits 4 bytes before the tag and dividing it by 3 gives the entry count;
        // for example, 48 gives 16 entries.
        int valueOffset = tagOffset;
        // The chunk length precedes the tag
        int k = readInt(buffer, valueOffset - 4) / 3;
        // Palette data starts right after the tag, 3 bytes per entry in R, G, B order.
        valueOffset += 4;
        for (int paletteEntryIdx = 0; paletteEntryIdx < k; paletteEntryIdx++)
        {
            // readInt takes four bytes and the shift drops the last one, which belongs to the next
            // entry, or to the CRC for the final entry. That leaves 0xRRGGBB; for example, bytes
            // 12 34 56 78 give 0x123456.
            final int alphaRemoved = readInt(buffer, valueOffset) >>> 8;
            // Keys are checked in recording order and the first equal key wins. Each entry is
            // compared once, before it is written, so a replacement color is not matched again in
            // the same pass.
            for (int mapIdx = 0; mapIdx < this.mappingCount; mapIdx++)
            {
                if (alphaRemoved == this.colorKeys[mapIdx])
                {
                    // Only the low 24 bits of the target value are written, high byte first, as R,
                    // G, B.
                    buffer[valueOffset] = (byte)(this.colorValues[mapIdx] >>> 16);
                    buffer[valueOffset + 1] = (byte)(this.colorValues[mapIdx] >>> 8);
                    buffer[valueOffset + 2] = (byte)this.colorValues[mapIdx];
                    break;
                }
            }

            // Advances by exactly one entry, not four bytes, even though readInt read four.
            valueOffset += 3;
        }

        // The CRC covers the tag and the palette data
        final int computedCrc[] = this.computeCrc(buffer, tagOffset, k * 3 + 4);
        // The CRC field follows the data at tag + 4 + 3k. For example, k = 16 puts it 52 bytes
        // past the tag, and the CRC covered the 52 bytes from the tag onward.
        final int chunkCrcOffset = tagOffset + k * 3 + 4;

        // Written big-endian, low byte last, matching how PNG stores the chunk CRC.
        buffer[chunkCrcOffset + 3] = (byte)computedCrc[0];
        buffer[chunkCrcOffset + 2] = (byte)(computedCrc[0] >> 8);
        buffer[chunkCrcOffset + 1] = (byte)(computedCrc[0] >> 16);
        buffer[chunkCrcOffset] = (byte)(computedCrc[0] >> 24);
    }

    
    /**
     * Table-driven CRC-32 over data[offset] up to data[offset + length - 1]. It starts from all
     * ones, folds in each byte and inverts at the end, and the result comes back as a one-element
     * array. It needs crcTable built first; for length 0 the result is ~(-1) = 0.
     */
    private int[] computeCrc(byte[] data, int offset, int length)
    {
        int crc = -1;

        // The byte is sign-extended, but the & 0xFF after the XOR keeps the table index in 0..255,
        // and >>> shifts zeros in from the left.
        for (int n = 0; n < length; n++)
            crc = this.crcTable[(crc ^ data[n + offset]) & 0xFF] ^ crc >>> 8;

        crc = ~crc;
        return new int[] {crc};
    }


    /**
     * Big-endian read of four bytes. The masked fields do not overlap, so + gives the same result
     * as |. For example, bytes 00 00 00 30 give 48.
     */
    private static int readInt(byte[] data, int offset)
    {
        return ((data[offset] & 0xFF) << 24) + ((data[offset + 1] & 0xFF) << 16) + ((data[offset + 2] & 0xFF) << 8) + (data[offset + 3] & 0xFF);
    }

    /**
     * Little-endian read used only for the offset table: bytes 10 00 00 00 give 16. readFully
     * throws EOFException if fewer than four bytes remain.
     */
    private int readLittleEndianInt() throws IOException
    {
        final byte buffer[] = new byte[4];
        this.resourceStream.readFully(buffer);

        return (buffer[0] & 0xFF)
                + ((buffer[1] & 0xFF) << 8)
                + ((buffer[2] & 0xFF) << 16)
                + ((buffer[3] & 0xFF) << 24);
    }


    /**
     * Drops the offset table and closes the stream, ignoring any close failure. resourceId and
     * readPosition are left as they are; openResource overwrites both on the next load.
     */
    private void close()
    {
        this.chunkOffsets = null;

        try
        {
            this.resourceStream.close();
        }

        catch (Exception e) {}
        System.gc();
    }
}
