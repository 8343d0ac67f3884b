// Stand-in for Reservoir's delete callback.
package com.anupcowkur.reservoir;

public interface ReservoirDeleteCallback {
    void onSuccess();

    void onFailure(Exception e);
}
