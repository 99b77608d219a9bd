package net.ZaldeVel.menu;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.screen.Screen;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.nifty.PopupMenu;
import net.ZaldeVel.options.OptionList;

/**
 * Menu with one option submenu per model entry. A chosen value becomes that entry's selection in
 * the model, which applies it at once.
 */
public final class ItemListMenu extends BaseScreen implements ValueListener {
        private OptionSubMenu[] items;
        private OptionList model;

     /** Creates a new instance of ItemListMenu */
    public ItemListMenu(OptionList model, MainApplication app, GameContext context,
                        Nifty nifty, Screen screen) {
        super(app, context, nifty, screen);
        this.model = model;
        menuList = new PopupMenu(this.nifty, this.screen, false, this);
        // Without a model the menu stays empty and items stays null.
        if (model!=null) {
            items = new OptionSubMenu[model.getSlotCount()];
            for (int i = 0; i < model.getSlotCount(); i++) {
                items[i] =
                    new OptionSubMenu(this.app, this.game, this.nifty, this.screen);
                items[i].setValueListener(this, i);
                items[i].setOptions(model);
                menuList.addItem(model.getLabel(i), true, items[i].getMenuList());
            }
        }
     }

    @Override
    public void refreshText() {

    }

    @Override
    protected void buildWidgets() {

    }

    @Override
    public void onValueChanged(int option, int value) {
        model.setSelection(option, value, true);
    }

    public void setItemValue(int item, int value) {
        // Indices past the last submenu, and any index without a model, are ignored. The value
        // selects the entry within that submenu.
        if (items != null && items.length > item) {
            items[item].getMenuList().activateItem(value);
        }
    }

    @Override
    public int getPreferredWidth() {
        return 120;
    }
}
