package app.dortatec;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RideActionClick implements Function0 {
    public final int action;
    public final CarSession carSession;

    public RideActionClick(CarSession carSession, int i) {
        this.action = i;
        if (i != 3) {
            Map actions = ActionRegistry.actions;
        }
        this.carSession = carSession;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0:
                Map actions = ActionRegistry.actions;
                CarSession session = this.carSession;
                ActionRegistry.dispatch("advanceRide", new NavigateResultHandler(session, 0));
                return Unit.INSTANCE;
            case 1:
                Map actions2 = ActionRegistry.actions;
                CarSession session2 = this.carSession;
                ActionRegistry.dispatch("acceptRide", new NavigateResultHandler(session2, 3));
                return Unit.INSTANCE;
            case 2:
                Map actions3 = ActionRegistry.actions;
                CarSession session3 = this.carSession;
                ActionRegistry.dispatch("advanceRide", new NavigateResultHandler(session3, 1));
                return Unit.INSTANCE;
            default:
                CarSession session4 = this.carSession;
                Map actions4 = ActionRegistry.actions;
                ActionRegistry.dispatch("navigate", new NavigateResultHandler(session4, 2));
                return Unit.INSTANCE;
        }
    }
}
