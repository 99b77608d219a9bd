/*
 * Builds the help popup with language, look-and-feel and font-size submenus, and turns each pick
 * into a browser launch, a download window or a dialog. buildWidgets creates every popup with
 * blank labels, and refreshText fills them from the current resource bundle, so refreshText must
 * run after buildWidgets. Main-menu positions are menuBase plus a fixed offset, and
 * onItemSelected, refreshText and setItemChecked all use that same numbering. Each submenu gets
 * its own listener object built with this menu. applyLanguage, applyLookAndFeel and applyFontSize
 * turn a submenu index into a locale, a look-and-feel class or a font size.
 */
package net.ZaldeVel.menu;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.screen.Screen;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.app.SimulationControl;
import net.ZaldeVel.ui2.AboutDialog;
import net.ZaldeVel.ui2.StatsDialog;
import net.ZaldeVel.update.ActivationDialog;
import net.ZaldeVel.update.DownloadWindow;
import net.ZaldeVel.locale.Localization;
import net.ZaldeVel.nifty.FontManager;
import net.ZaldeVel.nifty.MenuListener;
import net.ZaldeVel.nifty.PopupManager;
import net.ZaldeVel.nifty.PopupMenu;
import utils.BrowserLaunch;

public final class HelpMenu extends BaseScreen implements MenuListener {
    private PopupMenu languageList;
    private PopupMenu lookAndFeelList;
    private PopupMenu fontSizeList;
    /**
     * Installed look-and-feels without the Motif ones, kept in the same order as the look-and-feel
     * popup items.
     */
    private UIManager.LookAndFeelInfo [] lookAndFeels;
    /**
     * Offset of the language entry in menuList; most main-menu entries sit at menuBase plus a
     * fixed offset, so with menuBase 2 the user manual at menuBase+4 is item 6.
     */
    private static int menuBase = 2;
    private LanguageListener languageListener;
    private LookAndFeelListener lookAndFeelListener;
    private FontSizeListener fontSizeListener;

    /**
     * Creates a new instance of HelpMenu
     */
    public HelpMenu(MainApplication app, GameContext context, Nifty nifty, Screen screen) {
        super(app, context, nifty, screen);
    }

    @Override
    public void refreshText() {
        // The bundle is fetched again on each call, so a locale switched through applyLanguage
        // shows up on the next refresh; the website and forum entries at offsets 6 to 8 keep
        // fixed, untranslated text.
        bundle = Localization.getInstance().getBundle();
        menuList.setItemText(0, bundle.getString("orderMenu"));
        menuList.setItemText(menuBase, bundle.getString("language"));
        menuList.setItemText(menuBase+1, bundle.getString("lookAndFeel"));
        menuList.setItemText(menuBase+2, bundle.getString("fontSize"));
        menuList.setItemText(menuBase+4, bundle.getString("userManual"));
        menuList.setItemText(menuBase+6, "HELI-X Homepage");
        menuList.setItemText(menuBase+7, "HELI-X Forum");
        menuList.setItemText(menuBase+8, "HELI-X on Facebook");
        menuList.setItemText(menuBase+10, bundle.getString("lookForNewHelicopters"));
        menuList.setItemText(menuBase+11, bundle.getString("lookForNewAirports"));
        menuList.setItemText(menuBase+12, bundle.getString("lookForNewScenes"));
        menuList.setItemText(menuBase+13, bundle.getString("lookForNewUtils"));
        menuList.setItemText(menuBase+14, bundle.getString("lookForNewFlights"));
        menuList.setItemText(menuBase+16, bundle.getString("activateFullVersion"));
        menuList.setItemText(menuBase+18, bundle.getString("news"));
        menuList.setItemText(menuBase+20, bundle.getString("about"));

        // Positions 0 to 10 must stay in the same order as the locale branches in applyLanguage,
        // e.g. item 1 is labelled German and sets de_DE.
        languageList.setItemText(0, bundle.getString("english"));
        languageList.setItemText(1, bundle.getString("german"));
        languageList.setItemText(2, bundle.getString("french"));
        languageList.setItemText(3, bundle.getString("norwegian"));
        languageList.setItemText(4, bundle.getString("czech"));
        languageList.setItemText(5, bundle.getString("polish"));
        languageList.setItemText(6, bundle.getString("italian"));
        languageList.setItemText(7, bundle.getString("japanese"));
        languageList.setItemText(8, bundle.getString("russian"));
        languageList.setItemText(9, bundle.getString("spanish"));
        languageList.setItemText(10, bundle.getString("dutch"));

        // Absolute items 12 to 15 are the first four download entries (menuBase+10 to +13); each
        // refresh disables them again, whatever setItemChecked set before.
        menuList.setItemEnabled(12, false);
        menuList.setItemEnabled(13, false);
        menuList.setItemEnabled(14, false);
        menuList.setItemEnabled(15, false);
    }

