/*
 * Declares three no-argument callbacks; none of them has a body here.
 */
package com.cynovia.mysplot.controller;

public interface BaseApiManager {
    void ConnectingToServer();
    void noInternetConnection();
    void serverError();
}
