/*
 * Holds a streaming url paired with its sessionid, both reassignable strings.
 */
package com.tallevo.rho.ui.Model.Streaming

data class StreamSession (
    var url : String,
    var sessionid : String
    )
