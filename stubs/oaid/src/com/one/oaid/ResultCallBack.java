package com.one.oaid;

/**
 * Stand-in for the OAID SDK's callback (com.one.oaid), which the registry doesn't serve: receives
 * the device's advertising id once it is known.
 */
public interface ResultCallBack {

    void onResult(String oaid);
}
