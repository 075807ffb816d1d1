package com.melriro.mobile.android.tripdetection

import java.util.LinkedList

/**
 * A list that keeps only the newest [limit] entries: adding beyond it drops the oldest.
 */
class LimitedQueue<E>(private val limit: Int) : LinkedList<E>() {
    override fun add(element: E): Boolean {
        super.add(element)
        while (size > limit) {
            removeFirst()
        }
        return true
    }
}
