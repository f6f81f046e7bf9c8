package cz.valsaro.selfcare;

/**
 * Where the watch faces place their usage arcs, in design units of a 320 unit face. POSITIONS is
 * indexed [StateCodes code][level][x, y]: level NONE is the large data arc, LEVEL_ONE voice,
 * LEVEL_TWO SMS and LEVEL_THREE the small data arc. A code from StateCodes.codeFor tells which
 * arcs show: the plain codes show the large data arc, the NEG_ codes the small one. The small arcs
 * that show are spread evenly along the lower half of the face.
 */
public final class ArcSet {

    public static final float[][][] POSITIONS = new float[15][4][2];

    static {
        for (int code = 0; code < 15; code++) {
            // bit 0: primary (data), bit 1: secondary (voice), bit 2: tertiary (SMS)
            int flags = code == 0 ? 0 : code <= 7 ? setFlags(code) : setFlags(code - 7);
            boolean details = code <= 7;
            POSITIONS[code][StateCodes.NONE] = new float[] {12, 12};
            int[] levels = new int[3];
            int count = 0;
            if (!details && (flags & 1) != 0) {
                levels[count++] = StateCodes.LEVEL_THREE;
            }
            if ((flags & 2) != 0) {
                levels[count++] = StateCodes.LEVEL_ONE;
            }
            if ((flags & 4) != 0) {
                levels[count++] = StateCodes.LEVEL_TWO;
            }
            for (int level = 1; level < 4; level++) {
                POSITIONS[code][level] = new float[] {139, 194};
            }
            for (int i = 0; i < count; i++) {
                float centerX = 160 + (i - (count - 1) / 2f) * 70;
                POSITIONS[code][levels[i]] = new float[] {centerX - 21, 194};
            }
        }
    }

    /**
     * Turns a code 1 to 7 back into the colours it stands for, in the order of StateCodes.codeFor.
     */
    private static int setFlags(int code) {
        switch (code) {
            case 1: return 1;
            case 2: return 2;
            case 3: return 4;
            case 4: return 1 | 2;
            case 5: return 1 | 4;
            case 6: return 2 | 4;
            default: return 1 | 2 | 4;
        }
    }
}
