package com.melriro.mobile.android.portal.serializer

import kotlin.reflect.KClass

/**
 * Names the JSON key a model property is read from, and the transformer for its value.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
annotation class SerializerProperty(
        val value: String,
        val transformer: KClass<out Transformer> = Transformer::class,
        val required: Boolean = false
)
