package com.melleno.selene;

/**
 * Retry delays that grow by a factor from a base up to a cap: with (10, 1200, 2) next() gives
 * 10, 20, 40, 80, ... 1200, 1200 (in the caller's unit); reset() starts again from the base.
 */
public class ExponentialBackoff
{
    private final long m_base;
    private final long m_maxCap;
    private final long m_factor;
    private long m_next;

    public ExponentialBackoff(long base, long maxCap, long factor)
    {
        m_base = base;
        m_maxCap = maxCap;
        m_factor = factor;
        m_next = base;
    }

    public synchronized long next()
    {
        long current = Math.min(m_next, m_maxCap);
        // Stop growing once the cap is reached, so the value cannot overflow
        m_next = (current >= m_maxCap) ? m_maxCap : current * m_factor;
        return current;
    }

    public synchronized void reset()
    {
        m_next = m_base;
    }
}
