/*
 * Models the outcome of an operation as a sealed class with two nested subclasses: Success stores
 * a value with a null throwable, and Failure stores a throwable with a null value. Both subclasses
 * pass a matching Type to the private constructor, so type, value and throwable always agree.
 * Callers can branch on the subclass, read the deprecated type, or build results through the
 * deprecated companion factories, which just forward to the subclasses.
 */
package com.melriro.mobile.android.common

/**
 * A class to encapsulate the result of an operation. It can be either a success or an error.
 */
sealed class Result<T> @Deprecated(
        message = "This constructor will be removed in a future release. " +
                "Instead, use the nested classes [Success] and [Failure]."
) private constructor(
        @Deprecated(
                message = "This property will be removed in a future release. " +
                        "To check for success or failure, use the nested classes [Success] and [Failure]."
        ) val type: Type,
        val value: T? = null,
        val throwable: Throwable? = null
) {

    @Deprecated(
            message = "This type will be removed in a future release. " +
                    "To check for success or failure, check the type of class: [Success] and [Failure]."
    )
    /**
     * SUCCESS is set only by Success and FAILURE only by Failure, so checking this enum gives the
     * same answer as checking the subclass.
     */
    enum class Type { SUCCESS, FAILURE }

    /**
     * A success result of an operation.
     */
    class Success<T>(value: T): Result<T>(Type.SUCCESS, value, null)

    /**
     * A failure result of an operation.
     */
    class Failure<T>(throwable: Throwable): Result<T>(Type.FAILURE, null, throwable)

    companion object {
        @Deprecated(
                message = "This function is deprecated and will be removed in a future release. " +
                        "Use [Success] nested class instead.",
                replaceWith = ReplaceWith("Success(value)", "com.melriro.mobile.android.common.Result.Success")
        )
        /**
         * The return type is the base Result<T>, so callers lose the static Success type.
         */
        fun <T> SUCCESS(value: T): Result<T> = Success(value)

        @Deprecated(
                message = "This function is deprecated and will be removed in a future release. " +
                        "Use [Failure] nested class instead.",
                replaceWith = ReplaceWith("Failure(throwable)", "com.melriro.mobile.android.common.Result.Failure")
        )
        /**
         * Like SUCCESS, this only wraps the Failure constructor and widens it to Result<T>.
         */
        fun <T> FAILURE(throwable: Throwable): Result<T> = Failure(throwable)
    }

    override fun toString(): String {
        // One of value or throwable always prints as null; for example, Success(5) prints
        // "Result(type=SUCCESS, value=5, throwable=null)".
        return "Result(type=$type, value=$value, throwable=$throwable)"
    }
}
