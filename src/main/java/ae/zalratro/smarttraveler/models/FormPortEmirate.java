/*
 * Pairs a processing department string with its list of ports, and can be passed in a Parcel or
 * through Java serialization.
 */
package ae.zalratro.smarttraveler.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

public class FormPortEmirate implements Serializable, Parcelable {
    private String processingDepartment;
    private List<SimpleElement2> portList;

    public String getProcessingDepartment(Locale locale) {
        return processingDepartment;
    }

    public void setProcessingDepartment(String processingDepartment) {
        this.processingDepartment = processingDepartment;
    }

    public List<SimpleElement2> getPortList() {
        return portList;
    }

    public void setPortList(List<SimpleElement2> portList) {
        this.portList = portList;
    }

    /**
     * The only constructor; it reads the department and then the port list, the order
     * writeToParcel writes them.
     */
    protected FormPortEmirate(Parcel in) {
        processingDepartment = in.readString();
        // Ports are rebuilt with SimpleElement2.CREATOR; a null list written by writeTypedList
        // comes back as null.
        portList = in.createTypedArrayList(SimpleElement2.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(processingDepartment);
        // Each port writes its code, en and ar inline, so every port must have a non-null name
        // when it is parceled.
        parcel.writeTypedList(portList);
    }

    public static final Creator<FormPortEmirate> CREATOR = new Creator<FormPortEmirate>() {
        @Override
        public FormPortEmirate createFromParcel(Parcel in) {
            return new FormPortEmirate(in);
        }

        @Override
        public FormPortEmirate[] newArray(int size) {
            return new FormPortEmirate[size];
        }
    };
}
