package com.melleno.selene;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

// DriveSync's activation retries: delays double from the base up to the cap, and start over after a success
public class ExponentialBackoffTest
{
    @Test
    public void delaysDoubleUpToTheCapAndResetStartsOver()
    {
        ExponentialBackoff backoff = new ExponentialBackoff(10, 1200, 2);
        long[] expected = { 10, 20, 40, 80, 160, 320, 640, 1200, 1200 };
        for (long e : expected)
            assertEquals(e, backoff.next());
        backoff.reset();
        assertEquals(10, backoff.next());
    }
}
