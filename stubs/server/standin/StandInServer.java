// Stand-in for the app's services (consumer, IdP and token service), for local runs and tests.
// One HTTPS server on localhost serves all three under their base paths, on state loaded from
// the seed file.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
    static final String C_PATH = "/ConsumerService2/Service.svc";
    static final String I_PATH = "/IdpService/Service.svc";
    static final String A_PATH = "/AuthorizationService/Tokens";
    static final String WEB_LOGIN_PATH = "/IdpWeb/Login.aspx";
    private static final String TICKET_LOCKED = "Too many wrong passcodes. Please sign in with your username and password.";

    private static StandInServer running;

    private final HttpsServer server;
    private final ExecutorService pool;
    private final Path seed;
    private final int port;
    private final ConsumerService consumer = new ConsumerService();
    private final IdpService idp = new IdpService();
    private State state;

    /** One request, with the user its credential resolved to. */
    static final class Req {
        String method, base, rawPath, rest;
        String[] seg = new String[0];
        Map<String, String> query = new HashMap<>();
        com.sun.net.httpserver.Headers headers;
        byte[] body;
        String host, c, i, a; // https://localhost:PORT and the absolute base URIs
        State state;
        State.User user;
        State.Token token; // set for bearer credentials
        String authKind; // basic, bearer, ticket

        String header(String name) {
            return headers.getFirst(name);
        }

        String seg(int n) {
            return n < seg.length ? seg[n] : null;
        }

        boolean get() {
            return "GET".equals(method);
        }

        boolean post() {
            return "POST".equals(method);
        }

        /** Elevated for HSA transactions: an elevated token, or a recent right answer (Basic, ticket). */
        boolean elevated() {
            return token != null ? token.elevated : user.elevatedUntil > System.currentTimeMillis();
        }
    }

    /** One reply. */
    static final class Resp {
        int status = 200;
        String type;
        byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        static Resp of(String type, byte[] body) {
            Resp r = new Resp();
            r.type = type;
            r.body = body;
            return r;
        }

        static Resp xml(String xml) {
            return of("application/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
        }

        static Resp html(String html) {
            return of("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        static Resp fault(String status, String message) {
            return xml(Xml.fault(status, message));
        }
    }

    public StandInServer(int port, Path keystore, char[] storepass, Path seed) throws Exception {
        this.seed = seed;
        this.state = State.load(seed);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            ks.load(in, storepass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, storepass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin-worker");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::exchange);
        // The dispatcher thread inherits the daemon flag of the thread that starts the server:
        // started from a daemon thread it never keeps a test JVM alive.
        Thread starter = new Thread(server::start, "standin-start");
        starter.setDaemon(true);
        starter.start();
        starter.join();
        this.port = server.getAddress().getPort();
    }

    /** Starts the stand-in once per JVM (later calls return the running one). */
    public static synchronized StandInServer startDefault() {
        if (running == null) {
            int port = Integer.getInteger("standin.port", 8443);
            Path keystore = Paths.get(System.getProperty("standin.keystore", "target/standin/server.p12"));
            String pass = System.getProperty("standin.storepass", "changeit");
            Path seed = Paths.get(System.getProperty("standin.seed", "stubs/server/seed.xml"));
            try {
                if (!Files.exists(keystore)) {
                    makeKeystore(keystore, pass);
                }
                running = new StandInServer(port, keystore, pass.toCharArray(), seed);
            } catch (Exception e) {
                throw new IllegalStateException("stand-in services could not start: " + e, e);
            }
        }
        return running;
    }

    /** Reloads all state from the seed; issued tokens and tickets are forgotten. */
    public synchronized void reset() {
        state = State.load(seed);
    }

    public int port() {
        return port;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
        synchronized (StandInServer.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer s = startDefault();
        System.out.println("stand-in services on https://localhost:" + s.port());
        Thread.currentThread().join();
    }

    /** A self-signed key for localhost, made with the JDK's keytool, when none exists yet. */
    private static void makeKeystore(Path keystore, String pass) throws Exception {
        if (keystore.toAbsolutePath().getParent() != null) {
            Files.createDirectories(keystore.toAbsolutePath().getParent());
        }
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=localhost", "-ext", "san=dns:localhost,ip:127.0.0.1",
                "-keystore", keystore.toString(), "-storetype", "PKCS12", "-storepass", pass, "-keypass", pass)
                .inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed for " + keystore);
        }
    }

    // ---- request handling ---------------------------------------------------------------------

    private void exchange(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            Req r = parse(ex);
            synchronized (this) {
                r.state = state;
                resp = handle(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            resp = Resp.fault("Undefined", "The stand-in could not handle this request: " + e);
        }
        for (Map.Entry<String, String> h : resp.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        ex.getResponseHeaders().set("Content-Type", resp.type);
        ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(resp.body);
        }
        ex.close();
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase();
        r.headers = ex.getRequestHeaders();
        try (InputStream in = ex.getRequestBody()) {
            r.body = in.readAllBytes();
        }
        r.rawPath = ex.getRequestURI().getRawPath();
        r.host = "https://localhost:" + port;
        r.c = r.host + C_PATH;
        r.i = r.host + I_PATH;
        r.a = r.host + A_PATH;
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq), true);
                r.query.putIfAbsent(k, eq < 0 ? "" : decode(pair.substring(eq + 1), true));
            }
        }
        r.base = "";
        r.rest = r.rawPath;
        for (String[] b : new String[][] {{"I", I_PATH}, {"A", A_PATH}, {"C", C_PATH}, {"WEB", WEB_LOGIN_PATH}}) {
            if (r.rawPath.equals(b[1]) || r.rawPath.startsWith(b[1] + "/")) {
                r.base = b[0];
                r.rest = r.rawPath.substring(b[1].length());
                break;
            }
        }
        String rest = r.rest.startsWith("/") ? r.rest.substring(1) : r.rest;
        if (!rest.isEmpty()) {
            String[] raw = rest.split("/", -1);
            r.seg = new String[raw.length];
            for (int n = 0; n < raw.length; n++) {
                r.seg[n] = decode(raw[n], false);
            }
        }
        return r;
    }

    static String decode(String s, boolean plusIsSpace) {
        return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private Resp handle(Req r) {
        if ("WEB".equals(r.base)) {
            return idp.webLogin(r); // the WebView login page needs no credential
        }
        boolean login = "LoginResultPassword".equals(r.seg(0)) || "LoginResultTicket".equals(r.seg(0));
        Xml.Result refused = authenticate(r);
        if (refused != null) {
            Resp resp = Resp.xml(login && !"MissingOrMalformedBasicAuthenticationCredentials".equals(refused.status)
                    ? refused.xml() : refused.fault());
            if (r.header("Authorization") == null && r.header("lh1-mobile-credentials") == null) {
                resp.status = 401;
                resp.headers.put("WWW-Authenticate", "Basic realm=\"lh1\"");
            }
            return resp;
        }
        String s0 = r.seg(0) == null ? "" : r.seg(0);
        if (login || s0.equals("Tickets") || s0.equals("LoginInformationOptions")) {
            return idp.handle(r); // served under both C and I
        }
        switch (r.base) {
            case "A":
                return idp.token(r);
            case "I":
                return idp.handle(r);
            case "C":
                return consumer.handle(r);
            default:
                return Resp.fault("Undefined", "There is no service at " + r.rawPath + ".");
        }
    }

    /** Resolves the request's credential to a user; returns the refusal, or null when accepted. */
    private Xml.Result authenticate(Req r) {
        String authz = r.header("Authorization");
        String creds = r.header("lh1-mobile-credentials");
        if (authz == null && creds == null) {
            return new Xml.Result(false, "MissingOrMalformedBasicAuthenticationCredentials", "Please sign in.");
        }
        State state = r.state;
        if (authz != null) {
            String[] parts = authz.trim().split("\\s+", 2);
            String scheme = parts[0].toLowerCase();
            String value = parts.length > 1 ? parts[1].trim() : "";
            if (scheme.equals("basic")) {
                if ("A".equals(r.base)) {
                    return new Xml.Result(false, "InvalidCredentials", "The token service takes an IdP token.");
                }
                String decoded;
                try {
                    decoded = new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
                } catch (IllegalArgumentException e) {
                    return new Xml.Result(false, "MissingOrMalformedBasicAuthenticationCredentials", "The sign-in data is malformed.");
                }
                int colon = decoded.indexOf(':');
                String name = colon < 0 ? decoded : decoded.substring(0, colon);
                String password = colon < 0 ? "" : decoded.substring(colon + 1);
                State.User u = state.checkPassword(name, password, true);
                if (u == null) {
                    return new Xml.Result(false, "InvalidCredentials", "The username or password is incorrect.");
                }
                r.user = u;
                r.authKind = "basic";
                return null;
            }
            if (scheme.equals("bearer")) {
                State.Token t = state.token(value);
                if (t == null) {
                    return new Xml.Result(false, "InvalidToken", "Your session has expired. Please sign in again.");
                }
                boolean wantIdp = "A".equals(r.base) || "I".equals(r.base);
                if (("A".equals(r.base) || "I".equals(r.base) || "C".equals(r.base)) && t.idp != wantIdp) {
                    return new Xml.Result(false, "InvalidToken", "This token is not accepted by this service.");
                }
                r.user = t.user;
                r.token = t;
                r.authKind = "bearer";
                return null;
            }
            return new Xml.Result(false, "MissingOrMalformedBasicAuthenticationCredentials", "Unsupported authorization scheme.");
        }
        if ("A".equals(r.base)) {
            return new Xml.Result(false, "InvalidToken", "The token service takes an IdP token.");
        }
        String pin = null;
        String ticket = null;
        for (String pair : creds.split(";")) {
            int colon = pair.indexOf(':');
            if (colon > 0) {
                String k = pair.substring(0, colon).trim();
                String v = pair.substring(colon + 1).trim();
                if (k.equalsIgnoreCase("Pin")) {
                    pin = v;
                } else if (k.equalsIgnoreCase("Ticket")) {
                    ticket = v;
                }
            }
        }
        if (pin == null || ticket == null || pin.isEmpty() || ticket.isEmpty()) {
            return new Xml.Result(false, "MalformedTicket", "The device credentials are incomplete.");
        }
        State.Ticket t = state.tickets.get(ticket);
        if (t == null) {
            return new Xml.Result(false, "InvalidTicket", "This device is not registered. Please sign in again.");
        }
        if (t.locked) {
            return new Xml.Result(false, "TicketLocked", TICKET_LOCKED);
        }
        if (!t.pin.equals(pin)) {
            t.wrongTries++;
            if (t.wrongTries >= State.MAX_PIN_TRIES) {
                t.locked = true;
                return new Xml.Result(false, "TicketLocked", TICKET_LOCKED);
            }
            int left = State.MAX_PIN_TRIES - t.wrongTries;
            return new Xml.Result(false, "InvalidPasscode", "The passcode is incorrect. " + left + (left == 1 ? " try" : " tries") + " left.");
        }
        t.wrongTries = 0;
        r.user = t.user;
        r.authKind = "ticket";
        return null;
    }
}
