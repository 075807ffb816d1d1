/*
 * Service registry that maps a type's class name to a factory, where lookups search this container
 * and then each parent in turn.
 */
package com.melriro.mobile.android.common

class Container(val parent: Container? = null) {
    /**
     * Types are keyed by canonical name, or by toString for classes without one, and registering
     * the same type again replaces its factory.
     */
    var injections: MutableMap<String, (Container, List<*>) -> Any?> = HashMap()

    inline fun <reified T> register(
            noinline injection: (Container, List<*>) -> T) {
        injections[T::class.java.canonicalName ?: T::class.java.toString()] = injection
    }

    inline fun <reified T> inject(noinline injection: (Container, List<*>) -> T) = register<T>(injection)

    inline fun <reified T> addInjector(noinline injection: (Container, List<*>) -> T) = register<T>(injection)

    inline fun <reified T> deregister() {
        injections.remove(T::class.java.canonicalName ?: T::class.java.toString())
    }

    /**
     * A factory result that is null or not a T is skipped and the search moves on to the parent,
     * and UNDEFINED is thrown only after the root container has been checked.
     */
    inline fun <reified T : Any> inject(vararg arguments: Any?): T {
        var container: Container? = this
        while (container != null) {
            // Parent injections are invoked with the requesting container
            (container.injections[T::class.java.canonicalName ?: T::class.java.toString()]
                    ?.invoke(this, arguments.asList()) as? T)?.let { return it }
            container = container.parent
        }
        throw InjectionException.UNDEFINED
    }

    inline fun <reified T : Any> resolve(vararg arguments: Any?): T = inject(*arguments)

    inline fun <reified T : Any> find(vararg arguments: Any?): T? =
            try {
                inject<T>(*arguments)
            } catch (exception: InjectionException) {
                null
            }

    companion object
}

/**
 * Looks up T in Container.common with no arguments, yielding null instead of throwing.
 */
inline fun <reified T : Any> injected(): T? = Container.common.find<T>()
