package com.tallevo.rho.ui.Model.Crypto

import io.reactivex.Observable

/**
 * Holds an Observable of Crypto values.
 *
 */

data class CryptoList(
        var crypto: Observable<Crypto>
)
