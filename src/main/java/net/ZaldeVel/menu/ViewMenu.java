/*
 * Builds the View popup, turns its check items into camera, HUD and overlay changes, and keeps the
 * look-at submenu in step with the simulator mode. The constructor registers this menu with the
 * mode manager and with seven HUD singletons. buildWidgets creates the view and look-at submenus
 * and the main list with blank labels, which refreshText then fills from the current bundle. The
 * zoom entries act when selected; check items act through onItemActivated and onItemDeselected,
 * which both route to applyOption with true or false. The setShow methods only set the check mark
 * of one fixed item number.
 */
package net.ZaldeVel.menu;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.screen.Screen;

import net.ZaldeVel.app.CameraControl;
import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.hud.HudSideSlip;
import net.ZaldeVel.hud.HudKeyboardDisplay;
import net.ZaldeVel.hud.HudSlip;
import net.ZaldeVel.hud.HudStall;
import net.ZaldeVel.hud.HudStatus;
import net.ZaldeVel.hud.HudSticks;
import net.ZaldeVel.hud.HudWind;
import net.ZaldeVel.config.SettingsStore;
import net.ZaldeVel.input.KeyBindings;
import net.ZaldeVel.locale.Localizable;
import net.ZaldeVel.locale.Localization;
import net.ZaldeVel.mode.SimulatorMode;
import net.ZaldeVel.mode.ModeListener;
import net.ZaldeVel.mode.ModeManager;
import net.ZaldeVel.nifty.FontManager;
import net.ZaldeVel.nifty.MenuListener;
import net.ZaldeVel.nifty.PopupMenu;

/**
 * Menu for "View"
 */
public final class ViewMenu extends BaseScreen implements MenuListener, ModeListener, Localizable {
    /**
     * Item positions in menuList: 0-1 zoom, 3 freeze, 4 view submenu, 6-7 pointer and flightpath,
     * 9-13 HUD meters, 15-17 status line, key help and aerodynamics, 18 look-at submenu.
     * Separators fill the gaps. refreshText, applyOption and the setShow methods all address items
     * by these numbers.
     */
    private PopupMenu viewList;
    /**
     * Look-at submenu: item 0 is the user's own helicopter and item 1 the video helicopter.
     */
    private PopupMenu heliList;
    private ViewListener viewListener;
    private LookAtListener heliListener;

    /**
     * Creates a new instance of ViewMenu
     */
    public ViewMenu(MainApplication app, GameContext context, Nifty nifty, Screen screen) {
        super(app, context, nifty, screen);
        ModeManager.getInstance().addListener(this);
        HudSticks.getInstance().addListener(this);
        HudStatus.getInstance().addListener(this);
        HudWind.getInstance().addListener(this);
        HudStall.getInstance().addListener(this);
        HudSlip.getInstance().addListener(this);
        HudSideSlip.getInstance().addListener(this);
        HudKeyboardDisplay.getInstance().addListener(this);
    }

    @Override
    public void refreshText() {
        // Needs viewList and heliList from buildWidgets, and must assign the bundle before
        // updateZoomLabels reads it.
        bundle = Localization.getInstance().getBundle();
        viewList.setItemText(0, bundle.getString("centerView"));
        viewList.setItemText(1, bundle.getString("lowView"));
        viewList.setItemText(2, bundle.getString("lowerView"));
        heliList.setItemText(0, bundle.getString("yourHeli"));
        heliList.setItemText(1, bundle.getString("videoHeli"));
        updateZoomLabels();
        menuList.setItemText(3, bundle.getString("freezeView"));
        menuList.setItemText(4, bundle.getString("heliOnScreen"));
        menuList.setItemText(6, bundle.getString("showPointer"));
        menuList.setItemText(7, bundle.getString("showFlightpath"));
        menuList.setItemText(9, bundle.getString("showSticks"));
        menuList.setItemText(10, bundle.getString("showStallMeter"));
        menuList.setItemText(11, bundle.getString("showSlipMeter"));
        menuList.setItemText(12, bundle.getString("showSideMeter"));
        menuList.setItemText(13, bundle.getString("showWindMeter"));
        menuList.setItemText(15, bundle.getString("showStatusLine"));
        menuList.setItemText(16, bundle.getString("showKeyboardDefinitions"));
        menuList.setItemText(17, bundle.getString("showAerodynamics"));
        menuList.setItemText(18, bundle.getString("lookAt"));
    }

