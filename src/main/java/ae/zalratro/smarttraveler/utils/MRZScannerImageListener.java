/*
 * Supplies a Parcelable.Creator that reads nothing from the parcel: createFromParcel returns a new
 * empty instance, and newArray returns an array of nulls of the given size.
 */
package ae.zalratro.smarttraveler.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class MRZScannerImageListener {

    public static final Parcelable.Creator<MRZScannerImageListener> CREATOR = new Parcelable.Creator<MRZScannerImageListener>() {
        @Override
        public MRZScannerImageListener createFromParcel(Parcel source) {
            return new MRZScannerImageListener();
        }

        @Override
        public MRZScannerImageListener[] newArray(int size) {
            return new MRZScannerImageListener[size];
        }
    };

}
