/*
 * Reads a device record from a response map and tolerates missing or wrongly typed entries.
 */
package com.melriro.mobile.android.portal.device

/**
 * Class representing a device
 */

class Device(map: Map<String, *>) {
    /**
     * Each String field uses a safe cast, so it is null when the entry is absent or not a String.
     */
    internal val deviceType = map["deviceType"] as? String
    internal val enrollmentDeviceId = map["enrollmentDeviceId"] as? String
    val identifier = map["identifier"] as? String
    internal val serialNumber = map["serialNumber"] as? String
    internal val pushNotificationToken = map["pushNotificationToken"] as? String
    /**
     * The map key differs from the property name, and absent or non-Boolean values count as false.
     */
    internal val pushNotificationsAreEnabled = map["enablePushNotifications"] as? Boolean ?: false
    val dataCollectionIsActive = map["activeForDataCollection"] as? Boolean ?: false
}
