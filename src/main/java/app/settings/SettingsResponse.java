package app.settings;

import app.parcel.StatusResult;

/**
 * The answer to a location settings check; result.flags tells whether GPS or network location is
 * usable.
 */
public final class SettingsResponse {
  public final StatusResult result;

  /**
   * Either GPS or network flagged usable makes the check answer true.
   */
  public SettingsResponse(StatusResult result) {
    this.result = result;
  }
}