    @Override
    protected void buildWidgets() {
        viewList = new PopupMenu(nifty, screen, true, new FixedIntValue(150));
        viewList.addItem("", true, null);
        viewList.addItem("", true, null);
        viewList.addItem("", true, null);
        viewListener = new ViewListener(this);
        viewList.setListener(viewListener);
        heliListener = new LookAtListener(this);

        heliList = new PopupMenu(nifty, screen, true, new FixedIntValue(150));
        heliList.addItem("", true, null);
        // The video-helicopter entry starts disabled; onModeChanged enables it in VIDEO mode.
        heliList.addItem("", false, null);
        heliList.setListener(heliListener);
        // Items must be added in the order given by the layout in the class comment, because every
        // handler addresses them by position.
        menuList = new PopupMenu(nifty, screen, false, this);
        menuList.addItem("", true, null);
        menuList.addItem("", true, null);
        menuList.addItem("-----------------", false, null);
        menuList.addItem("", true, null, true, false);
        menuList.addItem("", true, viewList);
        menuList.addItem("-----------------", false, null);
        menuList.addItem("", true, null, true, false);
        menuList.addItem("", true, null, true, false);
        menuList.addItem("-----------------", false, null);
        menuList.addItem("", true, null, true, false);
        menuList.addItem("", true, null, true, false);
        menuList.addItem("", true, null, true, false);
        menuList.addItem("", true, null, true, false);
        menuList.addItem("", true, null, true, false);
        menuList.addItem("-----------------", false, null);
        menuList.addItem("", true, null, true, false);
        menuList.addItem("", true, null, true, false);
        menuList.addItem("", true, null, true, false);
        menuList.addItem("", true, heliList);
        menuList.setListener(this);
    }

    @Override
    public void onItemSelected(final int item) {
        // Each selection of item 0 or 1 zooms by one step of 1.0; all other items act only through
        // activation or deselection.
        if (item == 0) {
            SettingsStore.getInstance().zoomIn(1.0f);
        } else if (item == 1) {
            SettingsStore.getInstance().zoomOut(1.0f);
        }
    }

    private void applyOption(final int item, final boolean checked) {
        // This branch does not return, but no later test can match 3, so nothing else runs.
        if (item == 3) {
            if (checked) {
                CameraControl.getInstance().freeze(2);
            } else {
                CameraControl.getInstance().unfreeze();
            }
        }

        // Items 6 and 7 hand the checked state to MenuActions; the pointer and flightpath entries
        // do nothing else here.
        if (item == 6) {
            MenuActions.getInstance().setControllerService(checked);
            return;
        }

        if (item == 7) {
            MenuActions.getInstance().setFlag(checked);
            return;
        }

        if (item == 9) {
            if (checked) {
                HudSticks.getInstance().show();
            } else {
                HudSticks.getInstance().hide();
            }
            return;
        }

        if (item == 10) {
            if (checked) {
                HudStall.getInstance().show();
            } else {
                HudStall.getInstance().hide();
            }
            return;
        }

        if (item == 11) {
            if (checked) {
                HudSlip.getInstance().show();
            } else {
                HudSlip.getInstance().hide();
            }
            return;
        }

        if (item == 12) {
            if (checked) {
                HudSideSlip.getInstance().show();
            } else {
                HudSideSlip.getInstance().hide();
            }
            return;
        }

        if (item == 13) {
            if (checked) {
                HudWind.getInstance().show();
            } else {
                HudWind.getInstance().hide();
            }
            return;
        }

        // Item 16 shows or hides the keyboard-definitions display; item 15 just below is the
        // status line, so the tests do not follow menu order.
        if (item == 16) {
            if (checked) {
                HudKeyboardDisplay.getInstance().show();
            } else {
                HudKeyboardDisplay.getInstance().hide();
            }
            return;
        }

        if (item == 15) {
            if (checked) {
                HudStatus.getInstance().show();
            } else {
                HudStatus.getInstance().hide();
            }
            return;
        }

        // Item 17 switches the application's aerodynamics overlay; items with no branch, such as
        // the separators, are ignored.
        if (item == 17) {
             app.setOverlayVisible(checked);
        }
    }

