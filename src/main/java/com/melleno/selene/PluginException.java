package com.melleno.selene;

// Failure talking to a content-provider plugin
//
public class PluginException extends Exception
{
    public PluginException(String message)
    {
        super(message);
    }
}