    @Override
    protected void buildWidgets() {
        lookAndFeelList = new PopupMenu(nifty, screen, false, this);
        // Look-and-feel names ending in "Motif" are left out of the popup and of the list that
        // applyLookAndFeel indexes with the popup's item index.
        lookAndFeels = java.util.Arrays.stream(UIManager.getInstalledLookAndFeels())
                .filter(info -> !info.getName().endsWith("Motif")).toArray(UIManager.LookAndFeelInfo[]::new);
        for (int i=0; i<lookAndFeels.length; i++) {
            if (!lookAndFeels[i].getName().endsWith("Motif"))
                lookAndFeelList.addItem(lookAndFeels[i].getName(), true, null);
        }

        languageList = new PopupMenu(nifty, screen, false, this);
        // Eleven blank entries, one per language, labelled later by refreshText.
        for (int i = 0; i < 11; i++) {
            languageList.addItem("", true, null);
        }

        fontSizeList = new PopupMenu(nifty, screen, false, this);
        // Item 0 is "L" and item 1 is "M"; applyFontSize passes this index unchanged to the font
        // manager.
        fontSizeList.addItem("L", true, null);
        fontSizeList.addItem("M", true, null);

        lookAndFeelListener = new LookAndFeelListener(this);
        lookAndFeelList.setListener(lookAndFeelListener);

        languageListener = new LanguageListener(this);
        languageList.setListener(languageListener);

        fontSizeListener = new FontSizeListener(this);
        fontSizeList.setListener(fontSizeListener);

        // Built last because its submenu entries need the three popups above. It holds 23 entries,
        // indices 0 to 22, and the separator rows are added disabled so they cannot be picked.
        menuList = new PopupMenu(nifty, screen, false, this);
        menuList.addItem("", true, null);
        menuList.addItem("-----------------", false, null);
        menuList.addItem("", true, languageList);
        menuList.addItem("", true, lookAndFeelList);
        menuList.addItem("", true, fontSizeList);
        menuList.addItem("-----------------", false, null);
        menuList.addItem("", true, null);
        menuList.addItem("-----------------", false, null);
        menuList.addItem("", true, null);
        menuList.addItem("", true, null);
        menuList.addItem("", true, null);
        menuList.addItem("-----------------", false, null);
        menuList.addItem("", true, null);
        menuList.addItem("", true, null);
        menuList.addItem("", true, null);
        menuList.addItem("", true, null);
        menuList.addItem("", true, null);
        menuList.addItem("-----------------", false, null);
        menuList.addItem("", true, null);
        menuList.addItem("-----------------", false, null);
        menuList.addItem("", true, null);
        menuList.addItem("-----------------", false, null);
        menuList.addItem("", true, null);
        menuList.setListener(this);
    }

