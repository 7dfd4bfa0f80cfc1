/*
 * Zero-argument callback that posts a TaskRunnable to the ScreenUpdater's handler instead of
 * refreshing directly, so updateScreen runs later on that handler's thread. Code 0 posts runnable
 * code 1 and other codes post 0.
 */
package app.dortatec;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ScheduleTask implements Function0 {
    public final int action;
    public final ScreenUpdater screenUpdater;

    public ScheduleTask(ScreenUpdater screenUpdater, int action) {
        this.action = action;
        this.screenUpdater = screenUpdater;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0:
                this.screenUpdater.handler.post(new TaskRunnable(this.screenUpdater, 1));
                return Unit.INSTANCE;
            default:
                this.screenUpdater.handler.post(new TaskRunnable(this.screenUpdater, 0));
                return Unit.INSTANCE;
        }
    }
}
