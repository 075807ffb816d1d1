// Stand-in for the navigation engine's ALKCountDownLatch: a count-down latch whose count can be set again.
package com.elrorio.copilot.util;

import java.util.concurrent.TimeUnit;

public class ALKCountDownLatch {
    private int m_count;

    public ALKCountDownLatch(int count) {
        m_count = count;
    }

    public synchronized boolean await(long timeout, TimeUnit unit) throws InterruptedException {
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        while (m_count > 0) {
            long left = deadline - System.nanoTime();
            if (left <= 0)
                return false;
            TimeUnit.NANOSECONDS.timedWait(this, left);
        }
        return true;
    }

    public synchronized void setCount(int count) {
        m_count = count;
        if (m_count <= 0)
            notifyAll();
    }

    public synchronized void countDown() {
        if (m_count > 0 && --m_count == 0)
            notifyAll();
    }
}
