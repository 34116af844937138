/*
 * Certificates of the key store: whether one is valid now, and issuing self-signed certificates
 * and certificates signed by an issuer in the store.
 */
package unnamed;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.bouncycastle.cert.CertIOException;
import org.bouncycastle.operator.OperatorCreationException;

public final class CertificateUtils {

    private CertificateUtils() {
    }

    /** Whether certificate is valid at this moment. */
    public static boolean isValid(X509Certificate certificate) {
        if (certificate == null) {
            return false;
        }
        try {
            certificate.checkValidity();
            return true;
        } catch (CertificateException e) {
            return false;
        }
    }

    /** A certificate for keyPair issued for subject and signed by issuer, valid for days days. */
    public static X509Certificate createSignedCertificate(X509Certificate issuer, PrivateKey issuerKey, KeyPair keyPair,
            String signatureAlgorithm, CertificateSubject subject, int days)
            throws CertificateException, OperatorCreationException, CertIOException {
        throw new UnsupportedOperationException("gap");
    }

    /** A self-signed certificate for keyPair issued to hostName, valid for days days. */
    public static X509Certificate createSelfSignedCertificate(String hostName, KeyPair keyPair, String signatureAlgorithm,
            int days) throws CertificateException, OperatorCreationException, CertIOException {
        throw new UnsupportedOperationException("gap");
    }
}
