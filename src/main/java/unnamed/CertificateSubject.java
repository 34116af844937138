/*
 * The subject of a certificate the program makes for its web server: country, state, locality,
 * organization, organizational unit, common name, e-mail address and the DNS name it is valid
 * for. toString gives the X.500 form.
 */
package unnamed;

public class CertificateSubject {

    public final String country;
    public final String state;
    public final String locality;
    public final String organization;
    public final String organizationalUnit;
    public final String commonName;
    public final String email;
    public final String dnsName;

    public CertificateSubject(String country, String state, String locality, String organization,
            String organizationalUnit, String commonName, String email, String dnsName) {
        this.country = country;
        this.state = state;
        this.locality = locality;
        this.organization = organization;
        this.organizationalUnit = organizationalUnit;
        this.commonName = commonName;
        this.email = email;
        this.dnsName = dnsName;
    }

    /** The subject as an X.500 distinguished name, e.g. "CN=host.local, OU=..., C=US". */
    @Override
    public String toString() {
        return "CN=" + escape(commonName) + ", OU=" + escape(organizationalUnit) + ", O=" + escape(organization)
                + ", L=" + escape(locality) + ", ST=" + escape(state) + ", C=" + escape(country)
                + ", EMAILADDRESS=" + escape(email);
    }

    /** Escapes an attribute value for use in a distinguished name string. */
    private static String escape(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (",+\"\\<>;=".indexOf(c) >= 0 || (i == 0 && (c == '#' || c == ' '))
                    || (i == value.length() - 1 && c == ' ')) {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
