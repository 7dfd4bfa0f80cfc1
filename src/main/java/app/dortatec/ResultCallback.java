/*
 * Response callback that passes whatever the dispatched action returns to CarUtils.handleResult
 * together with its RideService. Both branches do the same thing, so the action code does not
 * change the result.
 */
package app.dortatec;

import util.CarUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ResultCallback implements Function1 {
    public final int action;
    public final RideService rideService;

    public ResultCallback(RideService rideService, int action) {
        this.action = action;
        this.rideService = rideService;
    }

    @Override
    public final Object invoke(Object resp) {
        switch (this.action) {
            case 0:
                CarUtils.handleResult(this.rideService, resp);
                return Unit.INSTANCE;
            default:
                CarUtils.handleResult(this.rideService, resp);
                return Unit.INSTANCE;
        }
    }
}
