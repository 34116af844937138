/*
 * The VPN link against the VPN stand-in on a free loopback port, through the program's own
 * session, connection and web socket classes as its dialogs join them: a wrong password gives the
 * portal's error, a login lists the companies of both API versions and a company's agents, a
 * connect reports its steps on the web socket until the tunnel is up and the disconnect makes the
 * client idle, a connect to an offline agent ends idle with the failed step, and a token the portal
 * refuses ends the session's login.
 */
package com.renlalio.core.vpn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.vpn.ixon.AdcAgent;
import com.renlalio.common.model.vpn.ixon.AdcCompany;
import com.renlalio.common.model.vpn.ixon.AdcUserToken;
import com.renlalio.common.model.vpn.ixon.IxonError;
import com.renlalio.common.model.vpn.ixon.exception.IxonClientException;
import com.renlalio.common.model.vpn.ixon.exception.IxonTokenExpiredException;
import com.renlalio.common.model.vpn.ixon.status.AdcIxonStatusContainer;
import com.renlalio.common.model.vpn.ixon.status.AdcIxonStep;

import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import vpnstandin.VpnStandIn;

@Timeout(value = 60, unit = TimeUnit.SECONDS)
class VpnLinkTest {

    private static VpnStandIn standIn;
    private static final BlockingQueue<AdcIxonStatusContainer> statuses = new LinkedBlockingQueue<>();

    @BeforeAll
    static void startStandIn() throws Exception {
        System.setProperty("app.data.home", Files.createTempDirectory("vpn").toString());
        standIn = VpnStandIn.start(0);
        standIn.settings().forEach(System::setProperty);
    }

    @AfterAll
    static void stopStandIn() throws Exception {
        standIn.close();
    }

    private static AdcUserToken login() {
        IxonVpnSession session = IxonVpnSession.getInstance();
        AdcUserToken token = session.login("user@example.com", "plc-secret", null, false);
        session.stopClient();
        return token;
    }

    private static AdcCompany company(String name) {
        for (AdcCompany company : IxonVpnSession.getInstance().getCompanies(IxonVpnSession.getInstance().getToken())) {
            if (company.getName().equals(name)) {
                return company;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    void loginListsTheCompaniesAndAgentsAndAWrongPasswordGivesThePortalsError() {
        IxonClientException refused = assertThrows(IxonClientException.class,
                () -> IxonVpnSession.getInstance().login("user@example.com", "wrong", null, false));
        assertEquals("Invalid e-mail address or password", ((IxonError[]) refused.getErrorResponse().getData())[0].getMessage());

        AdcUserToken token = login();
        assertNotNull(token);
        assertEquals(token, IxonVpnSession.getInstance().getToken());
        assertEquals("user@example.com", IxonVpnSession.getInstance().loadCredentials()[0]);

        AdcCompany[] companies = IxonVpnSession.getInstance().getCompanies(token);
        assertEquals(3, companies.length);
        assertEquals(1, companies[0].getSourceVersion());
        assertEquals(2, company("Harbor Foods").getSourceVersion());

        AdcAgent[] agents = IxonVpnSession.getInstance().getAgents(token, company("Harbor Foods"));
        assertEquals(List.of("Line 1 Router", "Line 2 Router"), List.of(agents[0].getName(), agents[1].getName()));
        assertEquals("Pump Station 3", IxonVpnSession.getInstance().getAgents(token, company("Riverside Water"))[0].getName());
    }

    @Test
    void aTokenThePortalDidNotIssueEndsTheSessionsLogin() {
        login();
        AdcCompany company = company("Harbor Foods");
        AdcUserToken unknown = new Gson().fromJson("{\"publicId\":\"x\",\"secretId\":\"x\"}", AdcUserToken.class);
        assertThrows(IxonTokenExpiredException.class, () -> IxonVpnSession.getInstance().getAgents(unknown, company));
        assertNull(IxonVpnSession.getInstance().getToken());
        login();
        assertThrows(IxonTokenExpiredException.class, () -> IxonVpnSession.getInstance().getCompanies(unknown));
        assertNull(IxonVpnSession.getInstance().getToken());
    }

    private static AdcIxonStatusContainer awaitStatus(String status) throws InterruptedException {
        while (true) {
            AdcIxonStatusContainer next = statuses.poll(10, TimeUnit.SECONDS);
            assertNotNull(next, "no status " + status);
            if (next.getStatus().equals(status)) {
                return next;
            }
        }
    }

    private static void connect(AdcUserToken token, AdcCompany company, AdcAgent agent) {
        statuses.clear();
        AdcIxonWebSocketManager.getInstance().addMessageListener(new IxonMessageListener() {
            public void onStatusReceived(AdcIxonStatusContainer status) {
                statuses.add(status);
            }

            public void onException(Throwable cause) {
            }
        });
        AdcIxonWebSocketManager.getInstance().connect();
        VpnConnection.getInstance().connect(token, company, agent);
    }

    @Test
    void connectReportsItsStepsUntilConnectedAndDisconnectMakesTheClientIdle() throws Exception {
        AdcUserToken token = login();
        AdcCompany company = company("Harbor Foods");
        AdcAgent agent = IxonVpnSession.getInstance().getAgents(token, company)[0];
        connect(token, company, agent);

        AdcIxonStatusContainer connected = awaitStatus("connected");
        assertEquals(3, connected.getActiveRequest().getSteps().length);
        for (AdcIxonStep step : connected.getActiveRequest().getSteps()) {
            assertEquals(AdcIxonStep.Result.SUCCESS, step.getResult());
        }
        AdcProjectLink link = new AdcProjectLink(company, agent, "127.0.0.1");
        assertTrue(VpnConnection.getInstance().getConnectedStatus().getActiveRequest().matches(link));

        VpnConnection.getInstance().disconnect();
        awaitStatus("idle");
        assertEquals("idle", standIn.getStatus());
        AdcIxonWebSocketManager.getInstance().disconnect();
    }

    @Test
    void connectToAnOfflineAgentEndsIdleWithTheFailedStep() throws Exception {
        AdcUserToken token = login();
        AdcCompany company = company("Harbor Foods");
        AdcAgent offline = IxonVpnSession.getInstance().getAgents(token, company)[1];
        connect(token, company, offline);

        AdcIxonStep[] steps = awaitStatus("idle").getActiveRequest().getSteps();
        assertEquals(AdcIxonStep.Result.FAILURE, steps[steps.length - 1].getResult());
        assertEquals(null, VpnConnection.getInstance().getConnectedStatus());
        VpnConnection.getInstance().disconnect();
        AdcIxonWebSocketManager.getInstance().disconnect();
    }
}
