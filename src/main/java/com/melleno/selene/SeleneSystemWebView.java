/*
 * Serves the app's own pages and files from native helpers instead of the network, answers CORS
 * preflight requests to one API locally, and changes keyboard input flags per focused field.
 * SeleneSystemWebViewEngine builds this view, and its init installs SeleneWebViewClient before
 * calling the Cordova superclass init. Every intercepted request first copies a thread priority
 * that init, onPause and onResume sample on their calling thread. OPTIONS requests may get a local
 * 204 response; all other requests are routed by URL prefix in handleInterceptRequest. Static
 * field state is written through AddPredictiveField and SetCurrentField and read in
 * onCreateInputConnection, so it is shared by every instance.
 */
package com.melleno.selene;

import android.content.Context;
import android.os.SystemClock;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaResourceApi;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;

public class SeleneSystemWebView extends SystemWebView {
    static final String ALLOW_METHODS_HEADER = "Access-Control-Allow-Methods";
    /**
     * Used three ways: as the URL prefix that marks app content, as the Origin value a preflight
     * must carry, and as the allowed origin sent back in responses.
     */
    static final String SELENE_ORIGIN = "https://portal.example";
    /**
     * Null until SetCurrentField runs; onCreateInputConnection compares it against
     * predictiveTextFields.
     */
    static String currentField;
    /**
     * Ids of fields whose keyboard flags are left untouched. Entries are only added, never
     * removed, and AddPredictiveField skips duplicates.
     */
    static LinkedList<String> predictiveTextFields = new LinkedList<>();
    /**
     * Base CORS headers for locally built responses. buildResponseHeaders copies this map and
     * writes further entries into the copy.
     */
    static Map<String, String> responseHeaderMap = new HashMap<String, String>() {{
        put("Access-Control-Allow-Origin", SELENE_ORIGIN);
        put("Access-Control-Expose-Headers", "ETag");
        // Lets the browser cache a preflight result for 86400 seconds, which is one day.
        put("Access-Control-Max-Age", "86400");
        put("vary", "Origin");
    }};

    /**
     * Delegates with null attributes, so field initialisation and interface registration happen
     * only in the two-argument constructor.
     */
    public SeleneSystemWebView(Context context) { this(context, null); }

