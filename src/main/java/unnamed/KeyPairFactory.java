/*
 * Makes the key pairs that the key store's certificates are issued for.
 */
package unnamed;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;

public final class KeyPairFactory {

    private KeyPairFactory() {
    }

    /** A new key pair of algorithm (e.g. "RSA") with keys of keySize bits. */
    public static KeyPair generateKeyPair(String algorithm, int keySize) throws NoSuchAlgorithmException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
        generator.initialize(keySize);
        return generator.generateKeyPair();
    }
}
