package app.dortatec;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ScheduleTask implements Function0 {
    public final int action;
    public final ScreenUpdater screenUpdater;

    public ScheduleTask(ScreenUpdater screenUpdater, int i) {
        this.action = i;
        this.screenUpdater = screenUpdater;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0:
                ScreenUpdater updater = this.screenUpdater;
                updater.handler.post(new TaskRunnable(updater, 1));
                return Unit.INSTANCE;
            default:
                ScreenUpdater updater2 = this.screenUpdater;
                updater2.handler.post(new TaskRunnable(updater2, 0));
                return Unit.INSTANCE;
        }
    }
}
