// Stand-in for the OAID SDK's identifier supplier (a device service, not served).
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
