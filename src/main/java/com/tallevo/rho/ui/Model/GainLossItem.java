/*
 * Holds one gain/loss entry: a date label, a summed Double amount and the close Date it belongs
 * to.
 */
package com.tallevo.rho.ui.Model;

import java.util.Date;

public class GainLossItem
{
    public  String date;
    public  Double dataSum;
    public Date closeDate;
    public GainLossItem(String date, Double dataSum,Date closeDate)
    {
        this.date = date;
        this.dataSum = dataSum;
        this.closeDate=closeDate;
    }
}
