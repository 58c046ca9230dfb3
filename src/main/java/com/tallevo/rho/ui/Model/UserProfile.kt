package com.tallevo.rho.ui.Model

class UserProfile {

    /**
     * Turns an API classification into its label, e.g. "roth_ira" gives "Roth IRA" and
     * "joint_survivor" gives "Joint Survivor". An unknown value is returned unchanged.
     */
    fun displayString(classification: String): String {
        val found = Classification.values().firstOrNull { it.toString() == classification }
            ?: return classification
        return found.name.replace(Regex("([a-z])([A-Z])"), "$1 $2")
    }

    companion object {
        val sharedInstance = UserProfile()
    }
}
