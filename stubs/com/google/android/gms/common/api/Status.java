package com.google.android.gms.common.api;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Play services' Status, which isn't served: a status code (g) and the resolution that
 * may resolve it (i, may be null).
 */
public final class Status implements Parcelable {
  public static final Parcelable.Creator<Status> CREATOR = new Parcelable.Creator<Status>() {
    @Override
    public Status createFromParcel(Parcel in) {
      return new Status(in.readInt(), PendingIntent.readPendingIntentOrNullFromParcel(in));
    }

    @Override
    public Status[] newArray(int size) {
      return new Status[size];
    }
  };

  public final int g;
  public final PendingIntent i;

  public Status(int g, PendingIntent i) {
    this.g = g;
    this.i = i;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeInt(g);
    PendingIntent.writePendingIntentOrNullToParcel(i, out);
  }
}
