package com.melriro.mobile.android.gateway.gatewaydetails

import java.net.URL

/**
 * Where to reach the gateway and the headers that authorize a request there.
 */
class GatewayDetails(val apiURL: URL, val headers: Map<String, String>)
