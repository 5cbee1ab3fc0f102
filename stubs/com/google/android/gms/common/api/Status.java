/*
 * Parcels a status code and a nullable resolution; Play services' Status also carries a status
 * message, which this stub lacks.
 */
package com.google.android.gms.common.api;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Play services' Status, which isn't served: a status code and the resolution that may
 * resolve it (may be null).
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

  private final int statusCode;
  private final PendingIntent resolution;

  public Status(int statusCode, PendingIntent resolution) {
    this.statusCode = statusCode;
    this.resolution = resolution;
  }

  public int getStatusCode() {
    return statusCode;
  }

  public PendingIntent getResolution() {
    return resolution;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeInt(statusCode);
    PendingIntent.writePendingIntentOrNullToParcel(resolution, out);
  }
}
