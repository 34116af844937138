/*
 * Access token of the VPN portal, read with Gson from the token reply (fields expiresIn, publicId
 * and secretId). The caller records the lifetime with setExpiresIn, which also notes the time, so
 * that isProbablyExpired can tell when a new login is needed.
 */
package com.renlalio.common.model.vpn.ixon;

public class AdcUserToken {

    /** A token is treated as expired this long before its lifetime ends. */
    private static final long EXPIRY_MARGIN_MILLIS = 60_000L;

    private int expiresIn;
    private String publicId;
    private String secretId;
    private transient long issuedAtMillis;

    /** The secret sent as the access token of requests. */
    public String getToken() {
        return secretId;
    }

    /** The public identifier of the token. */
    public String getUid() {
        return publicId;
    }

    /** Sets the lifetime in seconds, counted from now. */
    public void setExpiresIn(int seconds) {
        this.expiresIn = seconds;
        this.issuedAtMillis = System.currentTimeMillis();
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    /** Whether the lifetime is over or unknown, or ends within a minute. */
    public boolean isProbablyExpired() {
        if (issuedAtMillis == 0 || expiresIn <= 0) {
            return true;
        }
        return System.currentTimeMillis() >= issuedAtMillis + expiresIn * 1000L - EXPIRY_MARGIN_MILLIS;
    }
}
