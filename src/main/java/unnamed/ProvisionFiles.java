/*
 * SHELL createArchive(src, dest, scope) / extract(in, type, dir) of provision packages
 */
package unnamed;

public class ProvisionFiles {
}
