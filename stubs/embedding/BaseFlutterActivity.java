package embedding;

import android.app.Activity;
import android.os.Bundle;

import app.channel.ChannelResult;
import app.geolocator.ChannelCall;
import app.messaging.CallHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Flutter host activity: the Flutter engine isn't served, so this is a plain
 * activity that keeps the handlers registered for each method channel and delivers a call to them
 * as the Dart side sends it.
 */
public class BaseFlutterActivity extends Activity {
  public final Map<String, CallHandler> handlers = new HashMap<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    configureFlutterEngine();
  }

  /** The hook where an app registers its channel handlers. */
  public void configureFlutterEngine() {
  }

  public void setMethodCallHandler(String channel, CallHandler handler) {
    handlers.put(channel, handler);
  }

  /** Delivers a call from the Dart side; a channel with no handler answers notImplemented(). */
  public void invokeMethod(String channel, ChannelCall call, ChannelResult result) {
    CallHandler handler = handlers.get(channel);
    if (handler == null) {
      result.notImplemented();
    } else {
      handler.handleMethodCall(call, result);
    }
  }
}