    @Override
    public void onItemActivated(final int item) {
        applyOption(item, true);
    }

    @Override
    public void onItemDeselected(final int item) {
        applyOption(item, false);
    }

    @Override
    public void onModeChanged(final SimulatorMode mode) {
        // Item 0 stays enabled in every mode; item 1 is enabled only while the mode is VIDEO.
        if (mode==SimulatorMode.VIDEO) {
            heliList.setItemEnabled(0, true);
            heliList.setItemEnabled(1, true);
        } else {
            heliList.setItemEnabled(0, true);
            heliList.setItemEnabled(1, false);
        }
    }

    /**
     * Sets the check mark of item 9, the sticks display; the other setShow methods do the same for
     * their fixed items.
     */
    public void setShowSticks(boolean checked) {
        menuList.setItemChecked(9, checked);
    }

    public void setShowStallMeter(boolean checked) {
        menuList.setItemChecked(10, checked);
    }

    public void setShowSlipMeter(boolean checked) {
        menuList.setItemChecked(11, checked);
    }

    public void setShowSideMeter(boolean checked) {
        menuList.setItemChecked(12, checked);
    }

    public void setShowWindMeter(boolean checked) {
        menuList.setItemChecked(13, checked);
    }

    public void setShowAerodynamics(boolean checked) {
        menuList.setItemChecked(17, checked);
    }

    @Override
    public int getPreferredWidth() {
        // The labels are trimmed before measuring, and the zoom labels are measured without their
        // key suffix. The width is the widest label, at least 100, padded by 20 percent, e.g.
        // 210.3 gives ceil 211, times 1.2 is 253.2, returned as 253.
        bundle = Localization.getInstance().getBundle();
        String[] list = new String[] {
            bundle.getString("zoomIn").trim(),
            bundle.getString("zoomOut").trim(),
            bundle.getString("freezeView").trim(),
            bundle.getString("heliOnScreen").trim(),
            bundle.getString("showPointer").trim(),
            bundle.getString("showFlightpath").trim(),
            bundle.getString("showSticks").trim(),
            bundle.getString("showStallMeter").trim(),
            bundle.getString("showSlipMeter").trim(),
            bundle.getString("showSideMeter").trim(),
            bundle.getString("showWindMeter").trim(),
            bundle.getString("showStatusLine").trim(),
            bundle.getString("showKeyboardDefinitions").trim(),
            bundle.getString("showAerodynamics").trim(),
            bundle.getString("lookAt").trim()
        };
        float max = 100.0f;
        for (int i=0; i < list.length; i++) {
            float width = FontManager.getInstance().getTextWidth(list[i]);
            if (width > max) {
                max = width;
            }
        }
        return (int)(Math.ceil(max) * 1.2f);
    }

    public void updateZoomLabels() {
        // Adds the bound key's name in brackets, e.g. a label "Zoom in" with key name "Page Up"
        // shows "Zoom in [Page Up]"; the bundle must already be set by refreshText or
        // getPreferredWidth.
        menuList.setItemText(0, bundle.getString("zoomIn")+" ["+
                KeyBindings.getInstance().getKeyName(MainApplication.zoomInKey)+"]");
        menuList.setItemText(1, bundle.getString("zoomOut")+" ["+
                KeyBindings.getInstance().getKeyName(MainApplication.zoomOutKey)+"]");
    }

    public void selectView(int index) {
        // The index is a position in the view submenu: 0 centre, 1 low and 2 lower, going by
        // refreshText's labels.
        viewList.activateItem(index);
    }

    public void setShowStatusLine(boolean checked) {
        menuList.setItemChecked(15, checked);
    }

    public void setShowKeyboardDefinitions(boolean checked) {
        menuList.setItemChecked(16, checked);
    }

    public void setShowPointer(boolean checked) {
        menuList.setItemChecked(6, checked);
    }

    public void setShowFlightpath(boolean checked) {
        menuList.setItemChecked(7, checked);
    }
}
