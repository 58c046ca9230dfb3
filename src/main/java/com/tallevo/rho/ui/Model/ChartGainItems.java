/*
 * Value object for one chart point: a close Date, a Double value and a close-date string. equals
 * and hashCode both cover all three fields, so instances can be compared and used as set or map
 * keys.
 */
package com.tallevo.rho.ui.Model;

import java.util.Date;
import java.util.Objects;

public class ChartGainItems
{

    public Date closeDate;
    public Double value;
    public String closedDate;
    public ChartGainItems(Date closeDate, Double value, String closedDate)
    {
        this.closeDate = closeDate;
        this.value = value;
        this.closedDate=closedDate;
    }
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ChartGainItems that = (ChartGainItems) o;
        // Objects.equals treats two nulls as equal, so points with missing fields still compare as
        // equal when the other fields match.
        return Objects.equals(closeDate, that.closeDate) &&
                Objects.equals(value, that.value)&&
                Objects.equals(closedDate, that.closedDate);
    }

    @Override
    public int hashCode()
    {

        return Objects.hash(closeDate, value,closedDate);
    }
}
