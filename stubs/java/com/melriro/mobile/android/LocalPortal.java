// Stands in for the telematics portal (identity, users/{uid}/devices/{deviceId}), its gateway (trip upload, heartbeat) and the DNS zone that names them.
package com.melriro.mobile.android;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONObject;
import org.xbill.DNS.DClass;
import org.xbill.DNS.Flags;
import org.xbill.DNS.Message;
import org.xbill.DNS.Name;
import org.xbill.DNS.Record;
import org.xbill.DNS.SRVRecord;
import org.xbill.DNS.Section;

/**
 * Loopback portal and gateway (one HTTP server) and DNS (SRV) server. The portal keeps its users'
 * devices in memory; the gateway keeps the trip files uploaded to it and answers heartbeats.
 */
public final class LocalPortal {
    /** One request the HTTP server saw. */
    public static final class Seen {
        public String method, path, query, auth, contentType, body, fileName, language, userId, diagnosis;
    }

    /** The answer the HTTP server gives: status, body and an optional Date header. */
    public static final class Reply {
        final int status; final String body; final String date;
        public Reply(int status, String body, String date) { this.status = status; this.body = body; this.date = date; }
    }

    private static final Pattern DEVICE = Pattern.compile(".*/users/([^/]+)/devices/([^/]+)");

    public static final List<Seen> seen = Collections.synchronizedList(new ArrayList<>());
    public static final List<String> dnsQueries = Collections.synchronizedList(new ArrayList<>());
    /** The portal's devices: "uid/deviceId" -> active for data collection. */
    public static final Map<String, Boolean> devices = new ConcurrentHashMap<>();
    /** Trip files the gateway took: file name -> content. */
    public static final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** How the server answers; the portal and gateway below unless a caller puts another in. */
    public static volatile Function<Seen, Reply> responder = LocalPortal::serve;
    public static volatile String userId = "u1";
    /** Replies the identity resource gives before it answers with userId again. */
    public static final java.util.Queue<Reply> identityReplies = new java.util.concurrent.ConcurrentLinkedQueue<>();
    public static final List<String> identityAuth = Collections.synchronizedList(new ArrayList<>());
    /** Queries the DNS server leaves unanswered when they contain this text. */
    public static volatile String dnsSilentFor = "\u0000";
    public static int httpPort;
    private static ServerSocket http;

    private LocalPortal() {}

    /**
     * Starts the servers once and points the resolver at the DNS one (dnsjava's dns.server
     * setting); each call starts the portal's and gateway's records over.
     */
    public static synchronized void start() throws IOException {
        if (http == null) {
            http = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread server = new Thread(LocalPortal::serveHttp, "local-http");
            server.setDaemon(true);
            server.start();
            httpPort = http.getLocalPort();
            DatagramSocket dns = new DatagramSocket(0, InetAddress.getLoopbackAddress());
            Thread thread = new Thread(() -> serveDns(dns), "local-dns");
            thread.setDaemon(true);
            thread.start();
            // dnsjava's own setting for its name servers
            System.setProperty("dns.server", "127.0.0.1:" + dns.getLocalPort());
        }
        seen.clear();
        devices.clear();
        uploads.clear();
        identityReplies.clear();
        identityAuth.clear();
        responder = LocalPortal::serve;
    }

