/*
 * Talks to a local VPN client over HTTP with JSON bodies. fetchEndpoints asks a discovery address
 * once for a list of links. It stores each link's href under its rel in a static map that all
 * later calls share. connect, disconnect and fetchStatus then look up the "Connect", "Disconnect"
 * and "Status" URLs in that map, so fetchEndpoints must have filled it first. connect picks one of
 * two header sets by the agent's source version, and fetchStatus parses the reply into a status
 * container.
 */
package com.renlalio.core.vpn;

import com.renlalio.common.model.vpn.ixon.AdcAgent;
import com.renlalio.common.model.vpn.ixon.AdcCompany;
import com.renlalio.common.model.vpn.ixon.AdcDiscoveryLink;
import com.renlalio.common.model.vpn.ixon.AdcDiscoveryLinkArray;
import com.renlalio.common.model.vpn.ixon.AdcSector;
import com.renlalio.common.model.vpn.ixon.AdcUserToken;
import com.renlalio.common.model.vpn.ixon.AdcVpnConnectRequest;
import com.renlalio.common.model.vpn.ixon.exception.IxonMissingClientException;
import com.renlalio.common.model.vpn.ixon.exception.IxonTokenExpiredException;
import com.renlalio.common.model.vpn.ixon.status.AdcIxonStatusContainer;
import com.renlalio.common.model.vpn.ixon.status.AdcIxonStatusContainerDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import lombok.SneakyThrows;

import org.eclipse.jetty.client.HttpClient;
import org.eclipse.jetty.client.api.ContentResponse;
import org.eclipse.jetty.client.util.StringContentProvider;
import org.eclipse.jetty.http.HttpMethod;

class IxonApi extends ApiClientBase {

    /**
     * Filled once by fetchEndpoints and read by every other call; if two links share a rel, the
     * later one replaces the earlier.
     */
    private static final Map<String, String> endpoints = new HashMap<>();
    /**
     * The custom deserializer is registered so that fetchStatus replies are parsed into
     * AdcIxonStatusContainer by it; the same instance also serializes the connect request bodies.
     */
    private static Gson gson = new GsonBuilder()
            .registerTypeAdapter(AdcIxonStatusContainer.class, new AdcIxonStatusContainerDeserializer())
            .create();

    /**
     * Lombok's annotation lets checked exceptions thrown inside leave the method without a throws
     * clause.
     */
    @SneakyThrows
    static void fetchEndpoints(HttpClient httpClient) {
        // Discovery runs only while the map is empty; if the reply held an empty link list,
        // nothing is stored and the next call asks again.
        if (endpoints.isEmpty()) {
            try {
                ContentResponse response = httpClient.newRequest(address("vpn.client", "https://localhost:9250/")).accept("application/json").send();
                handleErrors(gson, response);
                AdcDiscoveryLinkArray linkArray = gson.fromJson(response.getContentAsString(), AdcDiscoveryLinkArray.class);
                // A missing body or a missing links array stops here instead of leaving the map
                // empty without notice.
                if (linkArray == null || linkArray.getLinks() == null) {
                    throw new IllegalStateException("Endpoint discovery returned no links");
                }
                for (AdcDiscoveryLink link : linkArray.getLinks()) {
                    endpoints.put(link.getRel(), link.getHref());
                }
            } catch (ExecutionException e) {
                // A refused connection is reported as IxonMissingClientException, which
                // VpnConnection rethrows unchanged, so callers can tell this case apart from other
                // failures.
                if (isConnectionRefused(e)) {
                    throw new IxonMissingClientException();
                }
                handleErrors(gson, e);
            } catch (InterruptedException e) {
                handleErrors(e);
            } catch (TimeoutException e) {
                handleErrors(e);
            }
        }
    }

    /**
     * Chooses the request format by agent.getSourceVersion(): 1 sends the older headers, 2 adds
     * the API version and sector headers, and any other value, e.g. 3, throws
     * IllegalArgumentException before any request is sent.
     */
    static void connect(HttpClient httpClient, AdcUserToken token, AdcCompany company, AdcAgent agent) {
        if (agent.getSourceVersion() == 1) {
            connectV1(httpClient, token, company, agent);
        }
        else if (agent.getSourceVersion() == 2) {
            connectV2(httpClient, token, company, agent);
        }
        else {
            throw new IllegalArgumentException("Unexpected API version number: " + agent.getSourceVersion());
        }
    }

