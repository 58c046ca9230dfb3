/*
 * Maps the sign of a numeric change to a color and an arrow icon from the current ThemeManager
 * theme.
 */
package com.tallevo.rho.ui.Model

import com.tallevo.rho.Theme.ThemeManager

enum class ChangeDirection {
    DOWNWORD, UPWORD, stationary, NONE, COLOR;
    /**
     * Negative, positive and zero (for example 0f) values pick the negative, positive and neutral
     * label colors.
     */
    fun getColor(change:Float):Int{
        return if (change < 0 ){
            ThemeManager.sharedInsance.theme.getNegativeInformationLabelColor()
        }else if(change > 0){
            ThemeManager.sharedInsance.theme.getPositiveInformationLabelColor()
        }else{
            ThemeManager.sharedInsance.theme.getInformationLabelColor()
        }
    }
    /**
     * Zero returns the up arrow, the same as a positive change.
     */
    fun getIcon(change:Float):Int{
        return if (change < 0 ){
            ThemeManager.sharedInsance.theme.getDownArrow()
        }else if (change > 0){
            ThemeManager.sharedInsance.theme.getUpArrow()
        }else{
            ThemeManager.sharedInsance.theme.getUpArrow()
        }
    }
}
