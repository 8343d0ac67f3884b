// Stand-in for Reservoir's put callback.
package com.anupcowkur.reservoir;

public interface ReservoirPutCallback {
    void onSuccess();

    void onFailure(Exception e);
}
