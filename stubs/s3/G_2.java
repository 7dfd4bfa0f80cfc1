// Stand-in for the auth library's action-code info (compacted name, not served): email a, previous email b.
package s3;

public class G_2 {
  public Object a;
  public String b;

  public G_2(Object a, String b) {
    this.a = a;
    this.b = b;
  }

  public String d() {
    return (String) a;
  }
}
