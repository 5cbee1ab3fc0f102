package androidx.lifecycle;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.callemex.driver_app.OrderAlertService;

/**
 * Scheduled work; each kind works on the payload it is given.
 */
public final class ScheduledWork implements Runnable {
  public final int kind;
  public final Object payload;

  public ScheduledWork(final int kind, final Object payload) {
    this.kind = kind;
    this.payload = payload;
  }

  @Override
  public final void run() {
    // Only kind 4 does anything; any other kind returns without touching the payload.
    switch (kind) {
      case 4 -> {
        // The 6-second poll of the OrderAlertService: nothing may throw out of it, since one
        // exception would end the scheduled poll for good.
        final OrderAlertService service = (OrderAlertService) this.payload;
        try {
          // The location is posted before the line check, so it goes out on every poll, even one
          // that stops early.
          service.postDriverLocation();
          // A false line status ends this poll before offers are fetched.
          if (!service.refreshLineStatus()) {
            return;
          }
          final JSONArray offers = service.fetchOffers();
          for (int i = 0; i < offers.length(); i++) {
            final JSONObject order = offers.getJSONObject(i);
            // Each offer is shown once in this run of the service.
            if (service.shownOrders.add(order.optString("id"))) {
              // Reached only when add found the id new to shownOrders.
              service.showOrderNotification(order);
            }
          }
        } catch (Exception e) {
          // The next poll tries again.
        }
      }
    }
  }
}
