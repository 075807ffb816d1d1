/*
 * Returns a signed token for an identity, reusing the stored one while its dates pass validation
 * with the given offset and otherwise generating, signing and checking a new one. A freshly signed
 * token is stored and returned only when it validates against its unsigned form, and the caller
 * gets INVALID_TOKEN otherwise.
 */
package com.melriro.mobile.android.common

class CachingTokenResolver(private val tokenSigner: TokenSigner,
                           private val tokenStore: TokenStore,
                           private val tokenGenerator: TokenGenerator) : TokenResolver {

    /**
     * The result always arrives through the callback, synchronously for a stored valid token, and
     * the returned EmptyRequest gives no handle on a signing call in progress.
     */
    override fun resolve(identity: Identity, offset: Long?, callback: ResultCallback<String>): Request {
        tokenStore.get(identity)?.let {
            if (tokenGenerator.validateDates(it, offset)) {
                callback.execute(Result.Success(it))
            } else {
                val unsignedToken = tokenGenerator.generateUnsignedToken(identity.externalReferenceID, identity.apiKey, offset)
                tokenSigner.sign(unsignedToken, object : ResultCallback<String> {
                    override fun execute(result: Result<String>) {
                        val signedToken = result.value
                        // A null signature and one that fails validate both end in INVALID_TOKEN,
                        // and the stored token is left as it was.
                        if (signedToken != null && tokenGenerator.validate(signedToken, unsignedToken, offset)) {
                            tokenStore.set(identity, signedToken)
                            callback.execute(Result.Success(signedToken))
                        } else {
                            callback.execute(Result.Failure(NetworkException.INVALID_TOKEN))
                        }
                    }
                })
            }
        } ?: {
            val unsignedToken = tokenGenerator.generateUnsignedToken(identity.externalReferenceID, identity.apiKey, offset)
            tokenSigner.sign(unsignedToken, object : ResultCallback<String> {
                override fun execute(result: Result<String>) {
                    val signedToken = result.value
                    if (signedToken != null && tokenGenerator.validate(signedToken, unsignedToken, offset)) {
                        tokenStore.set(identity, signedToken)
                        callback.execute(Result.Success(signedToken))
                    } else {
                        callback.execute(Result.Failure(NetworkException.INVALID_TOKEN))
                    }
                }
            })
        }()
        return EmptyRequest()
    }
}
