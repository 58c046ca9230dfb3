/*
 * Bundles three nested sections from one JSON body, tokenExchange, auth and identity, and each is
 * null when its key is absent.
 */
package com.tallevo.rho.ui.Model.Funding

import com.google.gson.annotations.SerializedName

data class PlaidTradierTokenExchange(
    @SerializedName("tokenExchange") val tokenExchange: TokenExchange?,
    @SerializedName("auth") val auth: Auth?,
    @SerializedName("identity")val identity: Identity?

)
