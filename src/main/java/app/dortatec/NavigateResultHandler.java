/*
 * Handles the response of a ride action sent by RideActionClick. Code 2 reads coordinates from the
 * response and starts navigation; every other code passes the response to CarUtils.handleResult
 * with the car session.
 */
package app.dortatec;

import android.content.Intent;
import android.net.Uri;

import androidx.car.app.r_2;
import androidx.car.app.u_2;

import util.CarUtils;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class NavigateResultHandler implements Function1 {
    public final int action;
    public final CarSession carSession;

    public NavigateResultHandler(CarSession carSession, int action) {
        this.action = action;
        this.carSession = carSession;
    }

    @Override
    public final Object invoke(Object resp) {
        switch (this.action) {
            case 0:
                CarUtils.handleResult(this.carSession, resp);
                return Unit.INSTANCE;
            case 1:
                CarUtils.handleResult(this.carSession, resp);
                return Unit.INSTANCE;
            case 2:
                // Starts navigation to the lat/lng found in the response
                Map map = resp instanceof Map ? (Map) resp : null;
                // Any Number subtype is accepted and widened to double; a missing, non-numeric or
                // non-Map response gives null for that coordinate.
                Object value = map != null ? map.get("lat") : null;
                Number number = value instanceof Number ? (Number) value : null;
                Double lat = number != null ? Double.valueOf(number.doubleValue()) : null;
                if (map != null) {
                    value = map.get("lng");
                } else {
                    value = null;
                }
                Number number2 = value instanceof Number ? (Number) value : null;
                Double lng = number2 != null ? Double.valueOf(number2.doubleValue()) : null;
                // If either coordinate is missing, only the error is shown and no intent is built.
                if (lat == null || lng == null) {
                    CarUtils.showError(this.carSession, "No address to navigate to");
                } else {
                    try {
                        r_2 carContext = this.carSession.a;
                        // The geo URI uses Double's string form, so lat 52.5 and lng 13.4 give
                        // geo:52.5,13.4.
                        Intent intent = new Intent("androidx.car.app.action.NAVIGATE", Uri.parse("geo:" + lat + "," + lng));
                        u_2 dispatcher = carContext.b;
                        androidx.car.app.b_2 command = new androidx.car.app.b_2(intent, 3);
                        androidx.car.app.utils.g_2.d("startCarApp", new androidx.car.app.g_2(dispatcher, "", "startCarApp", command));
                    } catch (Exception e) {
                        CarUtils.showError(this.carSession, "No navigation app available");
                    }
                }
                return Unit.INSTANCE;
            default:
                CarUtils.handleResult(this.carSession, resp);
                return Unit.INSTANCE;
        }
    }
}
