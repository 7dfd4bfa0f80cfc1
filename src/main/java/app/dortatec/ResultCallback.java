package app.dortatec;

import util.CarUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ResultCallback implements Function1 {
    public final int action;
    public final RideService rideService;

    public ResultCallback(RideService rideService, int i) {
        this.action = i;
        this.rideService = rideService;
    }

    @Override
    public final Object invoke(Object resp) {
        switch (this.action) {
            case 0:
                RideService service = this.rideService;
                CarUtils.handleResult(service, resp);
                return Unit.INSTANCE;
            default:
                RideService service2 = this.rideService;
                CarUtils.handleResult(service2, resp);
                return Unit.INSTANCE;
        }
    }
}
