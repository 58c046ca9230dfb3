/*
 * Declares one no-argument callback that signals requested data is now available.
 */
package com.tallevo.rho.interfaces;

public interface IDataCallback {

    public void onDataAvailable();
}
