package com.tallevo.rho.ui.Model.Order;

/**
 * An order value with the text the API expects for it.
 */
public interface OrderTypeInterFace {
    String getQueryStringValue();
}
