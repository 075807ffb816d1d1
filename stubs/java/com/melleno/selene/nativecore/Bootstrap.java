// Stands in for the app's native core (library "bootstrap"); stubs/native/bootstrap.c forwards every native method here.
package com.melleno.selene.nativecore;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melleno.selene.CogAndroidHelper;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Bootstrap
{
    // Every printed line starts with one of these
    public static final String LOG = "bootstrap log: ";
    public static final String PAGE = "bootstrap page: ";
    public static final String CORE = "bootstrap core: ";

    // Platform functions registered by CogAndroidHelper.registerPlatformMethod: name -> flags text
    private static final Map<String, String> s_functions = new ConcurrentHashMap<>();
    // CogParamNotify values, keyed "GROUP/NAME"
    private static final Map<String, Object> s_params = new ConcurrentHashMap<>();
    private static final List<String> s_lines = new ArrayList<>();
    private static String s_pushId = null;

    private Bootstrap() {}

    /** Everything printed so far (log lines, what went to the page, core events), oldest first. */
    public static List<String> lines()
    {
        synchronized (s_lines) { return new ArrayList<>(s_lines); }
    }

    /** The core's state as a new process has it. */
    public static void newProcess()
    {
        synchronized (s_lines) { s_lines.clear(); }
        s_functions.clear();
        s_params.clear();
        s_pushId = null;
    }

    public static boolean isRegistered(String name) { return s_functions.containsKey(name); }

    public static String pushId() { return s_pushId; }

    public static Object param(String group, String name) { return s_params.get(group + "/" + name); }

    private static void print(String prefix, String text)
    {
        synchronized (s_lines) { s_lines.add(prefix + text); }
        System.out.println(prefix + text);
    }

    // ---- logging and registry ----

    public static void CLog(boolean adbOnly, int level, int module, String line)
    {
        print(LOG, "[" + level + "/" + module + "] " + line);
    }

    public static void setClassLoader() {}

    public static void registerPlatformFunction(String name, String desc, boolean sync, boolean needsApp, boolean needsSvc)
    {
        s_functions.put(name, "(" + desc + ")" + (sync ? " sync" : "") + (needsApp ? " app" : "") + (needsSvc ? " svc" : ""));
    }

    private static boolean bootstrap(String who)
    {
        String res = CogAndroidHelper.initPlatformMethodRegistry();
        print(CORE, "bootstrap " + who + " - registry " + res + ", " + s_functions.size() + " platform functions");
        return true;
    }

    public static boolean nativeBootstrapApp() { return bootstrap("app"); }

    public static boolean nativeBootstrapSvc() { return bootstrap("service"); }

    public static String runDefaultPackage()
    {
        print(CORE, "runDefaultPackage");
        return "";
    }

    // ---- calls by name: from the page (execNative) and from Java (runNativeFuncWithOpts) ----

    /** JSON text of the result, or an error string starting with CogAndroidHelper.ERROR_PREFIX. */
    static String call(String func, String args)
    {
        if (s_functions.containsKey(func))
            return CogAndroidHelper.invokePlatformMethod(func, args);
        try
        {
            Object res = core(func, new JSONArray(args == null || args.isEmpty() ? "[]" : args));
            if (res instanceof String)
                return CogAndroidHelper.isErrorString((String) res) ? (String) res : JSONObject.quote((String) res);
            return res == null ? "null" : res.toString();
        }
        catch (Exception e)
        {
            return CogAndroidHelper.errorString(func + " failed: " + e);
        }
    }

    private static Object core(String func, JSONArray args) throws Exception
    {
        switch (func)
        {
            case "CogParamValue":
                return s_params.getOrDefault(args.getString(0) + "/" + args.getString(1), JSONObject.NULL);
            case "CogParamNotify":
                s_params.put(args.getString(0) + "/" + args.getString(1), args.get(2));
                print(CORE, "CogParamNotify " + args);
                return true;
            case "Translate":
                return args.getString(1);
            case "LoadTextFileRel":
            {
                File base = new File(args.getString(0));
                File f = new File(args.getString(1));
                if (!f.isAbsolute())
                    f = new File(base.isFile() ? base.getParentFile() : base, args.getString(1));
                return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            }
            case "GetPandiaUrlForService":
            {
                // The selected environment's URL from the SYS environment parameters
                Object envs = s_params.get("SYS/ENVIRONMENTS");
                Object env = s_params.get("SYS/ENVIRONMENT");
                if (envs instanceof JSONObject && env instanceof String && ((JSONObject) envs).has((String) env))
                    return ((JSONObject) envs).getJSONObject((String) env).getString("URL");
                return CogAndroidHelper.errorString("no environment selected for service " + args.optString(0));
            }
            case "BluetoothGetError":
                return new JSONObject().put("code", args.get(0)).put("message", args.optString(1));
            case "WriteImage":
                return new File(args.getString(0)).isFile() ? args.getString(0) : "";
            case "TestFunc":
                return args;
            case "JavaScript":
                print(PAGE, "JavaScript " + args.getString(0));
                return true;
            case "AddServiceEvent":
            case "BluetoothOnDiscoveryError":
            case "BluetoothOnConnectSuccess":
            case "BluetoothConnectionDropped":
            case "BluetoothOnWriteResult":
            case "BluetoothOnDataReceived":
            case "BluetoothInboundConnection":
            case "BluetoothOnServerError":
            case "DeviceAnalyticsUpdateMetric":
            case "DeviceAnalyticsRaiseEvent":
            case "GPSAddLocation":
            case "GPSAddNMEAData":
            case "GPSNotifyHWState":
            case "NetworkConnectivityStateChange":
            case "SetWebViewProxy":
            case "SignalTimingCheck":
            case "RollingOptLogs":
                print(PAGE, func + " " + args);
                return true;
            default:
                return CogAndroidHelper.errorString("unknown function: " + func);
        }
    }

    public static String runNativeFuncWithOpts(String func, String args, int opts)
    {
        String res = call(func, args);
        print(CORE, func + " " + args + " -> " + res);
        return res;
    }

    public static byte[] execNative(Object dispatch, int callID, String fname, byte[] indata, String key)
    {
        String args = indata == null ? "[]" : new String(indata, StandardCharsets.UTF_8);
        String res = call(fname, args);
        if (CogAndroidHelper.isErrorString(res))
        {
            try
            {
                res = new JSONObject().put("err", res.substring(CogAndroidHelper.ERROR_PREFIX.length())).toString();
            }
            catch (JSONException e)
            {
                res = "{}";
            }
        }
        print(PAGE, "exec #" + callID + " " + fname + " " + args + " -> " + res);
        return res.getBytes(StandardCharsets.UTF_8);
    }

    // ---- what goes to the page ----

    public static void runJSCallback(String callbackId, String args)
    {
        print(PAGE, "runJSCallback " + callbackId + " " + args);
    }

    public static void cancelCallback(Object view)
    {
        print(PAGE, "control " + view.getClass().getSimpleName() + " cancel");
    }

    public static void successCallback(Object view, String result, String id)
    {
        print(PAGE, "control " + view.getClass().getSimpleName() + " success " + id + " " + result);
    }

    public static void errorCallback(Object view, String result, String id)
    {
        print(PAGE, "control " + view.getClass().getSimpleName() + " error " + id + " " + result);
    }

    // ---- workflow files ----

    // Workflow files live under <files dir>/workflow; a file: url names its file directly
    private static File workflowFile(String url) throws Exception
    {
        URI uri = new URI(url);
        if ("file".equals(uri.getScheme()))
            return new File(uri.getPath());
        String path = uri.getPath() == null || uri.getPath().equals("/") ? "/index.html" : uri.getPath();
        return new File(CogAndroidHelper.getPrivateDir() + File.separator + "workflow" + path);
    }

    private static byte[] readWorkflow(String url)
    {
        try
        {
            return Files.readAllBytes(workflowFile(url).toPath());
        }
        catch (Exception e)
        {
            return ("##cannot load " + url + ": " + e).getBytes(StandardCharsets.UTF_8);
        }
    }

    public static byte[] GenerateIndexHtml(String url)
    {
        try
        {
            return readWorkflow(new URI(url).resolve("index.html").toString());
        }
        catch (Exception e)
        {
            return ("##bad url " + url).getBytes(StandardCharsets.UTF_8);
        }
    }

    public static byte[] LoadTextFileRel(String url) { return readWorkflow(url); }

    public static String getMimeTypeFromUrl(String url)
    {
        String path = url.split("[?#]")[0];
        String mime = URLConnection.getFileNameMap().getContentTypeFor(path);
        if (mime == null && path.endsWith(".js"))
            mime = "application/javascript";
        else if (mime == null && path.endsWith(".css"))
            mime = "text/css";
        return mime == null ? "application/octet-stream" : mime;
    }

    public static String getEncodingTypeFromUrl(String url)
    {
        String mime = getMimeTypeFromUrl(url);
        return mime.startsWith("text/") || mime.endsWith("javascript") || mime.endsWith("json") || mime.endsWith("xml") ? "UTF-8" : null;
    }

    // ---- service, system and timing signals ----

    public static void setRootedStatus(int status) { print(CORE, "setRootedStatus " + status); }

    public static void signalSvcStartedOnBootReqsBootstrap() { print(CORE, "signalSvcStartedOnBoot"); }

    public static void sendUnexpSvcStartEventReqsBootstrap() { print(CORE, "sendUnexpSvcStartEvent"); }

    public static void pushMsgReceived(String text) { print(CORE, "pushMsgReceived " + text); }

    public static void signalSvcStartChecksReqsBootstrap(String description) { print(CORE, "signalSvcStartChecks " + description); }

    public static void gpsRefreshConfigReqsBootstrap() { print(CORE, "gpsRefreshConfig"); }

    public static void nativeShutdownSvc() { print(CORE, "nativeShutdownSvc"); }

    public static void pushSetId(String id) { s_pushId = id; print(CORE, "pushSetId " + id); }

    public static boolean registerPlugins(Object manager, String json) { print(CORE, "registerPlugins " + json); return true; }

    public static String getCriticalFailDirectory() { return CogAndroidHelper.getTempDir(); }

    public static double getCogTimeMilliseconds(boolean lastResortSystemTime) { return System.currentTimeMillis(); }

    public static void triggerTrimMemory() { print(CORE, "triggerTrimMemory"); }

    public static void sendRestartMessage() { print(CORE, "sendRestartMessage"); }

    public static void signalTimingChecksFromAnyContext(boolean nativeOnly, String extra, int reason)
    {
        print(CORE, "signalTimingChecks " + nativeOnly + " " + extra + " " + reason);
    }

    public static void svcTimeChangedFromAnyContext(int newmins) { print(CORE, "svcTimeChanged " + newmins); }

    public static void appCloseRequestFromAnyContext(int returnCode) { print(CORE, "appCloseRequest " + returnCode); }

    /** The core's own data is the parameter store: a wipe clears it. */
    public static boolean svcPerformDataWipeFromAnyContext(boolean fullRestart, int level)
    {
        s_params.clear();
        print(CORE, "svcPerformDataWipe fullRestart=" + fullRestart + " level=" + level);
        return true;
    }

    public static boolean networkCallback(Object dialog)
    {
        Context ctx = CogAndroidHelper.getApplicationContext();
        ConnectivityManager cm = ctx == null ? null : (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ---- key store ----

    /** {"private": PKCS#8 PEM, "public": self-signed X.509 certificate PEM}, or null on failure. */
    public static String generatePrivateKeySSL(int keySize)
    {
        try
        {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(keySize);
            KeyPair kp = gen.generateKeyPair();
            X500Name name = new X500Name("CN=bootstrap");
            long now = System.currentTimeMillis();
            byte[] cert = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now), new Date(now - 86400000L),
                    new Date(now + 3650L * 86400000L), name, kp.getPublic())
                    .build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())).getEncoded();
            return new JSONObject()
                    .put("private", pem("PRIVATE KEY", kp.getPrivate().getEncoded()))
                    .put("public", pem("CERTIFICATE", cert)).toString();
        }
        catch (Exception e)
        {
            print(CORE, "generatePrivateKeySSL failed: " + e);
            return null;
        }
    }

    private static String pem(String type, byte[] der)
    {
        return "-----BEGIN " + type + "-----\n"
                + Base64.getMimeEncoder(64, new byte[] {'\n'}).encodeToString(der)
                + "\n-----END " + type + "-----\n";
    }

    // ---- uploads ----

    /**
     * Argument meanings as DriveSync passes them: (requestId, retries, reply platform function, content
     * type, delay ms, url, body, timeout ms, headers JSON, stream, encrypt). The POST runs on its own
     * thread; the reply goes to the platform function as [{complete, success, responseData}].
     */
    public static void addUpload(String requestId, int retries, String replyFunc, String contentType, int delayMs,
                                 String url, String body, int timeoutMs, String headersJson, boolean stream, boolean encrypt)
    {
        print(CORE, "addUpload " + requestId + " POST " + url + " -> " + replyFunc);
        Thread t = new Thread(() -> {
            JSONObject reply = new JSONObject();
            try
            {
                if (delayMs > 0)
                    Thread.sleep(delayMs);
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setConnectTimeout(timeoutMs);
                conn.setReadTimeout(timeoutMs);
                conn.setRequestProperty("Content-Type", contentType);
                if (headersJson != null && !headersJson.isEmpty())
                {
                    JSONObject headers = new JSONObject(headersJson);
                    for (Iterator<String> it = headers.keys(); it.hasNext(); )
                    {
                        String h = it.next();
                        conn.setRequestProperty(h, headers.getString(h));
                    }
                }
                try (OutputStream out = conn.getOutputStream())
                {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                int code = conn.getResponseCode();
                InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                if (in != null)
                {
                    try (InputStream s = in) { s.transferTo(data); }
                }
                reply.put("complete", true).put("success", code >= 200 && code < 300)
                        .put("responseData", data.toString(StandardCharsets.UTF_8));
            }
            catch (Exception e)
            {
                print(CORE, "upload " + requestId + " failed: " + e);
                try
                {
                    reply.put("complete", true).put("success", false).put("responseData", "");
                }
                catch (JSONException ignored) {}
            }
            String res = CogAndroidHelper.invokePlatformMethod(replyFunc, new JSONArray().put(reply).toString());
            print(CORE, "upload " + requestId + " reply " + reply + " -> " + replyFunc + " -> " + res);
        }, "bootstrap-upload");
        t.start();
    }
}
