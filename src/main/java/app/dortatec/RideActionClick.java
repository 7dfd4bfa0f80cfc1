/*
 * Zero-argument ride control action: codes 0 and 2 dispatch advanceRide, 1 dispatches acceptRide,
 * and any other code dispatches navigate. Each request is paired with a NavigateResultHandler on
 * the same CarSession; only navigate gets handler code 2, which starts navigation from the
 * returned coordinates, while the others forward the response to CarUtils.handleResult.
 */
package app.dortatec;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RideActionClick implements Function0 {
    public final int action;
    public final CarSession carSession;

    public RideActionClick(CarSession carSession, int action) {
        this.action = action;
        this.carSession = carSession;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0:
                ActionRegistry.dispatch("advanceRide", new NavigateResultHandler(this.carSession, 0));
                return Unit.INSTANCE;
            case 1:
                ActionRegistry.dispatch("acceptRide", new NavigateResultHandler(this.carSession, 3));
                return Unit.INSTANCE;
            case 2:
                ActionRegistry.dispatch("advanceRide", new NavigateResultHandler(this.carSession, 1));
                return Unit.INSTANCE;
            default:
                ActionRegistry.dispatch("navigate", new NavigateResultHandler(this.carSession, 2));
                return Unit.INSTANCE;
        }
    }
}
