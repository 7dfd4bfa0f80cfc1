package app.dortatec;

import androidx.car.app.model.OnClickListener;

import java.util.Map;

public final class ActionClickListener implements OnClickListener {
    @Override
    public final void onClick() {
        Map actions = ActionRegistry.actions;
        ActionRegistry.dispatch("", null);
    }
}
