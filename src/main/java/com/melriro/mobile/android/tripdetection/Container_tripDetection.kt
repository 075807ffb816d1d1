/*
 * Sets up a dependency container, constructed with the common container, that builds the
 * trip-encryption chain: a trip encrypter wraps a message encrypter, which is built from a
 * symmetric block encrypter and an asymmetric encrypter resolved from this same container. The
 * container is created once, at file level, and reached through an extension property on
 * Container's companion.
 */
package com.melriro.mobile.android.tripdetection

import com.melriro.mobile.android.common.Container
import com.melriro.mobile.android.common.common

/**
 * Held in a private top-level val, so every read of Container.tripDetection returns this same
 * instance.
 */
private val _tripDetection =
                Container(Container.common).apply {
                        addInjector<AsymmetricEncrypter> { _, _ ->
                                RSAEncrypter(
                                                "B1894B9C2F5BA114837C6E26F36F4DFBDDF0C05E026017045A42752359C4A23C50565C42B40049A82E8999956D23198D6C9F565E49C903BD127A9A36ECFD80EC19D112741632D21B3918D278EA14E1EE44C9C61988661728DDF2C318F81EE67211B0CD036384CE913617564FA0220B0836C80C4F9E5DDEE33B87AAAE5353DECBD6393322D30EA9076DF5C9F7B1C20B92F442ECAD5B0316938D36AD256CFA170027F14A2B169056B88E6AE31848DA8756BD1306AA60FF55FD6FCE2C8CA4A7159E3ED60DA142E2D9A06F927CB4A2CE0A486451C766F4F74F5DBE018579213E71830E0D24BA38018882E427E65389B4435FAAF5CB2B16BB2436F444171013F92DE3",
                                                "65537"
                                        )
                        }

                        addInjector<SymmetricBlockEncrypter> { _, _ -> AESEncrypter() }

                        // Both parts are resolved through c, so changing either registration above
                        // changes what CryptripEncrypter receives.
                        addInjector<MessageEncrypter> { c, _ ->
                                CryptripEncrypter(
                                                c.inject<SymmetricBlockEncrypter>(),
                                                c.inject<AsymmetricEncrypter>()
                                        )
                        }
                        addInjector<TripEncrypter> { c, _ ->
                                ThreadedTripEncrypter(c.inject<MessageEncrypter>())
                        }
                    }

val Container.Companion.tripDetection get() = _tripDetection