    @SneakyThrows
    private static void connectV1(HttpClient httpClient, AdcUserToken token, AdcCompany company, AdcAgent agent) {
        // Requires fetchEndpoints to have stored a Connect link.
        if (!endpoints.containsKey("Connect")) {
            throw new IxonApiV1.MissingApiKeyException("Connect");
        }
        // A token that looks expired is rejected before the body is built, so no request is sent
        // with it.
        if (token.isProbablyExpired()) {
            throw new IxonTokenExpiredException();
        }
        AdcVpnConnectRequest connectReq = new AdcVpnConnectRequest(company, agent);
        String content = gson.toJson(connectReq);
        try {
            ContentResponse response = httpClient.newRequest(endpoints.get("Connect"))
                    .method(HttpMethod.POST)
                    .accept("application/json")
                    .header("IXplatform-Access-Token", token.getToken())
                    .header("IXclient-Controller-Identifier", token.getUid())
                    .content(new StringContentProvider(content), "application/json")
                    .send();
            handleErrors(gson, response);
        } catch (ExecutionException e) {
            handleErrors(gson, e);
        } catch (InterruptedException e) {
            handleErrors(e);
        } catch (TimeoutException e) {
            handleErrors(e);
        }
    }

    @SneakyThrows
    private static void connectV2(HttpClient httpClient, AdcUserToken token, AdcCompany company, AdcAgent agent) {
        if (!endpoints.containsKey("Connect")) {
            throw new IxonApiV1.MissingApiKeyException("Connect");
        }
        if (token.isProbablyExpired()) {
            throw new IxonTokenExpiredException();
        }
        AdcVpnConnectRequest connectReq = new AdcVpnConnectRequest(company, agent);
        String content = gson.toJson(connectReq);
        // The sector comes from the IxonVpnSession singleton, so it must be set there before a
        // version 2 connect reads its public id.
        AdcSector sector = IxonVpnSession.getInstance().getSector();
        try {
            ContentResponse response = httpClient.newRequest(endpoints.get("Connect"))
                    .method(HttpMethod.POST)
                    .accept("application/json")
                    .header("Api-Version", "2")
                    .header("Api-Access-Token", token.getToken())
                    .header("VPN-Client-Controller-Identifier", token.getUid())
                    .header("Api-Sector", sector.getPublicId())
                    .content(new StringContentProvider(content), "application/json")
                    .send();
            handleErrors(gson, response);
        } catch (ExecutionException e) {
            handleErrors(gson, e);
        } catch (InterruptedException e) {
            handleErrors(e);
        } catch (TimeoutException e) {
            handleErrors(e);
        }
    }

    /**
     * Sends an empty POST to the Disconnect link; the reply is not inspected and transport
     * failures are only printed, so this returns normally even when the client did not answer.
     */
    static void disconnect(HttpClient httpClient) {
        if (!endpoints.containsKey("Disconnect")) {
            throw new IxonApiV1.MissingApiKeyException("Disconnect");
        }
        try {
            httpClient.newRequest(endpoints.get("Disconnect")).method(HttpMethod.POST).accept("application/json").send();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the parsed Status reply; a refused connection becomes IxonMissingClientException, as
     * in fetchEndpoints.
     */
    @SneakyThrows
    static AdcIxonStatusContainer fetchStatus(HttpClient httpClient) {
        if (!endpoints.containsKey("Status")) {
            throw new IxonApiV1.MissingApiKeyException("Status");
        }
        try {
            ContentResponse response = httpClient.newRequest(endpoints.get("Status")).accept("application/json").send();
            return gson.fromJson(response.getContentAsString(), AdcIxonStatusContainer.class);
        } catch (ExecutionException e) {
            if (isConnectionRefused(e)) {
                throw new IxonMissingClientException();
            }
            handleErrors(gson, e);
        } catch (InterruptedException e) {
            handleErrors(e);
        } catch (TimeoutException e) {
            handleErrors(e);
        }
        // Reached only when a handleErrors call in a catch block returns instead of throwing.
        return null;
    }

}
