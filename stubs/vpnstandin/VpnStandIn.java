/*
 * Stands in for the cloud VPN service (both portal API versions) and the local VPN client, services
 * that command other machines and are not rebuilt: one plain HTTP server on 127.0.0.1 that answers,
 * from the state it keeps, what the program's IxonApiV1, IxonApiV2, IxonApi and
 * AdcIxonWebSocketManager ask. /v1 and /v2 give the discovery links (v1 as "links", v2 as "data");
 * the v2 access token call checks the Basic e-mail:one-time-password:password against its users
 * (a wrong one gives an error list, a user with a one-time password asks for it) and issues a token
 * for the seconds asked; the company and agent lists need a token it issued and unexpired (else
 * 401). /client/ is the local client: its links, connect (the token and the company and agent of
 * the body), disconnect and status; a connect runs its steps one after another (token, VPN
 * configuration, tunnel to the agent) to "connected", or back to "idle" when the token is unknown
 * or the agent offline, and a disconnect goes through "disconnecting" to "idle". /client/ws is the
 * client's web socket: each status is sent to it as it changes. While connected, the tunnel
 * carries UDP sent to this machine's own network address at the PLC port to the PLC behind the
 * agent (127.0.0.1 at that port, where the PLC stand-in listens) and its answers back, so a PLC is
 * reached through the VPN at that address. Run as a program (main) it listens at the port of the
 * system property vpn.standin.port, else 9250, and prints the system properties that point the
 * program at it.
 */
package vpnstandin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketAdapter;
import org.eclipse.jetty.websocket.servlet.WebSocketServlet;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

import unnamed.Config;

public class VpnStandIn implements AutoCloseable {

    /** A user of the portal; oneTimePassword is null when none is asked. */
    private static final class User {
        final String password, oneTimePassword;

        User(String password, String oneTimePassword) {
            this.password = password;
            this.oneTimePassword = oneTimePassword;
        }
    }

    private static final class Agent {
        final String publicId, name, macAddress;
        final boolean online;

        Agent(String publicId, String name, String macAddress, boolean online) {
            this.publicId = publicId;
            this.name = name;
            this.macAddress = macAddress;
            this.online = online;
        }
    }

    private static final class Company {
        final String publicId, name;
        final int apiVersion;
        final List<Agent> agents = new ArrayList<>();

        Company(String publicId, String name, int apiVersion) {
            this.publicId = publicId;
            this.name = name;
            this.apiVersion = apiVersion;
        }
    }

    private static final long STEP_MILLIS = 400;
    private static final long TEARDOWN_MILLIS = 2000;
    private static final String SECTOR = "sector-1";

    private final Gson gson = new Gson();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Company> companies = new ArrayList<>();
    /** Token secret to the time (millis) it expires. */
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final List<Session> sockets = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService steps = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> connecting;
    private String status = "idle";
    private JsonObject activeRequest;
    private Server server;
    private String base;
    /** While connected: the tunnel end on this machine's address, and its side towards the PLC. */
    private DatagramSocket tunnel, plcSide;
    private volatile SocketAddress tunnelPeer;

    private VpnStandIn() {
        users.put("user@example.com", new User("plc-secret", null));
        users.put("admin@example.com", new User("admin-secret", "123456"));
        Company water = company("co-101", "Riverside Water", 1);
        water.agents.add(new Agent("ag-1011", "Pump Station 3", "00:60:35:10:11:01", true));
        Company foods = company("co-201", "Harbor Foods", 2);
        foods.agents.add(new Agent("ag-2011", "Line 1 Router", "00:60:35:20:11:01", true));
        foods.agents.add(new Agent("ag-2012", "Line 2 Router", "00:60:35:20:12:01", false));
        Company plastics = company("co-202", "Northfield Plastics", 2);
        plastics.agents.add(new Agent("ag-2021", "Extruder Gateway", "00:60:35:20:21:01", true));
    }

    private Company company(String publicId, String name, int apiVersion) {
        Company company = new Company(publicId, name, apiVersion);
        companies.add(company);
        return company;
    }