    @Override
    public void onItemSelected(final int item) {

        // Most branches compare the offset from menuBase, e.g. absolute item 8 gives 8 - 2 = 6 and
        // opens the homepage.
        if ((item - menuBase) == 6) {
            BrowserLaunch.openURL("http://www.simulator.example");
            return;
        }

        if ((item - menuBase) == 7) {
            BrowserLaunch.openURL("http://forum.simulator-info.example");
            return;
        }

        if ((item - menuBase) == 8) {
            BrowserLaunch.openURL("http://www.facebook.com/simulatorpage");
            return;

        }

        // The order entry is absolute item 0, and the page suffix depends on whether the active
        // locale is German.
        if (item == 0 && menuBase == 2) {
            String url = "http://www.simulator.example/";
            if (Localization.getInstance().isGerman()) {
                url += "order.shtml";
            } else {
                url += "order_e.shtml";
            }
            BrowserLaunch.openURL(url);
            return;
        }

        // Offset 4 is the user manual; the German locale gets the German PDF and all other locales
        // get the English one.
        if ((item - menuBase) == 4) {
            String url = "http://www.simulator-info.example/help/";
            if (Localization.getInstance().isGerman()) {
                url += "BedienungsanleitungV5.pdf";
            } else {
                url += "UsersManualV5.pdf";
            }
            BrowserLaunch.openURL(url);
            return;
        }

        // Offsets 10 to 14 (items 12 to 16) each open a DownloadWindow of kind 0 to 4 with the
        // matching folder list, but only when no window of that kind is open; the window is
        // revealed later on the Swing event thread.
        if ((item - menuBase) == 10) {
            if (!DownloadWindow.isOpen(0)) {
                final DownloadWindow dlg= new DownloadWindow(null,
                        game, 0, app.getAircraftFolders(),
                        true, true);
                SwingUtilities.invokeLater(new RevealFrameTask(this, dlg));
            }
            return;
        }

        if ((item - menuBase) == 11) {
            if (!DownloadWindow.isOpen(1)) {
                final DownloadWindow dlg= new DownloadWindow(null,
                        game, 1, app.getPilotFolders(),
                        true, true);
                SwingUtilities.invokeLater(new RevealFrameTask(this, dlg));
            }
            return;
        }

        if ((item - menuBase) == 12) {
            if (!DownloadWindow.isOpen(2)) {
                final DownloadWindow dlg= new DownloadWindow(null,
                        game, 2, app.getSoundFolders(),
                        true, true);
                SwingUtilities.invokeLater(new RevealFrameTask(this, dlg));
            }
            return;
        }

        if ((item - menuBase) == 13) {
            if (!DownloadWindow.isOpen(3)) {
                final DownloadWindow dlg= new DownloadWindow(null,
                        game, 3, app.getMapFolders(),
                        true, true);
                SwingUtilities.invokeLater(new RevealWindowTask(this, dlg));
            }
            return;
        }

        if ((item - menuBase) == 14) {
            if (!DownloadWindow.isOpen(4)) {
                final DownloadWindow dlg= new DownloadWindow(null,
                        game, 4, app.getSkyboxFolders(),
                        true, true);
                SwingUtilities.invokeLater(new RevealFrameTask(this, dlg));
            }
            return;
        }

        // Offset 20 (item 22) is the about entry.
        if ((item - menuBase) == 20) {
            showAbout();
            return;
        }

        // Offset 18 (item 20), the news entry, pauses the simulation around a stats dialog; resume
        // runs as soon as setVisible returns.
        if ((item - menuBase) == 18) {
            SimulationControl.getInstance().pause();
            StatsDialog dlg = new StatsDialog(app, true);
            dlg.setVisible(true);
            SimulationControl.getInstance().resume();
            return;
        }


        // Offset 16 (item 18) shows the activation dialog, paused in the same way.
        if ((item - menuBase) == 16) {
            SimulationControl.getInstance().pause();
            ActivationDialog dlg = new ActivationDialog(null, game, "");
            dlg.setVisible(true);
            SimulationControl.getInstance().resume();
            return;
        }
    }

