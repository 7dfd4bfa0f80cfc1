// Stand-in for a compacted segmented byte string: its segments and their cumulative end offsets.
package z6;

public class y {
    public final byte[][] e;
    public final int[] f;

    public y(byte[][] e, int[] f) {
        this.e = e;
        this.f = f;
    }
}
