/*
 * On click, sends a fixed action name to ActionRegistry with no result callback.
 */
package app.dortatec;

import androidx.car.app.model.OnClickListener;

public final class ActionClickListener implements OnClickListener {
    @Override
    public final void onClick() {
        ActionRegistry.dispatch("", null);
    }
}