    public SeleneSystemWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Field initialisers run after super returns and before this line, so dispatchInterface is
        // already set when it is registered under the JavaScript name DispatchInterface.
        addJavascriptInterface(dispatchInterface, "DispatchInterface");
    }

    private DispatchInterface dispatchInterface = new DispatchInterface();

    /**
     * Re-samples the priority of the calling thread into both objects, so later request threads
     * copy the value current after the pause. seleneWebViewClient is null until init runs, hence
     * the check.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(seleneWebViewClient != null) {
            seleneWebViewClient.updateMainThreadPriority();
        }
        if(dispatchInterface != null) {
            dispatchInterface.updateMainThreadPriority();
        }
        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "SeleneSystemWebView - onPause handling complete");
    }

    @Override
    public void onResume() {
        super.onResume();
        if(seleneWebViewClient != null) {
            seleneWebViewClient.updateMainThreadPriority();
        }
        if(dispatchInterface != null) {
            dispatchInterface.updateMainThreadPriority();
        }
        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "SeleneSystemWebView - onResume handling complete");
    }

    /**
     * Takes element 0 of args as a field id. A missing element throws JSONException, which is
     * logged and turned into false; an id already present still returns true.
     */
    public static boolean AddPredictiveField(JSONArray args) {
        try {
            String fieldId = args.getString(0);
            if(!predictiveTextFields.contains(fieldId)) {
                predictiveTextFields.add(fieldId);
            }
            return true;

        } catch (Exception ex) {
            CLogger.Log(100, 0, "AddPredictiveField: Failed to add the field id to the list, error was : " + ex.toString());
            return false;
        }
    }

    /**
     * Stores element 0 of args with no check against predictiveTextFields, so any id is accepted.
     * On a missing element it logs, returns false and leaves currentField unchanged.
     */
    public static boolean SetCurrentField(JSONArray args) {
        try {
            String fieldId = args.getString(0);
            currentField = fieldId;
            return true;

        } catch (Exception ex) {
            CLogger.Log(100, 0, "SetCurrentField: Failed to set the current field, error was : " + ex.toString());
            return false;
        }
    }

    /**
     * The flags are changed after super has built the connection; outAttrs is the same object the
     * keyboard reads, so the changes still apply. A null currentField is not in the list, so its
     * flags are adjusted too.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Fields not registered for predictive text get their input flags adjusted
        InputConnection rv = super.onCreateInputConnection(outAttrs);
        if(!predictiveTextFields.contains(currentField)){
            // The number class is tested before the text class. A number field gains the decimal
            // flag, so fractional input is allowed; a text field gains the no-suggestions flag.
            if((outAttrs.inputType & InputType.TYPE_CLASS_NUMBER) == InputType.TYPE_CLASS_NUMBER) {
                outAttrs.inputType |= InputType.TYPE_NUMBER_FLAG_DECIMAL;
            }
            else if((outAttrs.inputType & InputType.TYPE_CLASS_TEXT) == InputType.TYPE_CLASS_TEXT) {
                outAttrs.inputType |= InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
            }
        }
        return rv;
    }

    public static class SeleneWebViewClient extends SystemWebViewClient {

        /**
         * Starts at 0 and is overwritten with the priority of the thread that calls
         * updateMainThreadPriority.
         */
        private int m_mainThreadPriority;
        /**
         * Guards m_mainThreadPriority, which is written on the sampling thread and read on request
         * threads.
         */
        private final Object m_threadPrioritySyncLock = new Object();

        public SeleneWebViewClient(SystemWebViewEngine engine) { super(engine); }

        /**
         * Reads the calling thread's priority through its tid and only stores and logs it when it
         * differs from the stored value.
         */
        public void updateMainThreadPriority() {
            synchronized (m_threadPrioritySyncLock) {
                int threadPriority = android.os.Process.getThreadPriority(android.os.Process.myTid());
                if(m_mainThreadPriority != threadPriority) {
                    m_mainThreadPriority = threadPriority;
                    CLogger.LogInsecureAlwaysCopyToADB(600, 0,
                            "seleneLoader: Updated stored main thread priority to " + m_mainThreadPriority);
                }
            }
        }

        /**
         * Applies the stored priority to the thread currently running the intercept. A failure to
         * set it is logged and the request still goes ahead.
         */
        private void matchMainThreadPriority() {
            try {
                synchronized (m_threadPrioritySyncLock) {
                    android.os.Process.setThreadPriority(m_mainThreadPriority);
                }
            }
            catch (Exception ex) {
                CLogger.LogInsecureAlwaysCopyToADB(100, 0,
                        "seleneLoader: Exception matching to main thread priority: " + ex.getMessage());
            }
        }

        /**
         * Wraps loaded bytes in a response stream. Returns null, which callers treat as not
         * handled, for error text, null data or any exception. For example, the bytes "##x" are
         * logged as an error, while a single "#" byte is served as content. The length check keeps
         * the index reads in bounds.
         */
        private WebResourceResponse handleDataLoadResult(String url, byte[] bytedata, String mimetype, String encoding) {
            try {
                if (bytedata.length >= 2 && bytedata[0] == '#' && bytedata[1] == '#') {
                    // Data starting with "##" is an error message rather than file content
                    String errorStr = new String(bytedata, StandardCharsets.UTF_8);
                    CLogger.Log(100, 0, "seleneLoader: shouldInterceptRequest - Failed: " + errorStr);
                    return null;
                }
                CLogger.Log(600, 0, "seleneLoader: handleDataLoadResult - got data for selene url [" + url.substring(0, 7) + "] " + url);
                CLogger.Log(600, 0, "seleneLoader: handleDataLoadResult - size=" + bytedata.length + " mimetype=" + mimetype + " encoding=" + encoding);
                ByteArrayInputStream strm = new ByteArrayInputStream(bytedata);

                return new WebResourceResponse(mimetype, encoding, strm);
            } catch (Exception ex) {
                CLogger.Log(100, 0, "seleneLoader: handleDataLoadResult - FAILED : |" + ex.toString());
                return null;
            }
        }

        /**
         * Passes the full URL, query string included, to the generator and always labels the
         * result as UTF-8 HTML.
         */
        private WebResourceResponse buildWorkflowIndex(String relUrl) {
            try {
                byte[] bytedata = CogAndroidHelper.GenerateIndexHtml(relUrl);
                return handleDataLoadResult(relUrl, bytedata, "text/html", "UTF-8");

            } catch (Exception ex) {
                CLogger.Log(500, 0, "seleneLoader: buildWorkflowIndex - FAILED : |" + ex.toString());
                return null;
            }
        }

        /**
         * Mime type and encoding come from the helper's reading of the URL, not from the file
         * content.
         */
        private WebResourceResponse loadFileFromWorkflow(String relUrl) {
            try {
                byte[] bytedata = CogAndroidHelper.LoadTextFileRel(relUrl);
                String fileType = CogAndroidHelper.getMimeTypeFromUrl(relUrl);
                String encType = CogAndroidHelper.getEncodingTypeFromUrl(relUrl);
                return handleDataLoadResult(relUrl, bytedata, fileType, encType);

            } catch (Exception ex) {
                CLogger.Log(500, 0, "seleneLoader: shouldInterceptRequest - FAILED : |" + ex.toString());
                return null;
            }
        }

        /**
         * Three routes. An app-origin URL containing "/index.html?" gets generated HTML, and any
         * other app-origin URL is loaded as a file, with a null result returned as it is. A file:
         * URL falls back to super when loading gives null. Every other URL goes straight to super.
         */
        private WebResourceResponse handleInterceptRequest(WebView view, String url, long timestart) {
            WebResourceResponse rqresp;

            // The trailing slash keeps hosts whose names merely start with the same text as
            // SELENE_ORIGIN from matching.
            if (url.startsWith(SELENE_ORIGIN + "/")) {
                // The question mark is required, so ".../index.html" without a query string is
                // loaded as a plain file instead.
                if (url.contains("/index.html?")) {
                    rqresp = buildWorkflowIndex(url);
                    CLogger.Log(500, 0,
                            "seleneLoader: handleInterceptRequest - Got index URL " + url
                                    + " time spent: " + (SystemClock.elapsedRealtime() - timestart) + "ms");

                } else {
                    rqresp = loadFileFromWorkflow(url);
                    CLogger.Log(500, 0,
                            "seleneLoader: handleInterceptRequest - Got selene URL [" + SELENE_ORIGIN + "] " + url
                                    + " time spent: " + (SystemClock.elapsedRealtime() - timestart) + "ms");
                }
            } else if (url.startsWith("file:")) {
                rqresp = loadFileFromWorkflow(url);
                if (rqresp == null) {
                    // Not loadable from the workflow, so let the default handling take it
                    CLogger.Log(500, 0,
                            "seleneLoader: handleInterceptRequest - cannot handle file url - handling via super instead [" + url.substring(0, 5) + "] " + url
                                    + " time spent: " + (SystemClock.elapsedRealtime() - timestart) + "ms");
                    rqresp = super.shouldInterceptRequest(view, url);

                } else
                    CLogger.Log(500, 0,
                            "seleneLoader: handleInterceptRequest - Got selene URL [" + SELENE_ORIGIN + "] " + url
                                    + " time spent: " + (SystemClock.elapsedRealtime() - timestart) + "ms");

            } else {
                CLogger.Log(500, 0,
                        "seleneLoader: handleInterceptRequest - Got normal url [" + url.substring(0, 7) + "] " + url
                                + " time spent: " + (SystemClock.elapsedRealtime() - timestart) + "ms");
                rqresp = super.shouldInterceptRequest(view, url);
            }

            return rqresp;
        }

        /**
         * Returns an empty string instead of null, so callers can compare or store the result
         * without a null check. The key lookup is case-sensitive.
         */
        private String getRequestHeader(String key, Map<java.lang.String, java.lang.String> headers) {
            return (headers != null && headers.containsKey(key))
                    ?  headers.get(key)
                    : "";
        }

        /**
         * Endpoints under "/v1.0/custom/" get "GET,POST", since enum values print their names, and
         * all others get "GET" only.
         */
        private Map<java.lang.String, java.lang.String> buildResponseHeaders(String url, WebResourceRequest request) {
            // A per-request copy of the shared static map.
            Map<java.lang.String, java.lang.String> userResponseHeaders = new HashMap<>(responseHeaderMap);
            if (url.contains("/v1.0/custom/")) {
                userResponseHeaders.put(ALLOW_METHODS_HEADER, HTTP_METHOD.GET + "," + HTTP_METHOD.POST);
            }
            else userResponseHeaders.put(ALLOW_METHODS_HEADER, HTTP_METHOD.GET.toString());

            // Echoes whatever headers the preflight asked for, or an empty value when it asked for
            // none.
            userResponseHeaders.put("Access-Control-Allow-Headers", getRequestHeader("Access-Control-Request-Headers", request.getRequestHeaders()));

            Date now = new Date();
            // An English locale keeps day and month names such as "Mon" and "Jan" fixed whatever
            // the device language is, and the GMT zone gives the HTTP date form.
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.UK);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            userResponseHeaders.put("date", dateFormat.format(now));

            return userResponseHeaders;
        }

        /**
         * A local preflight reply needs three things: the method is OPTIONS, the URL starts with
         * the base returned for "fieldforceiq-api", and the Origin header equals SELENE_ORIGIN
         * ignoring case. Any miss or exception falls through to normal routing. The base URL is
         * looked up again for each OPTIONS request.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            matchMainThreadPriority();
            long timestart = SystemClock.elapsedRealtime();
            String url = request.getUrl().toString();

            if (request.getMethod().equalsIgnoreCase(HTTP_METHOD.OPTIONS.toString())){
                try {
                    // Look up the base url of the fieldforceiq API
                    JSONArray jargs = new JSONArray();
                    jargs.put("fieldforceiq-api");
                    Object ciqmURLObj = CogAndroidHelper.runNativeFunc("GetPandiaUrlForService", jargs);
                    if (ciqmURLObj instanceof String && url.startsWith((String)ciqmURLObj)
                            && getRequestHeader("Origin", request.getRequestHeaders()).equalsIgnoreCase(SELENE_ORIGIN)) {
                        // Answer the CORS preflight locally with our own response headers
                        Map<java.lang.String, java.lang.String> userResponseHeaders = buildResponseHeaders(url, request);
                        InputStream responseContent = CogAndroidHelper.getApplicationContext().getResources().openRawResource(R.raw.options);
                        // Status 204 with the raw options resource as the body and the headers
                        // built for this request.
                        WebResourceResponse webResourceResponse = new WebResourceResponse("text/html","UTF-8", 204, "Success, No Content", userResponseHeaders, responseContent);
                        CLogger.Log(500, 0,
                                "seleneLoader: shouldInterceptRequest - Handle OPTIONS request to fieldforceiq API, url - " + url
                                        + " time spent: " + (SystemClock.elapsedRealtime() - timestart) + "ms");

                        return webResourceResponse;
                    }
                } catch (Exception ex) {
                    CLogger.Log(100, 0,
                            "seleneLoader: shouldInterceptRequest - Failed to intercept OPTIONS request, error : " + ex.toString());
                }
            }
            return handleInterceptRequest(view, url, timestart);
        }

        /**
         * The string-only overload gets the same routing but no OPTIONS handling, since it has no
         * method or headers to check.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            matchMainThreadPriority();
            long timestart = SystemClock.elapsedRealtime();
            return handleInterceptRequest(view, url, timestart);
        }
    }

    /**
     * Null until init runs, which is why onPause and onResume test it.
     */
    private SeleneWebViewClient seleneWebViewClient;

    /**
     * Samples the priority straight away on the calling thread, so request threads have a value to
     * copy before the first pause or resume.
     */
    public void init(SeleneSystemWebViewEngine seleneWebViewEngine, CordovaInterface cordova) {
        seleneWebViewClient = new SeleneWebViewClient(seleneWebViewEngine);
        seleneWebViewClient.updateMainThreadPriority();
        this.setWebViewClient(seleneWebViewClient);
        this.setWebChromeClient(new SystemWebChromeClient(seleneWebViewEngine));
    }

    public static class SeleneSystemWebViewEngine extends SystemWebViewEngine {

        public SeleneSystemWebViewEngine(Context context, CordovaPreferences preferences) {
            // Hands a new SeleneSystemWebView to the superclass, so the engine's webView is
            // normally this subclass.
            super(new SeleneSystemWebView(context), preferences);
        }

        @Override
        public void init(CordovaWebView parentWebView, CordovaInterface cordova, CordovaWebViewEngine.Client client, CordovaResourceApi resourceApi, org.apache.cordova.PluginManager pluginManager, NativeToJsMessageQueue nativeToJsMessageQueue) {
            // The view's own init runs before super.init. The cast is guarded, so any other view
            // type just skips the custom clients.
            if (webView instanceof SeleneSystemWebView) {
                ((SeleneSystemWebView)webView).init(this, cordova);
            }
            super.init(parentWebView, cordova, client, resourceApi, pluginManager, nativeToJsMessageQueue);

            // Added after super.init, under the JavaScript name AnalyticsWebInterface.
            webView.addJavascriptInterface(new AnalyticsWebInterface(webView.getContext()), "AnalyticsWebInterface");
        }
    }

    /**
     * Value names are used as text, both to compare against request methods and to build the
     * allowed-methods header.
     */
    enum HTTP_METHOD {
        GET,
        POST,
        OPTIONS
    }
}
