/*
 * Runnable that calls ScreenUpdater.updateScreen when run; both branches are the same, so the code
 * chosen by ScheduleTask does not change what happens.
 */
package app.dortatec;

public final class TaskRunnable implements Runnable {
    public final int action;
    public final ScreenUpdater screenUpdater;

    public TaskRunnable(ScreenUpdater screenUpdater, int action) {
        this.action = action;
        this.screenUpdater = screenUpdater;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                this.screenUpdater.updateScreen();
                return;
            default:
                this.screenUpdater.updateScreen();
                return;
        }
    }
}
