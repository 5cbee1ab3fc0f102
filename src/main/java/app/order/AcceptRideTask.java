/*
 * Accepts a ride for the driver from a broadcast. run posts the driver's details from the Intent
 * extras to the server's accept endpoint for rideId, then turns the reply into a notification. A
 * 2xx reply or a rejection also brings MainActivity forward, while a thrown exception only
 * notifies. On every path the connection is dropped and the PendingResult is finished. run does
 * blocking network I/O, which Android refuses on the main thread.
 */
package app.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.failure.FailureHolder;

import compat.CompatUtils;

import notifications.NotificationHelper;

import resources.CloseUtils;

import text.UrlStrings;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import org.json.JSONObject;

import ru.callemex.driver_app.MainActivity;
import ru.callemex.driver_app.OrderActionReceiver;

public final class AcceptRideTask implements Runnable {
    public final Context context;
    public final Intent intent;
    public final BroadcastReceiver.PendingResult pendingResult;
    public final String rideId;

    public AcceptRideTask(Intent intent, String rideId, OrderActionReceiver orderActionReceiver, Context context, BroadcastReceiver.PendingResult pendingResult) {
        this.intent = intent;
        this.rideId = rideId;
        this.context = context;
        this.pendingResult = pendingResult;
    }

    @Override // java.lang.Runnable
    public final void run() {
        HttpURLConnection connection = null;
        try {
            // A missing apiHost, or a null from UrlStrings.trimEnd below, ends the task quietly
            // with no request and no notification. The finally block still finishes pendingResult.
            String apiHost = intent.getStringExtra("apiHost");
            if (apiHost == null) {
                return;
            }
            String baseUrl = UrlStrings.trimEnd(apiHost, '/');
            if (baseUrl == null) {
                return;
            }
            connection = (HttpURLConnection) new URL(baseUrl + "/api/v1/rides/" + rideId + "/accept").openConnection();
            connection.setRequestMethod("POST");
            // Both limits are 5000 ms. Exceeding either throws, which lands in the catch and shows
            // the no-connection notice.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Each missing extra becomes an empty string, except driverName, which falls back to
            // the Russian word for driver. The body therefore always carries all four keys.
            JSONObject json = new JSONObject();
            String driverId = intent.getStringExtra("driverId");
            json.put("driver_id", driverId == null ? "" : driverId);
            String driverName = intent.getStringExtra("driverName");
            json.put("driver_name", driverName == null ? "Водитель" : driverName);
            String driverPhone = intent.getStringExtra("driverPhone");
            json.put("driver_phone", driverPhone == null ? "" : driverPhone);
            String driverCar = intent.getStringExtra("driverCar");
            String payload = json.put("driver_car", driverCar != null ? driverCar : "").toString();
            // If the write fails, the stream is closed with the error attached and the error is
            // rethrown. Otherwise the stream is closed before the response code is read.
            OutputStream outputStream = connection.getOutputStream();
            try {
                outputStream.write(payload.getBytes(StandardCharsets.UTF_8));
            } catch (Throwable e) {
                CloseUtils.closeFinally(outputStream, e);
                throw e;
            }
            outputStream.close();
            int responseCode = connection.getResponseCode();
            // Non-2xx replies are read from the error stream, which can be null. In that case body
            // becomes empty and the detail checks below fall through to the generic text.
            InputStream inputStream = (200 <= responseCode && responseCode < 300) ? connection.getInputStream() : connection.getErrorStream();
            String body;
            if (inputStream == null) {
                body = null;
            } else {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8), 8192);
                try {
                    body = CompatUtils.readText(bufferedReader);
                } catch (Throwable e) {
                    CloseUtils.closeFinally(bufferedReader, e);
                    throw e;
                }
                bufferedReader.close();
            }
            if (body == null) {
                body = "";
            }
            if (200 <= responseCode && responseCode < 300) {
                // An unparsable body counts as an empty status.
                Object status;
                try {
                    status = new JSONObject(body).optString("status");
                } catch (Throwable e) {
                    status = new FailureHolder(e);
                }
                if (status instanceof FailureHolder) {
                    status = "";
                }
                String statusText = (String) status;
                // A status of queued means the ride is held as the driver's next order, so the
                // text says the route follows the current trip. Any other or missing status gives
                // the plain accepted text.
                NotificationHelper.show(context, Objects.equals(statusText, "queued") ? "Следующий заказ закреплён" : "Заказ принят", Objects.equals(statusText, "queued") ? "После завершения текущей поездки приложение построит маршрут к следующему пассажиру." : "Откройте приложение и направляйтесь к пассажиру.");
                // NEW_TASK is required to start an activity from a non-activity context. CLEAR_TOP
                // closes whatever sits above a running MainActivity.
                Intent openApp = new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(openApp);
                return;
            }
            // An unparsable body counts as an empty detail.
            Object detail;
            try {
                detail = new JSONObject(body).optString("detail");
            } catch (Throwable e) {
                detail = new FailureHolder(e);
            }
            if (detail instanceof FailureHolder) {
                detail = "";
            }
            String detailText = (String) detail;
            // Substrings are tested in a fixed order and the first hit wins. A detail of "ride no
            // longer available" yields the text that another driver got it; an empty detail yields
            // the generic unavailable text.
            NotificationHelper.show(context, "Заказ недоступен", (detailText.contains("closer available driver") || detailText.contains("no longer available")) ? "Заказ уже передан ближайшему доступному водителю." : detailText.contains("already queued") ? "У вас уже есть следующий заказ." : detailText.contains("near the end") ? "Заказ пока слишком далеко от окончания вашей поездки." : "Заказ больше недоступен.");
            Intent openApp = new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(openApp);
        } catch (Exception e) {
            // No answer from the server: the driver learns that the ride was not accepted.
            NotificationHelper.show(context, "Не удалось принять заказ", "Нет связи с сервером. Проверьте интернет и попробуйте снова.");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            pendingResult.finish();
        }
    }
}
