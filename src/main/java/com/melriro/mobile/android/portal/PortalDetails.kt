package com.melriro.mobile.android.portal

import java.net.URL

/**
 * The portal API base, the headers that authorize a call there, and the signed-in user's id.
 */
class PortalDetails(val apiURL: URL, val headers: Map<String, String>, val userID: String)
