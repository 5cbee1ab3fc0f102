package app.settings;

import app.parcel.StatusResult;

/**
 * The answer to a location settings check; result.flags tells whether GPS (flag1) or network
 * location (flag2) is usable.
 */
public final class SettingsResponse {
  public final StatusResult result;

  public SettingsResponse(StatusResult result) {
    this.result = result;
  }
}
