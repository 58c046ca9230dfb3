/*
 * Groups owner identity lists parsed by Gson; phoneNumbers is declared as List<Emails>, so its
 * entries take the Emails shape, and any list may be null.
 */
package com.tallevo.rho.ui.Model.Funding

import com.google.gson.annotations.SerializedName

data class OwnersIdentity(
    @SerializedName("addresses")val addresses: List<Adresses>?,
    @SerializedName("emails") val emails: List<Emails>?,
    @SerializedName("names") val names: List<String>?,
    @SerializedName("phoneNumbers")val phoneNumbers: List<Emails>?

)