    @Override
    public final void onItemActivated(final int item) {

    }

    @Override
    public void onItemDeselected(int item) {

    }

    /**
     * Pauses the simulation and shows the about dialog with the game's info; unlike the other
     * dialogs, no resume follows here.
     */
    public void showAbout() {
            SimulationControl.getInstance().pause();
            AboutDialog dlg = new AboutDialog(null, game.getInfo());
            dlg.setVisible(true);
    }

    @Override
    public final int getPreferredWidth() {
        // Measures the localized labels and returns the widest one, at least 100, padded by 20
        // percent.
        bundle = Localization.getInstance().getBundle();
        String[] list = new String[] {
            bundle.getString("orderMenu"),
            bundle.getString("userManual"),
            bundle.getString("lookForNewHelicopters"),
            bundle.getString("lookForNewAirports"),
            bundle.getString("lookForNewScenes"),
            bundle.getString("lookForNewUtils"),
            bundle.getString("lookForNewFlights"),
            bundle.getString("activateFullVersion"),
            bundle.getString("about"),
            bundle.getString("news"),
            bundle.getString("language"),
            bundle.getString("lookAndFeel"),
            bundle.getString("english"),
            bundle.getString("german"),
            bundle.getString("french"),
            bundle.getString("norwegian"),
            bundle.getString("czech"),
            bundle.getString("polish"),
            bundle.getString("italian"),
            bundle.getString("japanese"),
            bundle.getString("russian"),
            bundle.getString("spanish")
        };
        float max = 100.0f;
        for (int i=0; i < list.length; i++) {
            float width = FontManager.getInstance().getTextWidth(list[i]);
            if (width > max) {
                max = width;
            }
        }
        // Example: a widest label of 150.4 gives ceil 151, times 1.2 is 181.2, truncated to 181.
        return (int)(Math.ceil(max) * 1.2f);
    }

    /**
     * Maps a download kind to its entry, e.g. item 2 gives 2 + 10 + 2 = 14, the third download
     * entry; checked disables the entry and unchecked enables it.
     */
    public void setItemChecked(int item, boolean checked) {
        menuList.setItemEnabled(menuBase+10+item, !checked);
    }

    /**
     * Index order matches the language popup; an index outside 0 to 10 leaves the locale
     * unchanged.
     */
    protected void applyLanguage(int index) {
        if (index == 1) {
            Localization.getInstance().setLocale("de", "DE");
        } else if (index == 0) {
            Localization.getInstance().setLocale("en", "US");
        } else if (index == 2) {
            Localization.getInstance().setLocale("fr", "FR");
        } else if (index == 3) {
            Localization.getInstance().setLocale("no", "NO");
        } else if (index == 4) {
            Localization.getInstance().setLocale("cs", "CZ");
        } else if (index == 5) {
            Localization.getInstance().setLocale("pl", "PL");
        } else if (index == 6) {
            Localization.getInstance().setLocale("it", "IT");
        } else if (index == 7) {
            Localization.getInstance().setLocale("ja", "JP");
        } else if (index == 8) {
            Localization.getInstance().setLocale("ru", "RU");
        } else if (index == 9) {
            Localization.getInstance().setLocale("es", "ES");
        } else if (index == 10) {
            Localization.getInstance().setLocale("nl", "NL");
        }
    }

    protected void applyLookAndFeel(int index) {
        // The index is a look-and-feel popup position, valid because the popup was filled from
        // this same filtered array.
        Localization.getInstance().setLookAndFeel(lookAndFeels[index].getClassName());
    }

    protected void applyFontSize(int index) {
        // Uses the bundle from the last refreshText or getPreferredWidth call for the notice text.
        FontManager.getInstance().setSelectedSize(index);
        PopupManager.getInstance().showNoticePopup(bundle.getString("restartRequired"));
    }
}
