package org.rentario.unnati.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A share target: its label, its icon (a drawable id) and the package the link is sent to.
 */
public class ShareApp implements Parcelable {
    private String appName;
    private int imageResource;
    private String packageName;

    public ShareApp(String appName, int imageResource, String packageName) {
        this.appName = appName;
        this.imageResource = imageResource;
        this.packageName = packageName;
    }

    protected ShareApp(Parcel in) {
        this(in.readString(), in.readInt(), in.readString());
    }

    public static final Creator<ShareApp> CREATOR = new Creator<ShareApp>() {
        @Override
        public ShareApp createFromParcel(Parcel in) {
            return new ShareApp(in);
        }

        @Override
        public ShareApp[] newArray(int size) {
            return new ShareApp[size];
        }
    };

    public String getAppName() {
        return appName;
    }

    public int getImageResource() {
        return imageResource;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeInt(imageResource);
        dest.writeString(packageName);
    }
}
