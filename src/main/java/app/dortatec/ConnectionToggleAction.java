package app.dortatec;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ConnectionToggleAction implements Function0 {
    public final int action;
    public final RideService rideService;

    public ConnectionToggleAction(RideService rideService, int i) {
        this.action = i;
        Map actions = ActionRegistry.actions;
        this.rideService = rideService;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0:
                Map actions = ActionRegistry.actions;
                RideService service = this.rideService;
                ActionRegistry.dispatch("goOffline", new ResultCallback(service, 0));
                return Unit.INSTANCE;
            default:
                Map actions2 = ActionRegistry.actions;
                RideService service2 = this.rideService;
                ActionRegistry.dispatch("goOnline", new ResultCallback(service2, 1));
                return Unit.INSTANCE;
        }
    }
}
