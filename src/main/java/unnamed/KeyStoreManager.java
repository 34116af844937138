/*
 * Keeps one process-wide Java key store of certificates and private keys, read from or created at
 * a file, and issues, queries, removes and exports entries by alias group. init must run first: it
 * loads KeyStoreSettings, takes the store password from its "SecureStore" value, registers the
 * Bouncy Castle provider and then opens or creates the store. Each alias group maps to two
 * entries, named by the group plus KeyAliases.AliasSuffix.CERTIFICATE or plus
 * AliasSuffix.PRIVATE_KEY. Changes stay in memory until saveKeyStore writes the whole store back
 * to the same file.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.cert.CertIOException;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.OperatorCreationException;

public class KeyStoreManager {

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private KeyStoreManager() {
    }

    /**
     * Set once loadKeyStore has read or created the store; while true, later loadKeyStore calls
     * leave the store, file and password untouched.
     */
    private boolean initialized = false;
    private KeyStore keyStore = null;
    /**
     * Remembered by loadKeyStore so saveKeyStore and recreateKeyStore can write back without the
     * caller passing them again.
     */
    private File keyStoreFile;
    private char[] keyStorePassword;

    private static KeyStoreSettings keyStoreSettings;
    private static String secureStoreKey = "SecureStore";

    private static KeyStoreManager instance = null;

    /**
     * Security.addProvider leaves the provider list unchanged when a provider of the same name is
     * already installed, so repeated init calls add it only once.
     */
    private void registerProvider() {
        Security.addProvider(new BouncyCastleProvider());
    }

    /**
     * Deletes the store file, starts an empty JKS store with the remembered password and saves it,
     * dropping every stored entry. initialized is not set here, so a later init call loads the
     * file again.
     */
    private void recreateKeyStore(){
        if (keyStoreFile != null && keyStorePassword != null) {
            if (keyStoreFile.exists()) keyStoreFile.delete();// delete it
            try {
                keyStore = KeyStore.getInstance("JKS");
                keyStore.load(null,keyStorePassword);
                saveKeyStore();
            } catch (KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException e) {
                e.printStackTrace();
            }
        } else {
            ErrorLogger.log("KeyStore File or Password not saved!");
        }
    }

    /**
     * An existing file is read with the platform default store type; otherwise a new empty JKS
     * store is created and saved at once so the file exists. initialized becomes true only after
     * success, so a failed load is retried by the next call.
     */
    private void loadKeyStore(String path, char[] password) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        if (!initialized) {
            keyStoreFile = new File(path);
            keyStorePassword = password;
            if (keyStoreFile.exists()){
                try (FileInputStream keyStoreInputStream = new FileInputStream(keyStoreFile)) {
                    keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                    keyStore.load(keyStoreInputStream, password);
                }
            }
            else//need to create a new keystore
            {
                keyStore = KeyStore.getInstance("JKS");
                keyStore.load(null, password);
                saveKeyStore();// persist the new, empty key store
            }
            initialized = true;
        }
    }


    public static synchronized KeyStoreManager getInstance() {
        if (instance == null) {
            instance = new KeyStoreManager();
        }
        return instance;
    }

    /**
     * The store path is basePath followed directly by keyStoreFileName with no separator added,
     * e.g. "conf/" and "hmi.jks" give "conf/hmi.jks". Settings load before the store because the
     * password comes from them.
     */
    public void init(String basePath,
                     String keyStoreFileName,
                     String appName) {

        try {
            keyStoreSettings = KeyStoreSettings.getInstance();
            keyStoreSettings.load(basePath, appName);
            registerProvider();
            loadKeyStore(basePath+keyStoreFileName, keyStoreSettings.getValue(secureStoreKey).toCharArray());
        } catch (KeyStoreException keyStoreException) {
            ErrorLogger.log("Keystore corrupted, attempting to reinit");
            recreateKeyStore();
        }catch (NoSuchAlgorithmException | CertificateException | IOException exception) {
            ErrorLogger.log(exception);
        }
    }

    /**
     * True only when the group's certificate entry exists and CertificateUtils.isValid accepts it;
     * a missing entry or a KeyStoreException gives false.
     */
    public boolean hasCertificate(String aliasGroupName) {
        try {
            if (keyStore.containsAlias(aliasGroupName + KeyAliases.AliasSuffix.CERTIFICATE)){
                return CertificateUtils.isValid((X509Certificate) keyStore.getCertificate(aliasGroupName + KeyAliases.AliasSuffix.CERTIFICATE));
            }
        } catch (KeyStoreException ex) {
            ErrorLogger.log(ex);
        }
        return false;
    }

    /**
     * Each of the two entries is deleted only if present, so a group with one or neither entry is
     * handled; the file changes only after saveKeyStore.
     */
    public void removeKeyEntries(String aliasGroupName) {
        try {
            if (keyStore.containsAlias(aliasGroupName + KeyAliases.AliasSuffix.CERTIFICATE)){
                keyStore.deleteEntry(aliasGroupName + KeyAliases.AliasSuffix.CERTIFICATE);
            }
            if (keyStore.containsAlias(aliasGroupName + KeyAliases.AliasSuffix.PRIVATE_KEY)){
                keyStore.deleteEntry(aliasGroupName + KeyAliases.AliasSuffix.PRIVATE_KEY);
            }
        } catch (KeyStoreException ex) {
            ErrorLogger.log(ex);
        }
    }

    public Certificate getCertificate(String aliasGroupName) {
        try {
            return keyStore.getCertificate(aliasGroupName + KeyAliases.AliasSuffix.CERTIFICATE);
        } catch (KeyStoreException ex) {
            ErrorLogger.log(ex);
        }
        return null;
    }

    /**
     * Returns the text of the first CN attribute in the certificate subject, or null when the
     * entry is absent or a store or encoding error occurs.
     */
    public String getCommonName(String aliasGroupName) {
        try {
            if (keyStore.containsAlias(aliasGroupName + KeyAliases.AliasSuffix.CERTIFICATE) == false) return null;
            X509Certificate cert = (X509Certificate) keyStore.getCertificate(aliasGroupName + KeyAliases.AliasSuffix.CERTIFICATE);
            RDN cn = new JcaX509CertificateHolder(cert).getSubject().getRDNs(BCStyle.CN)[0];
            System.out.println(IETFUtils.valueToString(cn.getFirst().getValue()));
            return IETFUtils.valueToString(cn.getFirst().getValue());
        } catch (KeyStoreException |CertificateEncodingException ex) {}
        return null;
    }

    /**
     * Generates a key pair with KeyPairFactory, certifies it and stores both halves under
     * aliasGroupName. With an issuer group, the certificate is signed by that group's certificate
     * and private key, the issuer key unlocked with the same keyPassword that protects the new
     * key; without one it is self-signed for hostName. Failures are only logged.
     */
    public void createKeyEntry(String commonName,
                               String issuerAliasGroupName,
                               String aliasGroupName,
                               String privateKeyAlgorithm,
                               int keySize,
                               char[] keyPassword,
                               String hostName,
                               int daysValid) {

        try {
            KeyPair keyPair = KeyPairFactory.generateKeyPair(privateKeyAlgorithm, keySize);
            X509Certificate certificate;
            if (issuerAliasGroupName != null) {

                // Trailing whitespace is stripped and ".local" appended, e.g. "panel " becomes
                // "panel.local".
                CertificateSubject subject = new CertificateSubject(
                            "US",
                            "ST",
                            "Sampletown",
                            "ExampleVendor",
                            "FUEL",
                            hostName.stripTrailing() + ".local",
                            "info@vendor.example",
                            hostName.stripTrailing() + ".local"
                        );

                ErrorLogger.log("CN = " + subject.commonName );

                certificate = CertificateUtils.createSignedCertificate((X509Certificate) getCertificate(issuerAliasGroupName),
                                                                        (PrivateKey) keyStore.getKey  (issuerAliasGroupName + KeyAliases.AliasSuffix.PRIVATE_KEY, keyPassword),
                                                                        keyPair,
                                                                        "SHA256withRSA",
                                                                        subject,
                                                                        daysValid);
            } else {
                certificate = CertificateUtils.createSelfSignedCertificate(
                        hostName,
                        keyPair,
                        "SHA256withRSA",
                        daysValid);
            }

            // Stored on its own as well as in the key entry's one-element chain, so getCertificate
            // and hasCertificate find it under the certificate alias.
            keyStore.setCertificateEntry(aliasGroupName + KeyAliases.AliasSuffix.CERTIFICATE, certificate);

            ErrorLogger.log("New key Entry - Alias: " + aliasGroupName + KeyAliases.AliasSuffix.PRIVATE_KEY);
            keyStore.setKeyEntry(aliasGroupName + KeyAliases.AliasSuffix.PRIVATE_KEY, keyPair.getPrivate(), keyPassword, new Certificate[] { certificate });

        } catch (CertificateException | OperatorCreationException | CertIOException | KeyStoreException | NoSuchAlgorithmException | UnrecoverableKeyException ex) {
            ErrorLogger.log(ex);
        }

    }

    public String getKeyStorePath() {
        ErrorLogger.log("Key Store path: " + keyStoreFile.getAbsolutePath());
        return keyStoreFile.getAbsolutePath();
    }

    /**
     * Returns a new String built from the stored password characters; only the request is logged,
     * not the value.
     */
    public String getKeyStorePassword() {
        ErrorLogger.log("Key Store password requested");
        return new String(keyStorePassword);
    }

    /**
     * Writes the group's certificate as DER bytes to fileLocationAndName plus ".cer" and as PEM
     * text to plus ".pem", e.g. "out/hmi" gives "out/hmi.cer" and "out/hmi.pem"; existing files
     * are replaced, and nothing is written when the alias is absent.
     */
    public void exportCertificate(String alias,
                                  String fileLocationAndName) {

        try {
            if (keyStore.containsAlias(alias + KeyAliases.AliasSuffix.CERTIFICATE)) {

                Certificate cer = keyStore.getCertificate(alias + KeyAliases.AliasSuffix.CERTIFICATE);
                File file = new File(fileLocationAndName + ".cer");

                if (file.exists()) file.delete();
                file.createNewFile();
                FileOutputStream stream = new FileOutputStream(file);
                stream.write(cer.getEncoded());
                stream.close();

                file = new File(fileLocationAndName + ".pem");
                if (file.exists()) file.delete();
                file.createNewFile();
                stream = new FileOutputStream(file);
                stream.write(toPem(cer).getBytes());
                stream.close();

            }
        } catch (CertificateEncodingException | KeyStoreException | IOException e) {
            e.printStackTrace();
        }
    }

    public void deleteExportedCertificate(String fileLocationAndName) {
        File file = new File(fileLocationAndName + ".cer");
        if (file.exists()) file.delete();
        file = new File(fileLocationAndName + ".pem");
        if (file.exists()) file.delete();
    }

    /**
     * Overwrites the store file with the whole in-memory store under the password from init; a
     * null keyStore makes this a no-op.
     */
    public void saveKeyStore(){
        if (keyStore != null) {
            try (FileOutputStream stream = new FileOutputStream(keyStoreFile)) {
                keyStore.store(stream, keyStorePassword);
            } catch (KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * The writer is flushed before the StringWriter is read so that buffered PEM text is included.
     */
    public String toPem(Certificate cer) throws IOException {
        StringWriter strWriter = new StringWriter();
        JcaPEMWriter pemWriter = new JcaPEMWriter(strWriter);
        pemWriter.writeObject(cer);
        pemWriter.flush();
        pemWriter.close();
        return strWriter.toString();
    }


}
