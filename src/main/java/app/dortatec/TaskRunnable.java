package app.dortatec;

public final class TaskRunnable implements Runnable {
    public final int action;
    public final ScreenUpdater screenUpdater;

    public TaskRunnable(ScreenUpdater screenUpdater, int i) {
        this.action = i;
        this.screenUpdater = screenUpdater;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                ScreenUpdater updater = this.screenUpdater;
                updater.updateScreen();
                return;
            default:
                ScreenUpdater updater2 = this.screenUpdater;
                updater2.updateScreen();
                return;
        }
    }
}
