/*
 * Answers on a loopback port chosen by the system. A route is the method plus either the full path
 * or, for six-segment paths like /api/v1/drivers/d1/offers, the form drivers/{}/offers, with the
 * id read from segment 4. Remaining shift time counts from a driver's first line-status request.
 * An accept by a driver already holding an unqueued ride is stored as queued. A JSON failure gives
 * 400 with an empty object.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ride API server, which can't be had here: a small HTTP server on 127.0.0.1 that
 * answers only the calls the app makes (line status, driver location, offers, accept), each
 * computed from its own state.
 */
public final class ApiServer {
  public final HttpServer http;
  public final int shiftSeconds;
  public final Map<String, Long> firstSeen = new HashMap<>();
  public final Set<String> suspended = new HashSet<>();
  /** The last position each driver posted. */
  public final Map<String, JSONObject> positions = new ConcurrentHashMap<>();
  public final Map<String, JSONObject> rides = new LinkedHashMap<>();
  /** Ride id to the driver who took it. */
  public final Map<String, String> takenBy = new HashMap<>();
  public final Set<String> queued = new HashSet<>();

  public ApiServer(int shiftSeconds) throws IOException {
    this.shiftSeconds = shiftSeconds;
    http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    http.createContext("/api/v1/", this::handle);
    http.start();
  }

  public String url() {
    return "http://127.0.0.1:" + http.getAddress().getPort();
  }

  public synchronized void addRide(String id, String fromAddress, String toAddress, String paymentMethod) throws JSONException {
    rides.put(id, new JSONObject().put("id", id).put("from_address", fromAddress)
        .put("to_address", toAddress).put("payment_method", paymentMethod));
  }

  public synchronized void suspend(String driverId) {
    suspended.add(driverId);
  }

  public void stop() {
    http.stop(0);
  }

  private synchronized void handle(HttpExchange exchange) throws IOException {
    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    String[] parts = exchange.getRequestURI().getPath().split("/");
    String route = exchange.getRequestMethod() + " "
        + (parts.length == 6 ? parts[3] + "/{}/" + parts[5] : exchange.getRequestURI().getPath());
    int code = 200;
    JSONObject answer = new JSONObject();
    try {
      switch (route) {
        case "GET drivers/{}/line-status" -> {
          firstSeen.putIfAbsent(parts[4], System.currentTimeMillis());
          int remaining = shiftSeconds - (int) ((System.currentTimeMillis() - firstSeen.get(parts[4])) / 1000);
          answer.put("can_receive_orders", remaining > 0 && !suspended.contains(parts[4]))
              .put("shift", new JSONObject().put("remaining_seconds", remaining));
        }
        case "GET drivers/{}/offers" -> {
          JSONArray offers = new JSONArray();
          for (JSONObject ride : rides.values()) {
            if (!takenBy.containsKey(ride.getString("id"))) {
              offers.put(ride);
            }
          }
          answer.put("offers", offers);
        }
        case "POST /api/v1/driver-location" -> {
          JSONObject position = new JSONObject(body);
          positions.put(position.getString("driver_id"), position);
          answer.put("status", "ok");
        }
        case "POST rides/{}/accept" -> {
          String ride = parts[4];
          String driver = new JSONObject(body).getString("driver_id");
          boolean hasAccepted = false;
          boolean hasQueued = false;
          for (Map.Entry<String, String> taken : takenBy.entrySet()) {
            if (taken.getValue().equals(driver)) {
              hasQueued |= queued.contains(taken.getKey());
              hasAccepted |= !queued.contains(taken.getKey());
            }
          }
          if (!rides.containsKey(ride)) {
            code = 404;
            answer.put("detail", "Ride not found");
          } else if (takenBy.containsKey(ride)) {
            code = 409;
            answer.put("detail", "Ride is no longer available");
          } else if (hasQueued) {
            code = 409;
            answer.put("detail", "Driver has already queued a next ride");
          } else {
            takenBy.put(ride, driver);
            if (hasAccepted) {
              queued.add(ride);
            }
            answer.put("status", hasAccepted ? "queued" : "accepted");
          }
        }
        default -> {
          code = 404;
          answer.put("detail", "Not Found");
        }
      }
    } catch (JSONException e) {
      code = 400;
      answer = new JSONObject();
    }
    byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(code, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
