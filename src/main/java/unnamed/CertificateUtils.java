/*
 * Certificates of the key store: whether one is valid now, and issuing self-signed certificates
 * and certificates signed by an issuer in the store.
 */
package unnamed;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.CertIOException;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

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
        X509v3CertificateBuilder builder = builder(X500Name.getInstance(issuer.getSubjectX500Principal().getEncoded()),
                new X500Name(subject.toString()), keyPair, days);
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(false));
        builder.addExtension(Extension.subjectAlternativeName, false,
                new GeneralNames(new GeneralName(GeneralName.dNSName, subject.dnsName)));
        return sign(builder, issuerKey, signatureAlgorithm);
    }

    /** A self-signed certificate for keyPair issued to hostName, valid for days days. */
    public static X509Certificate createSelfSignedCertificate(String hostName, KeyPair keyPair, String signatureAlgorithm,
            int days) throws CertificateException, OperatorCreationException, CertIOException {
        X500Name name = new X500Name("CN=" + hostName.stripTrailing());
        X509v3CertificateBuilder builder = builder(name, name, keyPair, days);
        // A self-signed certificate issues the certificates signed by its alias group.
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
        builder.addExtension(Extension.subjectAlternativeName, false,
                new GeneralNames(new GeneralName(GeneralName.dNSName, hostName.stripTrailing())));
        return sign(builder, keyPair.getPrivate(), signatureAlgorithm);
    }

    /** A certificate of keyPair's public key from now for days days, with a random serial number. */
    private static X509v3CertificateBuilder builder(X500Name issuer, X500Name subject, KeyPair keyPair, int days) {
        long now = System.currentTimeMillis();
        return new JcaX509v3CertificateBuilder(issuer, new BigInteger(64, new SecureRandom()),
                new Date(now - TimeUnit.MINUTES.toMillis(1)), new Date(now + TimeUnit.DAYS.toMillis(days)),
                subject, keyPair.getPublic());
    }

    private static X509Certificate sign(X509v3CertificateBuilder builder, PrivateKey key, String signatureAlgorithm)
            throws CertificateException, OperatorCreationException {
        return new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder(signatureAlgorithm).build(key)));
    }
}
