/*
 * Builds a gateway-level dependency container on top of the common container and registers how a
 * GatewayDetailsResolver is created in it.
 */
package com.melriro.mobile.android.gateway

import com.melriro.mobile.android.common.Container
import com.melriro.mobile.android.common.InjectionException
import com.melriro.mobile.android.common.common
import com.melriro.mobile.android.gateway.gatewaydetails.GatewayDetailsResolver
import com.melriro.mobile.android.gateway.gatewaydetails.TokenOffsettingGatewayDetailsResolver

/**
 * Each access returns the same private instance, so every registration below is shared by all
 * callers.
 */
val Container.Companion.gateway get() = _gateway
/**
 * The five find() calls infer their types from the TokenOffsettingGatewayDetailsResolver
 * constructor; any dependency that is not found throws InjectionException.UNDEFINED when the
 * factory runs.
 */
private val _gateway = Container(Container.common).also { gateway ->
    gateway.register<GatewayDetailsResolver> { container, _ ->
        TokenOffsettingGatewayDetailsResolver(
                container.find() ?: throw InjectionException.UNDEFINED,
                container.find() ?: throw InjectionException.UNDEFINED,
                container.find() ?: throw InjectionException.UNDEFINED,
                container.find() ?: throw InjectionException.UNDEFINED,
                container.find() ?: throw InjectionException.UNDEFINED
        )
    }
}
