// Stand-in for the auth library's action-code result (compacted name, not served): operation a, info b.
package s3;

public class J_2 {
  public int a;
  public G_2 b;

  public J_2(int a, G_2 b) {
    this.a = a;
    this.b = b;
  }
}
