package com.melleno.selene;

// Network helpers
//
public class CogNetwork
{
    // The system HTTP proxy as "http@<host>:<port>", or "" when none is set
    public static String getProxyInfo()
    {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        if (host == null || host.isEmpty())
            return "";
        if (port == null || port.isEmpty())
            port = "80";
        return "http@" + host + ":" + port;
    }
}
