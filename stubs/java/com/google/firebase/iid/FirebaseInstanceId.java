// Stands in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid; its tokens come from Firebase's token server through Google Play services): a new random token per sender and scope, a different one after a delete.
package com.google.firebase.iid;

import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class FirebaseInstanceId
{
    private static final SecureRandom s_random = new SecureRandom();
    private static FirebaseInstanceId s_instance;

    private final FirebaseApp m_app;
    // The instance id, and the token issued for each "sender/scope"
    private final String m_id = random(16);
    private final Map<String, String> m_tokens = new HashMap<>();

    private FirebaseInstanceId(FirebaseApp app)
    {
        m_app = app;
    }

    /** The instance of the default FirebaseApp, which must be initialized. */
    public static synchronized FirebaseInstanceId getInstance()
    {
        FirebaseApp app = FirebaseApp.getInstance();
        if (s_instance == null || s_instance.m_app != app)
            s_instance = new FirebaseInstanceId(app);
        return s_instance;
    }

    /** The token issued for this sender and scope, or a new one if none is held. */
    public synchronized String getToken(String authorizedEntity, String scope)
    {
        return m_tokens.computeIfAbsent(authorizedEntity + "/" + scope, k -> m_id + ":" + random(105));
    }

    public synchronized void deleteToken(String authorizedEntity, String scope)
    {
        m_tokens.remove(authorizedEntity + "/" + scope);
    }

    private static String random(int bytes)
    {
        byte[] b = new byte[bytes];
        s_random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }
}
