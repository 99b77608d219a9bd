package net.ZaldeVel.menu;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.screen.Screen;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.nifty.MenuListener;
import net.ZaldeVel.nifty.PopupMenu;
import net.ZaldeVel.options.OptionList;

/**
 * Submenu with the options of one entry of an option list, the chosen one checked. Choosing an
 * option tells the value listener the entry's index and the option's index.
 */
public final class OptionSubMenu extends BaseScreen implements MenuListener {

    private ValueListener listener;

    private int option;

    public OptionSubMenu(MainApplication app, GameContext context, Nifty nifty, Screen screen) {
        super(app, context, nifty, screen);
    }

    /** The listener is told the choices made for the given entry. */
    public void setValueListener(ValueListener listener, int option) {
        this.listener = listener;
        this.option = option;
    }

    /** Lists the options of the group the entry takes its options from. */
    public void setOptions(OptionList model) {
        int group = model.getGroup(option);
        for (int i = 0; i < model.getOptionCount(group); i++) {
            menuList.addItem(model.getOptionLabel(group, i), true, null);
        }
    }

    @Override
    protected void buildWidgets() {
        menuList = new PopupMenu(nifty, screen, true, this);
        menuList.setListener(this);
    }

    @Override
    public void refreshText() {

    }

    @Override
    public void onItemSelected(int index) {

    }

    @Override
    public void onItemActivated(int index) {
        listener.onValueChanged(option, index);
    }

    @Override
    public void onItemDeselected(int index) {

    }

    @Override
    public int getPreferredWidth() {
        return 120;
    }
}
