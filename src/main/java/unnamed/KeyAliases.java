/*
 * Names of the entries the key store keeps for one alias group: the group name followed by the
 * suffix of the certificate or of the private key.
 */
package unnamed;

public final class KeyAliases {

    private KeyAliases() {
    }

    /** What an entry of an alias group holds. */
    public enum AliasSuffix {
        CERTIFICATE,
        PRIVATE_KEY
    }
}
