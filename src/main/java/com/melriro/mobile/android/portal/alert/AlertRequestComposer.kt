/*
 * Supplies the settings path for a user id and the target part of the request query, which
 * AlertComposer extends.
 */
package com.melriro.mobile.android.portal.alert

import com.melriro.mobile.android.portal.URLComposer

open class AlertRequestComposer constructor(val target: Alert.Target?) : URLComposer {

    override fun createPath(userID: String): String {
        return "users/$userID/settings/"
    }

    override val query: String get() {
        // DRIVER targets are sent as targetType=user; a null target gives an empty query.
        when (target?.getType()) {
            Alert.Target.Type.DRIVER -> return "targetId=${target.getId()}&targetType=user"
            Alert.Target.Type.VEHICLE -> return "targetId=${target.getId()}&targetType=vehicle"
            Alert.Target.Type.ACCOUNT -> return "targetId=${target.getId()}&targetType=account"
            else -> {}
        }

        return ""
    }

}
