package net.ZaldeVel.hud;

import net.ZaldeVel.menu.ViewMenu;
import net.ZaldeVel.sky.Helicopter;

/**
 * The keyboard definitions (View menu "Show keyboard definitions"): the zoom keys and the keys
 * mapped to controller buttons, with what they do. Whether it was shown at the last quit is
 * restored by MainApplication.
 */
public final class HudKeyboardDisplay extends HudMeter<KeyDefinitionsPanel> {

    private static HudKeyboardDisplay instance;

    private HudKeyboardDisplay() {
        super(250000000L, null);
    }

    public static synchronized HudKeyboardDisplay getInstance() {
        if (instance == null) {
            instance = new HudKeyboardDisplay();
        }
        return instance;
    }

    @Override
    protected KeyDefinitionsPanel build() {
        return new KeyDefinitionsPanel(app, this);
    }

    @Override
    protected void refresh(KeyDefinitionsPanel element, Helicopter target) {
    }

    @Override
    protected void check(ViewMenu menu, boolean shown) {
        menu.setShowKeyboardDefinitions(shown);
    }
}
