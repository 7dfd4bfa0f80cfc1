/*
 * Zero-argument callback that asks ActionRegistry for goOffline when its code is 0 and goOnline
 * for any other code. Each request carries a ResultCallback bound to the same RideService, so the
 * response ends up in CarUtils.handleResult.
 */
package app.dortatec;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ConnectionToggleAction implements Function0 {
    public final int action;
    public final RideService rideService;

    public ConnectionToggleAction(RideService rideService, int action) {
        this.action = action;
        this.rideService = rideService;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0:
                ActionRegistry.dispatch("goOffline", new ResultCallback(this.rideService, 0));
                return Unit.INSTANCE;
            default:
                ActionRegistry.dispatch("goOnline", new ResultCallback(this.rideService, 1));
                return Unit.INSTANCE;
        }
    }
}
