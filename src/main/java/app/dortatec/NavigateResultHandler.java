package app.dortatec;

import android.content.Intent;
import android.net.Uri;

import androidx.car.app.r_2;
import androidx.car.app.u_2;
import androidx.car.app.x_2;

import util.CarUtils;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class NavigateResultHandler implements Function1 {
    public final int action;
    public final CarSession carSession;

    public NavigateResultHandler(CarSession carSession, int i) {
        this.action = i;
        this.carSession = carSession;
    }

    @Override
    public final Object invoke(Object resp) {
        switch (this.action) {
            case 0:
                CarSession session = this.carSession;
                CarUtils.handleResult(session, resp);
                return Unit.INSTANCE;
            case 1:
                CarSession session2 = this.carSession;
                CarUtils.handleResult(session2, resp);
                return Unit.INSTANCE;
            case 2:
                // Starts navigation to the lat/lng found in the response
                Map map = resp instanceof Map ? (Map) resp : null;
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
                x_2 carContext = carSession;
                if (lat == null || lng == null) {
                    CarUtils.showError(carContext, "No address to navigate to");
                } else {
                    try {
                        r_2 carAppManager = carContext.a;
                        Intent intent = new Intent("androidx.car.app.action.NAVIGATE", Uri.parse("geo:" + lat + "," + lng));
                        carAppManager.getClass();
                        u_2 dispatcher = carAppManager.b;
                        androidx.car.app.b_2 command = new androidx.car.app.b_2(intent, 3);
                        dispatcher.getClass();
                        androidx.car.app.utils.g_2.d("startCarApp", new androidx.car.app.g_2(dispatcher, "", "startCarApp", command));
                    } catch (Exception e) {
                        CarUtils.showError(carContext, "No navigation app available");
                    }
                }
                return Unit.INSTANCE;
            default:
                CarSession session4 = this.carSession;
                CarUtils.handleResult(session4, resp);
                return Unit.INSTANCE;
        }
    }
}
