package com.melriro.mobile.android.portal.reward

/**
 * The token the portal's jwtgenerator resource hands out.
 */
class RewardToken(map: Map<String, Any>) {
    /**
     * The token text; a reply that is not a JSON object arrives under "value".
     */
    val token: String? = (map["token"] ?: map["value"]) as? String
}
