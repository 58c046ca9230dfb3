/*
 * Holds one process-wide BehaviorSubject of order lists, reached through the companion's
 * sharedInstance.
 */
package com.tallevo.rho

import com.tallevo.rho.ui.Model.Order.Order
import io.reactivex.subjects.BehaviorSubject

class AccountManager {

    var orderListSubject: BehaviorSubject<List<Order>> = BehaviorSubject.create<List<Order>>()

    companion object {
        var sharedInstance = AccountManager()
    }
}
