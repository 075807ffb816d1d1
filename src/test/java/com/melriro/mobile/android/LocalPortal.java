package com.melriro.mobile.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.melriro.mobile.android.common.Directories;
import com.melriro.mobile.android.common.InitializeKt;
import com.melriro.mobile.android.common.PersistentComposedDeviceIdentifier;
import com.melriro.mobile.android.common.Result;
import com.melriro.mobile.android.common.ResultCallback;
import com.melriro.mobile.android.common.TokenSigner;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Function;
import org.robolectric.RuntimeEnvironment;
import org.xbill.DNS.DClass;
import org.xbill.DNS.Flags;
import org.xbill.DNS.Message;
import org.xbill.DNS.Name;
import org.xbill.DNS.Record;
import org.xbill.DNS.SRVRecord;
import org.xbill.DNS.Section;

/** Loopback portal/gateway (HTTP) and DNS (SRV) servers, and the SDK initialized against them. */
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

    public static final List<Seen> seen = Collections.synchronizedList(new ArrayList<>());
    public static final List<String> dnsQueries = Collections.synchronizedList(new ArrayList<>());
    public static final List<String> unsignedTokens = Collections.synchronizedList(new ArrayList<>());
    public static volatile Function<Seen, Reply> responder = s -> new Reply(200, "{}", null);
    public static volatile String userId = "u1";
    public static int httpPort;
    public static String deviceId;
    private static HttpServer http;

    private LocalPortal() {}

    /** Starts the servers once, points the resolver at the DNS one and initializes the SDK. */
    public static synchronized void start() throws Exception {
        if (http == null) {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            http.createContext("/", exchange -> {
                Seen s = new Seen();
                s.method = exchange.getRequestMethod();
                s.path = exchange.getRequestURI().getPath();
                s.query = exchange.getRequestURI().getRawQuery();
                s.auth = exchange.getRequestHeaders().getFirst("Authorization");
                s.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                s.fileName = exchange.getRequestHeaders().getFirst("fileName");
                s.language = exchange.getRequestHeaders().getFirst("Accept-Language");
                s.userId = exchange.getRequestHeaders().getFirst("userID");
                s.diagnosis = exchange.getRequestHeaders().getFirst("diagnosis");
                s.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Reply reply = s.path.endsWith("/identity")
                        ? new Reply(200, "{\"userId\":\"" + userId + "\"}", null) : responder.apply(s);
                if (!s.path.endsWith("/identity")) seen.add(s);
                byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
                if (reply.date != null) exchange.getResponseHeaders().set("Date", reply.date);
                exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            http.start();
            httpPort = http.getAddress().getPort();
            DatagramSocket dns = new DatagramSocket(0, InetAddress.getLoopbackAddress());
            Thread thread = new Thread(() -> serveDns(dns), "local-dns");
            thread.setDaemon(true);
            thread.start();
            // dnsjava's own setting for its name servers
            System.setProperty("dns.server", "127.0.0.1:" + dns.getLocalPort());
        }
        File root = Files.createTempDirectory("sdk").toFile();
        TokenSigner signer = (unsigned, callback) -> {
            unsignedTokens.add(unsigned);
            callback.execute(new Result.Success<>(unsigned + ".c2lnbmVk"));
        };
        InitializeKt.initialize(RuntimeEnvironment.getApplication(), new Directories(root), () -> signer);
        deviceId = new PersistentComposedDeviceIdentifier(new Directories(root)).getCurrent();
        seen.clear();
        responder = s -> new Reply(200, "{}", null);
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

    /** Makes the call and runs the main looper until the callback has its result. */
    public static <T> Result<T> await(Consumer<ResultCallback<T>> call) {
        AtomicReference<Result<T>> result = new AtomicReference<>();
        call.accept(result::set);
        long end = System.currentTimeMillis() + 20_000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        if (result.get() == null) throw new AssertionError("no result");
        return result.get();
    }

    /** The one request the server saw since the last start (identity lookups aside). */
    public static Seen only() {
        if (seen.size() != 1) throw new AssertionError("requests seen: " + seen.size());
        return seen.get(0);
    }
}
