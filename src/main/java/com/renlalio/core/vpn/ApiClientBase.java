/*
 * Base of the VPN portal API clients: gives the address of each VPN service, turns failed
 * requests into exceptions and marks the entries of a reply with the API version they came from.
 */
package com.renlalio.core.vpn;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renlalio.common.model.vpn.ixon.AdcPortalEntry;
import com.renlalio.common.model.vpn.ixon.AdcResponse;
import com.renlalio.common.model.vpn.ixon.IxonError;
import com.renlalio.common.model.vpn.ixon.exception.IxonClientException;
import com.renlalio.common.model.vpn.ixon.exception.IxonTokenExpiredException;

import org.eclipse.jetty.client.api.ContentResponse;

abstract class ApiClientBase {

    private static final int UNAUTHORIZED = 401;
    private static final int FIRST_ERROR_STATUS = 400;

    /**
     * The address of a VPN service: the system property of that name when it is set (for example
     * to point at the VPN stand-in on this machine), else the service's own address.
     */
    static String address(String property, String serviceAddress) {
        return System.getProperty(property, serviceAddress);
    }

    /**
     * Throws for an error reply: IxonTokenExpiredException for 401, otherwise IxonClientException
     * with the portal's error list.
     */
    protected static void handleErrors(Gson gson, ContentResponse response) {
        int status = response.getStatus();
        if (status < FIRST_ERROR_STATUS) {
            return;
        }
        if (status == UNAUTHORIZED) {
            throw new IxonTokenExpiredException();
        }
        AdcResponse<IxonError[]> errors = null;
        try {
            errors = gson.fromJson(response.getContentAsString(),
                    new TypeToken<AdcResponse<IxonError[]>>() { }.getType());
        } catch (JsonParseException e) {
            // not an error list: the exception carries no details
        }
        throw new IxonClientException(errors);
    }

    /** Throws for a request that failed before a reply came. */
    protected static void handleErrors(Gson gson, ExecutionException e) {
        Throwable cause = e.getCause() != null ? e.getCause() : e;
        throw new IllegalStateException("VPN portal request failed: " + cause.getMessage(), cause);
    }

    /** Whether a request failed because the connection was refused (no VPN client listening). */
    static boolean isConnectionRefused(Throwable failure) {
        Throwable cause = failure.getCause();
        return cause != null && cause.getMessage() != null && cause.getMessage().startsWith("Connection refused");
    }

    protected static void handleErrors(InterruptedException e) {
        Thread.currentThread().interrupt();
        throw new IllegalStateException("VPN portal request interrupted", e);
    }

    protected static void handleErrors(TimeoutException e) {
        throw new IllegalStateException("VPN portal request timed out", e);
    }

    protected static void setSourceVersion(AdcPortalEntry<?>[] entries, int version) {
        if (entries != null) {
            for (AdcPortalEntry<?> entry : entries) {
                entry.setSourceVersion(version);
            }
        }
    }
}
