/*
 * Receives an answer object from the dashboard's refresh; Home checks the object's type before
 * using it.
 */
package com.melvevia.payzoneepay.Util;

public interface RefreshCallBack {
    void onRefresh(Object response);
}
