// Stands in for the host app's telematics middleware: its enrolment endpoint and its JWT-signing endpoint.
package com.melleno.selene.hostapp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/**
 * A loopback HTTP server, on the port the "hostapp.port" setting names (any free one without it):
 * POST /enrol takes an enrolment id as plain text and answers {"success":true}; POST /sign takes
 * an unsigned JWT ("header.payload") and answers it signed RS256 with the server's own RSA key
 * (400 for anything else). Other paths answer 404.
 */
public final class HostAppServer
{
    public static final List<String> enrolled = Collections.synchronizedList(new ArrayList<>());
    private static HttpServer s_server;
    private static KeyPair s_keys;

    private HostAppServer() {}

    public static synchronized void start() throws Exception
    {
        if (s_server != null)
            return;
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        s_keys = gen.generateKeyPair();
        int port = Integer.getInteger("hostapp.port", 0);
        s_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s_server.createContext("/", HostAppServer::handle);
        s_server.start();
        System.out.println("host app server: " + url(""));
    }

    /** The server's address followed by path. */
    public static String url(String path)
    {
        return "http://127.0.0.1:" + s_server.getAddress().getPort() + path;
    }

    /** The key the host app hands to the portal to check its signatures. */
    public static PublicKey publicKey()
    {
        return s_keys.getPublic();
    }

    private static void handle(HttpExchange exchange) throws IOException
    {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String reply;
        try
        {
            if (!exchange.getRequestMethod().equals("POST"))
            {
                status = 405;
                reply = "";
            }
            else if (path.equals("/enrol"))
            {
                enrolled.add(body);
                reply = "{\"success\":true}";
            }
            else if (path.equals("/sign") && body.split("\\.").length != 2)
            {
                status = 400;
                reply = "";
            }
            else if (path.equals("/sign"))
            {
                Signature rs256 = Signature.getInstance("SHA256withRSA");
                rs256.initSign(s_keys.getPrivate());
                rs256.update(body.getBytes(StandardCharsets.US_ASCII));
                reply = body + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(rs256.sign());
            }
            else
            {
                status = 404;
                reply = "";
            }
        }
        catch (Exception e)
        {
            status = 500;
            reply = e.toString();
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
