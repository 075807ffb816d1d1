package com.melriro.mobile.android.portal.serializer

/**
 * Maps a JSON string to the enum constant of that name, ignoring case, and back to the name.
 */
abstract class EnumTransformer<E : Enum<E>>(private val constants: Array<E>,
                                             private val type: Class<E>) : Transformer {
    override fun transformFromJSON(value: Any?): Any? =
            (value as? String)?.let { text -> constants.firstOrNull { it.name.equals(text, ignoreCase = true) } }

    override fun transformToJSON(value: Any?): Any? =
            value?.takeIf { type.isInstance(it) }?.let { (it as Enum<*>).name }
}
