/*
 * Gson maps the "stream" key into a StreamSession, held in a var so it can be replaced later.
 */
package com.tallevo.rho.ui.Model.Streaming

import com.google.gson.annotations.SerializedName

data class StreamRoot(
    @SerializedName("stream") var stream: StreamSession
)
