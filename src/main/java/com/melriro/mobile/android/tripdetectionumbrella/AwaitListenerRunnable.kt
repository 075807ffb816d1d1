/*
 * Resumes a suspended coroutine with the outcome of a ListenableFuture; it runs as the future's
 * completion listener, so get() returns without blocking.
 */
package com.melriro.mobile.android.tripdetectionumbrella

import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CancellableContinuation

internal class AwaitListenerRunnable<T>(
    private val cancellableContinuation: CancellableContinuation<T>,
    private val thisAwait: ListenableFuture<T>
) : Runnable {
    override fun run() {
        try {
            cancellableContinuation.resumeWith(Result.success(thisAwait.get()))
        } catch (throwable: Throwable) {
            // ExecutionException wraps the real failure, so its cause is reported; a cancelled
            // future cancels the continuation instead of failing it.
            val cause = throwable.cause ?: throwable
            when (throwable) {
                is CancellationException -> cancellableContinuation.cancel(cause)
                else -> cancellableContinuation.resumeWith(Result.failure(cause))
            }
        }
    }
}