    /** Starts the stand-in on 127.0.0.1 at the port (0 picks a free one). */
    public static VpnStandIn start(int port) throws Exception {
        VpnStandIn standIn = new VpnStandIn();
        standIn.server = new Server();
        ServerConnector connector = new ServerConnector(standIn.server);
        connector.setHost("127.0.0.1");
        connector.setPort(port);
        standIn.server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(new ServletHolder(standIn.new StatusSocketServlet()), "/client/ws");
        context.addServlet(new ServletHolder(standIn.new ApiServlet()), "/*");
        standIn.server.setHandler(context);
        standIn.server.start();
        standIn.base = "http://127.0.0.1:" + connector.getLocalPort();
        return standIn;
    }

    /** The system properties that point the program at this stand-in. */
    public Map<String, String> settings() {
        Map<String, String> settings = new LinkedHashMap<>();
        settings.put("vpn.api.v1", base + "/v1");
        settings.put("vpn.api.v2", base + "/v2");
        settings.put("vpn.client", base + "/client/");
        settings.put("vpn.client.websocket", base.replace("http:", "ws:") + "/client/ws");
        return settings;
    }

    public synchronized String getStatus() {
        return status;
    }

    @Override
    public void close() throws Exception {
        steps.shutdownNow();
        closeTunnel();
        server.stop();
    }

    public static void main(String[] args) throws Exception {
        // The port is a system property: started through exec:java, the arguments are the program's own.
        VpnStandIn standIn = start(Integer.getInteger("vpn.standin.port", 9250));
        StringBuilder options = new StringBuilder();
        standIn.settings().forEach((name, value) -> options.append(" -D").append(name).append('=').append(value));
        System.out.println("VPN stand-in listening at " + standIn.base + "; start the program with");
        System.out.println("  JAVA_TOOL_OPTIONS=\"" + options.toString().trim() + "\" mvn -q exec:exec");
        System.out.println("while connected, the PLC behind an agent is reached at " + tunnelAddress().getHostAddress());
        System.out.println("users: user@example.com / plc-secret, admin@example.com / admin-secret (one-time password 123456)");
    }

    private class ApiServlet extends HttpServlet {
        @Override
        protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
            String path = request.getRequestURI();
            String call = request.getMethod() + " " + path;
            System.out.println(call);
            Object reply;
            switch (call) {
                case "GET /v1":
                    reply = Map.of("links", links("/v1/", "CompanyList", "AgentList"));
                    break;
                case "GET /v2":
                    reply = data(links("/v2/", "SectorList", "AccessTokenList", "CompanyList", "AgentList"));
                    break;
                case "GET /v2/SectorList":
                    reply = data(List.of(Map.of("publicId", SECTOR)));
                    break;
                case "POST /v2/AccessTokenList":
                    reply = createToken(request, response);
                    break;
                case "GET /v1/CompanyList":
                case "GET /v2/CompanyList":
                case "GET /v1/AgentList":
                case "GET /v2/AgentList":
                    reply = list(request, response, path.startsWith("/v1/") ? 1 : 2, path.endsWith("AgentList"));
                    break;
                case "GET /client/":
                    reply = Map.of("links", links("/client/", "Connect", "Disconnect", "Status"));
                    break;
                case "POST /client/Connect":
                    reply = connect(request);
                    break;
                case "POST /client/Disconnect":
                    disconnect();
                    reply = statusMessage();
                    break;
                case "GET /client/Status":
                    reply = statusMessage();
                    break;
                default:
                    response.setStatus(HttpServletResponse.SC_NOT_FOUND);
                    reply = errors("No such endpoint: " + call);
            }
            response.setContentType("application/json");
            response.getOutputStream().write(gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        }
    }

    private List<Map<String, String>> links(String prefix, String... rels) {
        List<Map<String, String>> links = new ArrayList<>();
        for (String rel : rels) {
            links.add(Map.of("rel", rel, "href", base + prefix + rel));
        }
        return links;
    }

    private static Map<String, Object> data(Object data) {
        return Map.of("data", data);
    }

