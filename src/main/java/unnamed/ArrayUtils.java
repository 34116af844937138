/*
 * Joins two arrays: copyOf keeps a's element type with room for both, then b follows a.
 */
package unnamed;

import java.util.Arrays;

public class ArrayUtils {
  
  public static <T> T[] concat(T[] a, T[] b) {
    T[] c = Arrays.copyOf(a, a.length + b.length);
    System.arraycopy(b, 0, c, a.length, b.length);
    return c;
  }
}
