/*
 * Pairs an account number with its list of Gains; the list is stored by reference, so later
 * changes to it show through this object.
 */
package com.tallevo.rho.ui.Model;

import java.util.List;

public class DashboardChartListGains
{
    public String accountNumber;
    public List<Gains> gains;

    public DashboardChartListGains(String accountNumber, List<Gains> gains)
    {
        this.accountNumber = accountNumber;
        this.gains = gains;
    }
}