    /**
     * The portal: a device is inactive until activated; activateLimitOne leaves it the user's only
     * active device, activateOnlyIfNoActiveDevice refuses while another is active. The gateway:
     * POST / takes a trip file (its name in the fileName header); a heartbeat (GET /), like any
     * other request, is answered 200 with an empty object.
     */
    public static Reply serve(Seen s) {
        Matcher device = DEVICE.matcher(s.path);
        if (device.matches()) {
            String user = device.group(1) + "/";
            String key = user + device.group(2);
            String action = s.query == null ? "" : s.query.replaceFirst("^action=", "");
            if (action.equals("deactivate") && devices.containsKey(key))
                devices.put(key, false);
            else if (action.equals("activateOnlyIfNoActiveDevice")
                    && devices.entrySet().stream().anyMatch(e -> e.getKey().startsWith(user) && !e.getKey().equals(key) && e.getValue()))
                return new Reply(409, "", null);
            else if (action.startsWith("activate")) {
                if (action.equals("activateLimitOne"))
                    devices.replaceAll((k, v) -> k.startsWith(user) ? false : v);
                devices.put(key, true);
            }
            return new Reply(200, new JSONObject(Map.of("identifier", device.group(2),
                    "activeForDataCollection", devices.getOrDefault(key, false))).toString(), null);
        }
        if (s.path.equals("/") && s.method.equals("POST") && s.fileName != null) {
            byte[] file = s.body.getBytes(StandardCharsets.ISO_8859_1);
            uploads.put(s.fileName, file);
            System.out.println("gateway: trip file " + s.fileName + " received (" + file.length + " bytes)");
            return new Reply(200, "{}", null);
        }
        return new Reply(200, "{}", null);
    }

    /**
     * A small HTTP/1.1 server, one request per connection. It is written out rather than taken
     * from com.sun.net.httpserver because that one always sends its own Date header, and the
     * clock-offset rule needs a server whose date differs from the device's.
     */
    private static void serveHttp() {
        while (true) {
            try (Socket socket = http.accept()) {
                InputStream in = new BufferedInputStream(socket.getInputStream());
                String[] request = readLine(in).split(" ");
                Map<String, String> headers = new HashMap<>();
                for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                    int colon = line.indexOf(':');
                    headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
                }
                byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
                Seen s = new Seen();
                s.method = request[0];
                java.net.URI uri = java.net.URI.create(request[1]);
                s.path = uri.getRawPath();
                s.query = uri.getRawQuery();
                s.auth = headers.get("authorization");
                s.contentType = headers.get("content-type");
                s.fileName = headers.get("filename");
                s.language = headers.get("accept-language");
                s.userId = headers.get("userid");
                s.diagnosis = headers.get("diagnosis");
                s.body = new String(body, StandardCharsets.ISO_8859_1);
                Reply reply;
                if (s.path.endsWith("/identity")) {
                    identityAuth.add(s.auth);
                    Reply queued = identityReplies.poll();
                    reply = queued != null ? queued : new Reply(200, "{\"userId\":\"" + userId + "\"}", null);
                } else {
                    seen.add(s);
                    reply = responder.apply(s);
                }
                byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
                String date = reply.date != null ? reply.date
                        : java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME.format(java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC));
                OutputStream out = socket.getOutputStream();
                out.write(("HTTP/1.1 " + reply.status + " Status\r\nDate: " + date + "\r\nContent-Length: " + bytes.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.write(bytes);
                out.flush();
            } catch (IOException | RuntimeException e) {
                if (http.isClosed()) return;
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) throw new IOException("closed");
            if (c != '\r') line.write(c);
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    /** Answers every SRV question with localhost and the HTTP server's port. */
    private static void serveDns(DatagramSocket socket) {
        byte[] buffer = new byte[512];
        while (true) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                Message query = new Message(Arrays.copyOf(packet.getData(), packet.getLength()));
                Record question = query.getQuestion();
                dnsQueries.add(question.getName().toString());
                if (question.getName().toString().contains(dnsSilentFor)) continue;
                Message answer = new Message(query.getHeader().getID());
                answer.getHeader().setFlag(Flags.QR);
                answer.getHeader().setFlag(Flags.AA);
                answer.addRecord(question, Section.QUESTION);
                answer.addRecord(new SRVRecord(question.getName(), DClass.IN, 0, 0, 0, httpPort,
                        Name.fromString("localhost.")), Section.ANSWER);
                byte[] wire = answer.toWire();
                socket.send(new DatagramPacket(wire, wire.length, packet.getSocketAddress()));
            } catch (Exception e) {
                if (socket.isClosed()) return;
            }
        }
    }

    /** The one request the server saw since the last start (identity lookups aside). */
    public static Seen only() {
        if (seen.size() != 1) throw new AssertionError("requests seen: " + seen.size());
        return seen.get(0);
    }
}
