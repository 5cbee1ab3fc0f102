/*
 * Registers an order-alert handler, built with a zero value and this activity, on a named method
 * channel when the Flutter engine is configured.
 */
package ru.callemex.driver_app;

import app.geolocator.OrderAlertHandler;

import embedding.BaseFlutterActivity;

public final class MainActivity extends BaseFlutterActivity {
  public static final int defaultValue = 0;
  public final String channelName = "ru.callemex.driver/order_alerts";

  @Override
  public void configureFlutterEngine() {
    setMethodCallHandler(channelName, new OrderAlertHandler(defaultValue, this));
  }
}
