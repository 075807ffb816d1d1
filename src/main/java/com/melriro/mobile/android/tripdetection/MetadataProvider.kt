/*
 * Emits one METADATA record on start, listing fixed build strings and the class names of the
 * providers passed in.
 */
package com.melriro.mobile.android.tripdetection

import com.norsatia.android.provider.Recordable
import com.norsatia.android.timekeeper.TimeKeeper

class MetadataProvider(providers: List<Provider>) : BaseProvider() {

    /**
     * Built once from simple class names, each followed by "|": two providers A and B give
     * "ProviderList:A|B|", and none gives "ProviderList:".
     */
    private val providerList = StringBuilder("ProviderList:").also { list ->
        providers.forEach { provider -> list.append(provider::class.java.simpleName).append("|") }
    }

    override fun start() {
        val message = StringBuilder().run {
            append("1.0.0-alpha1")
            append(",")
            append("3.6.0")
            append(",")
            append("release-publish")
            append(",")
            append(providerList)
        }
        // Timestamped with TimeKeeper and sent once per start through the inherited mListener.
        mListener.dataUpdated(
            StringRecord(
                Recordable.METADATA,
                message.toString(),
                TimeKeeper.timeTracker.currentTimeMillis()
            )
        )
    }

    override fun stop() {}

}
