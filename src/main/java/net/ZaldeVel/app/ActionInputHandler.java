/*
 * Turns named key actions into camera and view changes. Zoom keys set zoom flags, arrow keys set
 * pan directions or nudge a drag camera, and any other action name fires a mapped button action
 * when released. Shift presses are tracked in instance state so that, with precision enabled, up
 * and down ask for a fast vertical pan instead of a normal one. Presses set a direction or flag
 * and the matching releases clear it back to zero or false. All input is dropped while a
 * multiplayer chat box holds focus.
 */
package net.ZaldeVel.app;

import com.jme3.input.controls.ActionListener;

import net.ZaldeVel.controls.ButtonMapping;
import net.ZaldeVel.config.SettingsStore;
import net.ZaldeVel.session.MultiplayerSession;
import net.ZaldeVel.session.ChatManager;
import net.ZaldeVel.terrain.MathUtil;

final class ActionInputHandler implements ActionListener {
    /**
     * True between a press and a release of either shift action. Together with
     * MathUtil.isPrecisionEnabled it switches up and down to fast panning and makes arrow releases
     * also clear the fast pan.
     */
    private boolean shiftDown;
    private GameContext game;

    ActionInputHandler(GameContext game) {
        this.game = game;
        this.shiftDown = false;
    }

    /**
     * The nested conditions peel off cases in this order: shift press, shift release, zoom, left
     * and right press, left and right release, up and down press, up and down release, then any
     * other release. An arrow release with shift held under precision breaks out of the labeled
     * block so the statement after it zeroes the fast pan; every other path returns first.
     */
    public final void onAction(String name, boolean pressed, float tpf) {
        resetFastPan: {
            // Checked before everything else, so typing in chat never moves the camera or changes
            // the shift state.
            if (MultiplayerSession.getInstance().isConnected()) {
                if (ChatManager.getInstance().isChatFocused()) {
                    return;
                }
            }

            // Every case except a shift press enters here; a shift press falls to the end of the
            // block and sets shiftDown.
            if (!name.equals("shiftl") && !name.equals("shiftr") || !pressed) {
                // Shift releases skip this branch and clear shiftDown below.
                if (!name.equals("shiftl") && !name.equals("shiftr") || pressed) {
                    if (name.equals("zoomin") && pressed) {
                        SettingsStore.getInstance().setZoomIn(true);
                        return;
                    }

                    if (name.equals("zoomout") && pressed) {
                        SettingsStore.getInstance().setZoomOut(true);
                        return;
                    }

                    if (name.equals("zoomin") && !pressed) {
                        SettingsStore.getInstance().setZoomIn(false);
                        return;
                    }

                    if (name.equals("zoomout") && !pressed) {
                        SettingsStore.getInstance().setZoomOut(false);
                        return;
                    }

                    if (name.equals("left") && pressed) {
                        // View mode 2 moves the drag camera directly instead of setting a pan
                        // direction. Left steps its second coordinate by +0.1 and right by -0.1,
                        // once per press, and nothing moves if cameraDrag is null.
                        if (this.game.viewMode != 2) {
                            SettingsStore.getInstance().setPanX(1);
                            return;
                        }

                        if (this.game.cameraDrag != null) {
                            this.game.cameraDrag.moveBy(0.0F, 0.1F);
                            GameContext.resetCameraFocus();
                        }

                        return;
                    }

                    if (name.equals("right") && pressed) {
                        if (this.game.viewMode != 2) {
                            SettingsStore.getInstance().setPanX(-1);
                            return;
                        }

                        if (this.game.cameraDrag != null) {
                            this.game.cameraDrag.moveBy(0.0F, -0.1F);
                            GameContext.resetCameraFocus();
                        }

                        return;
                    }

                    // Only a left or right release skips this branch, landing on setPanX(0) below.
                    if (!name.equals("left") && !name.equals("right") || pressed) {
                        if (!name.equals("up") && !name.equals("down") || pressed) {
                            if (name.equals("up") && pressed) {
                                // With shift held and precision on, up asks for fast pan 150 and
                                // down for -150, and the normal pan is not set in that case.
                                if (this.shiftDown && MathUtil.isPrecisionEnabled()) {
                                    SettingsStore.getInstance().setFastPanY(150);
                                } else {
                                    if (this.game.viewMode != 2) {
                                        SettingsStore.getInstance().setPanY(1);
                                        return;
                                    }

                                    if (this.game.cameraDrag != null) {
                                        // The drag camera moves by 0.03 on its first coordinate
                                        // per press, a smaller step than the 0.1 used for left and
                                        // right.
                                        this.game.cameraDrag.moveBy(0.03F, 0.0F);
                                        GameContext.resetCameraFocus();
                                    }

                                    return;
                                }

                                return;
                            }

                            if (name.equals("down") && pressed) {
                                if (this.shiftDown && MathUtil.isPrecisionEnabled()) {
                                    SettingsStore.getInstance().setFastPanY(-150);
                                } else {
                                    if (this.game.viewMode != 2) {
                                        SettingsStore.getInstance().setPanY(-1);
                                        return;
                                    }

                                    if (this.game.cameraDrag != null) {
                                        this.game.cameraDrag.moveBy(-0.03F, 0.0F);
                                        GameContext.resetCameraFocus();
                                    }

                                    return;
                                }

                                return;
                            }

                            // Other actions fire only on release. The mapped action is triggered
                            // with mode 1, which bypasses the ThrottledAction 500-unit throttle;
                            // unmapped names are ignored, and presses of them do nothing.
                            if (!pressed) {
                                ThrottledAction button;
                                if ((button = ButtonMapping.getInstance().find(name)) != null) {
                                    button.trigger(1);
                                }

                                return;
                            }
                        } else {
                            // Up or down released: vertical panning stops. Only with shift held
                            // and precision on does control fall through to clear the fast pan as
                            // well.
                            SettingsStore.getInstance().setPanY(0);
                            if (!this.shiftDown || !MathUtil.isPrecisionEnabled()) {
                                return;
                            }
                            break resetFastPan;
                        }

                        return;
                    }

                    SettingsStore.getInstance().setPanX(0);
                    if (!this.shiftDown || !MathUtil.isPrecisionEnabled()) {
                        return;
                    }
                    break resetFastPan;
                }

                this.shiftDown = false;
                return;
            }

    
            this.shiftDown = true;
            return;
        }

        // Reached only by breaking out of the labeled block after an arrow release with shift held
        // and precision on.
        SettingsStore.getInstance().setFastPanY(0);
    }
}
