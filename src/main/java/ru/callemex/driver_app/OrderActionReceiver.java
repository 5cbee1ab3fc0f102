package ru.callemex.driver_app;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.order.AcceptRideTask;

/**
 * Receives the order notification's buttons: both remove the offer, and accept sends the accept
 * call on a background thread.
 */
public final class OrderActionReceiver extends BroadcastReceiver {
  @Override
  public final void onReceive(Context context, Intent intent) {
    String orderId = intent.getStringExtra("orderId");
    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(orderId.hashCode());
    if ("ru.callemex.driver.ACCEPT_ORDER".equals(intent.getAction())) {
      // goAsync keeps the broadcast alive after onReceive returns; the task must call finish on
      // pendingResult.
      PendingResult pendingResult = goAsync();
      new Thread(new AcceptRideTask(intent, orderId, this, context, pendingResult)).start();
    }
  }
}
