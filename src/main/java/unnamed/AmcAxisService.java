/*
 * Project-wide lookup of AMC axes by name.
 */
package unnamed;

public class AmcAxisService {

}
