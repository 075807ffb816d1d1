/*
 * Builds the request for one i18n content key and adds an Accept-Language header only when
 * language tags are given.
 */
package com.melriro.mobile.android.portal.content

import com.melriro.mobile.android.portal.URLComposer

import java.util.LinkedHashMap

class ContentComposer(private val contextKey: String, private val languageTags: String?): URLComposer {
    /**
     * The userID is ignored, so every user gets the same path for a given context key.
     */
    override fun createPath(userID: String) = "system/i18nContent/$contextKey"
    override val headers: Map<String, String> get() {
        return languageTags?.let {
            mapOf("Accept-Language" to languageTags)
        } ?:run {
            // With null tags no header is sent.
            LinkedHashMap<String, String>()
        }
    }
}
