/*
 * Singleton front for VPN actions that keeps one shared Jetty HttpClient, started lazily by the
 * first call that needs it. Each public action first runs ensureClientStarted, then delegates to
 * IxonApi. It then starts or cancels the expiry timers from VpnExpiryTimers, which getInstance
 * wires in when it creates the instance.
 */
package com.renlalio.core.vpn;

import com.renlalio.common.model.vpn.ixon.AdcAgent;
import com.renlalio.common.model.vpn.ixon.AdcCompany;
import com.renlalio.common.model.vpn.ixon.AdcUserToken;
import com.renlalio.common.model.vpn.ixon.exception.IxonMissingClientException;
import com.renlalio.common.model.vpn.ixon.status.AdcIxonStatusContainer;

import lombok.SneakyThrows;

import org.eclipse.jetty.client.HttpClient;
import org.eclipse.jetty.util.ssl.SslContextFactory;

import unnamed.ErrorLogger;

public class VpnConnection {

    private static VpnConnection instance;
    private static VpnExpiryTimers expiryTimers;

    /**
     * Null until ensureClientStarted succeeds, and null again after stopClient or a failed start,
     * so a failed start is retried on the next call.
     */
    private static HttpClient httpClient;

    private VpnConnection() {

    }

    public static VpnConnection getInstance() {
        if (instance == null) {
            instance = new VpnConnection();
            expiryTimers = VpnExpiryTimers.getInstance();
        }
        return instance;
    }

    @SneakyThrows
    private void ensureClientStarted() {
        if (httpClient == null) {
            // the local VPN client serves a self-signed certificate
            SslContextFactory.Client sslFactory = new SslContextFactory.Client(true);
            httpClient = new HttpClient(sslFactory);
            try {
                httpClient.start();
                IxonApi.fetchEndpoints(httpClient);
            } catch (Exception e) {
                // The half-started client is stopped and cleared so the next call starts fresh;
                // IxonMissingClientException passes through unchanged, while other failures are
                // logged and wrapped.
                try {
                    httpClient.stop();
                } catch (Exception e1) {
                    ErrorLogger.log(e1);
                }
                httpClient = null;
                if (e instanceof IxonMissingClientException) {
                    throw (IxonMissingClientException) e;
                }
                ErrorLogger.log(e);
                throw new IllegalStateException("Unable to start the VPN client", e);
            }
        }
    }

    public void stopClient() {
        if (httpClient != null) {
            try {
                httpClient.stop();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            httpClient = null;
        }
    }

    public void connect(AdcUserToken token, AdcCompany adcCompany, AdcAgent adcAgent) {
        ensureClientStarted();
        IxonApi.connect(httpClient, token, adcCompany, adcAgent);
        expiryTimers.startTimers();
    }

    public void disconnect() {
        ensureClientStarted();
        IxonApi.disconnect(httpClient);
        expiryTimers.cancelTimers();
        // Stopping the client here means the next action builds a new one; the discovered
        // endpoints stay in IxonApi's static map, so discovery is not repeated.
        stopClient();
    }

    public void disconnectAndWait() {
        ensureClientStarted();

        IxonApi.disconnect(httpClient);
        AdcIxonStatusContainer status = IxonApi.fetchStatus(httpClient);
        // Polls the status every 500 ms until it reads idle; an interrupt restores the thread's
        // flag and ends the wait. Unlike disconnect, this leaves the client running.
        while (!status.getStatus().equals("idle")) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            status = IxonApi.fetchStatus(httpClient);
        }

        expiryTimers.cancelTimers();
    }

    public AdcIxonStatusContainer getConnectedStatus() {
        ensureClientStarted();
        AdcIxonStatusContainer status = IxonApi.fetchStatus(httpClient);
        // Any status other than connected, such as idle, is reported as null.
        if (!status.getStatus().equals("connected")) {
            return null;
        }
        return status;
    }
}
