/*
 * Passes the cursor position to DragManager on every analog event, whatever its name or value, and
 * clears the game's drag state when DragManager reports no drag.
 */
package net.ZaldeVel.app;

import com.jme3.input.controls.AnalogListener;

import net.ZaldeVel.hud.DragManager;

final class AnalogInputHandler implements AnalogListener {
    private GameContext game;

    AnalogInputHandler(GameContext game) {
        this.game = game;
    }

    public final void onAnalog(String name, float value, float tpf) {
        if (!DragManager.getInstance().drag(this.game.getInputManager().getCursorPosition().getX(), this.game.getInputManager().getCursorPosition().getY())) {
            this.game.resetDragState();
        }

    }
}