    private static Map<String, Object> errors(String message) {
        return data(List.of(Map.of("message", message)));
    }

    /** Basic e-mail:one-time-password:password, the body's expiresIn in seconds. */
    private Object createToken(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String authorization = String.valueOf(request.getHeader("authorization"));
        String[] parts = authorization.startsWith("Basic ")
                ? new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8).split(":", 3)
                : new String[0];
        User user = parts.length == 3 ? users.get(parts[0]) : null;
        if (user == null || !user.password.equals(parts[2])) {
            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
            return errors("Invalid e-mail address or password");
        }
        if (user.oneTimePassword != null && parts[1].isEmpty()) {
            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
            return errors("One-Time Password required for this account");
        }
        if (user.oneTimePassword != null && !user.oneTimePassword.equals(parts[1])) {
            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
            return errors("Invalid One-Time Password");
        }
        JsonObject body = gson.fromJson(request.getReader(), JsonObject.class);
        int seconds = body != null && body.has("expiresIn") ? body.get("expiresIn").getAsInt() : 3600;
        String secret = UUID.randomUUID().toString();
        tokens.put(secret, System.currentTimeMillis() + seconds * 1000L);
        response.setStatus(HttpServletResponse.SC_CREATED);
        return data(Map.of("publicId", "tok-" + tokens.size(), "secretId", secret, "expiresIn", seconds));
    }

    private boolean validToken(String secret) {
        Long expires = secret == null ? null : tokens.get(secret);
        return expires != null && expires > System.currentTimeMillis();
    }

    /** The companies of an API version, or the agents of the company its header names. */
    private Object list(HttpServletRequest request, HttpServletResponse response, int version, boolean agents) {
        String authorization = String.valueOf(request.getHeader("authorization"));
        if (!authorization.startsWith("Bearer ") || !validToken(authorization.substring(7))) {
            response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
            response.setHeader("WWW-Authenticate", "Bearer");
            return errors("Access token is missing or expired");
        }
        String companyId = request.getHeader(version == 1 ? "ixapi-company" : "Api-Company");
        List<Map<String, String>> items = new ArrayList<>();
        for (Company company : companies) {
            if (company.apiVersion != version) {
                continue;
            }
            if (!agents) {
                items.add(Map.of("publicId", company.publicId, "name", company.name));
            } else if (company.publicId.equals(companyId)) {
                for (Agent agent : company.agents) {
                    items.add(Map.of("publicId", agent.publicId, "name", agent.name, "macAddress", agent.macAddress));
                }
            }
        }
        return data(items);
    }

    /** Starts the connect steps for the body's company and agent with the token of the headers. */
    private synchronized Object connect(HttpServletRequest request) throws IOException {
        JsonObject body = gson.fromJson(request.getReader(), JsonObject.class);
        String companyId = body.getAsJsonObject("company").get("publicId").getAsString();
        String agentId = body.getAsJsonObject("agent").get("publicId").getAsString();
        String token = request.getHeader("Api-Access-Token") != null
                ? request.getHeader("Api-Access-Token") : request.getHeader("IXplatform-Access-Token");
        Agent agent = null;
        for (Company company : companies) {
            for (Agent each : company.agents) {
                if (company.publicId.equals(companyId) && each.publicId.equals(agentId)) {
                    agent = each;
                }
            }
        }
        boolean[] results = { validToken(token), agent != null, agent != null && agent.online };
        String[] descriptions = { "Checking the access token", "Requesting the VPN configuration",
                "Opening the tunnel to " + (agent != null ? agent.name : agentId) };
        if (connecting != null) {
            connecting.cancel(false);
        }
        closeTunnel();
        activeRequest = new JsonObject();
        activeRequest.addProperty("companyId", companyId);
        activeRequest.addProperty("agentId", agentId);
        activeRequest.add("steps", gson.toJsonTree(new Object[0]));
        setStatus("connecting");
        int[] step = { 0 };
        connecting = steps.scheduleWithFixedDelay(() -> nextStep(descriptions, results, step), STEP_MILLIS,
                STEP_MILLIS, TimeUnit.MILLISECONDS);
        return statusMessage();
    }

    /** Each tick ends the pending step (success or failure) and starts the next one. */
    private synchronized void nextStep(String[] descriptions, boolean[] results, int[] step) {
        List<Map<String, String>> list = new ArrayList<>();
        int done = step[0] / 2;
        boolean pending = step[0] % 2 == 0;
        for (int i = 0; i <= done && i < descriptions.length; i++) {
            String result = i < done || !pending ? (results[i] ? "success" : "failure") : "pending";
            list.add(Map.of("description", descriptions[i], "result", result));
        }
        activeRequest.add("steps", gson.toJsonTree(list));
        step[0]++;
        boolean failed = !pending && !results[done];
        if (failed || (!pending && done == descriptions.length - 1)) {
            connecting.cancel(false);
            if (!failed) {
                openTunnel();
            }
            setStatus(failed ? "idle" : "connected");
        } else {
            setStatus("connecting");
        }
    }

    /** The tunnel is taken down a while later (as a client's takes a few seconds), as the status then says. */
    private synchronized void disconnect() {
        if (connecting != null) {
            connecting.cancel(false);
        }
        setStatus("disconnecting");
        connecting = steps.schedule(() -> {
            synchronized (this) {
                activeRequest = null;
                closeTunnel();
                setStatus("idle");
            }
        }, TEARDOWN_MILLIS, TimeUnit.MILLISECONDS);
    }

    /** This machine's first IPv4 network address that is not the loopback, or null. */
    public static InetAddress tunnelAddress() throws IOException {
        for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                    return address;
                }
            }
        }
        return null;
    }

    /** Carries datagrams between the tunnel end and the PLC until the tunnel closes. */
    private void openTunnel() {
        int plcPort = Config.getInt("core/conf/AdcPlcComm", "PLC_UDP_PORT");
        try {
            tunnel = new DatagramSocket(new InetSocketAddress(tunnelAddress(), plcPort));
            plcSide = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        } catch (IOException e) {
            System.out.println("no tunnel: " + e);
            closeTunnel();
            return;
        }
        DatagramSocket in = tunnel, out = plcSide;
        SocketAddress plc = new InetSocketAddress(InetAddress.getLoopbackAddress(), plcPort);
        relay(in, out, packet -> {
            tunnelPeer = packet.getSocketAddress();
            return plc;
        });
        relay(out, in, packet -> tunnelPeer);
    }

    private static void relay(DatagramSocket from, DatagramSocket to,
            Function<DatagramPacket, SocketAddress> destination) {
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[65536];
            try {
                while (true) {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    from.receive(packet);
                    to.send(new DatagramPacket(packet.getData(), packet.getLength(), destination.apply(packet)));
                }
            } catch (IOException e) {
                // the tunnel closed
            }
        }, "VPN tunnel");
        thread.setDaemon(true);
        thread.start();
    }

    private void closeTunnel() {
        if (tunnel != null) {
            tunnel.close();
            plcSide.close();
            tunnel = null;
            plcSide = null;
        }
    }

    private synchronized Map<String, Object> statusMessage() {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("status", status);
        if (activeRequest != null) {
            message.put("activeRequest", activeRequest.deepCopy());
        }
        return data(message);
    }

    /** Sets the status and sends it to each web socket. */
    private synchronized void setStatus(String status) {
        this.status = status;
        String message = gson.toJson(statusMessage());
        for (Session socket : sockets) {
            socket.getRemote().sendStringByFuture(message);
        }
    }

    private class StatusSocketServlet extends WebSocketServlet {
        @Override
        public void configure(WebSocketServletFactory factory) {
            factory.setCreator((request, response) -> new WebSocketAdapter() {
                @Override
                public void onWebSocketConnect(Session session) {
                    super.onWebSocketConnect(session);
                    sockets.add(session);
                    session.getRemote().sendStringByFuture(gson.toJson(statusMessage()));
                }

                @Override
                public void onWebSocketClose(int statusCode, String reason) {
                    sockets.remove(getSession());
                    super.onWebSocketClose(statusCode, reason);
                }
            });
        }
    }
}
