/*
 * Holds seven late-initialised mutable strings; reading any one before assignment throws
 * UninitializedPropertyAccessException.
 */
package com.tallevo.rho.Remote.Tradier

class TradierOperations {
    lateinit var tokenURI: String
    lateinit var refreshTokenURI: String
    lateinit var authorizeURI: String
    lateinit var clientId: String
    lateinit var clientSecret: String
    lateinit var scope: String
    lateinit var state: String
}
