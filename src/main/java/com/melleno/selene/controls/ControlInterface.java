package com.melleno.selene.controls;

// What every native control does at the end of its life and to check its configuration
//
public interface ControlInterface
{
    void onDestroy();

    void cleanup();

    boolean validateConfig();
}
