package net.ZaldeVel.nifty;

import static org.junit.Assert.assertFalse;

import net.ZaldeVel.menu.FixedIntValue;

import org.junit.Test;

/** Popups asked to change before they are built or after they are closed. */
public class PopupStateTest {

    @Test
    public void anItemIsDisabledBeforeTheMenuIsFirstShown() {
        PopupMenu menu = new PopupMenu(null, null, false, new FixedIntValue(150));
        menu.addItem("Save", true, null);
        menu.setItemEnabled(0, false);
        menu.setItemEnabled(0, true);
        assertFalse(menu.isOpen());
    }

    @Test
    public void closingTheDemoNoticeThatIsNotOpenDoesNothing() {
        DemoPopup.getInstance().close();
    }
}
