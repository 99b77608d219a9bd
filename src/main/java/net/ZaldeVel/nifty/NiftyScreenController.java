/*
 * Singleton Nifty screen controller that routes UI events to game systems. It keeps popup menus by
 * id, using the key menu for the main popup, and forwards menu hover, click and close calls to
 * them. Annotated handlers send chat messages, disconnect, open the order page, close the demo
 * popup and pass on pilot list selections. Dialog button interactions go to PopupManager, and
 * resize handles grab and drop windows through DragManager. setSimulation and setNifty must be
 * called before the methods that use them.
 */
package net.ZaldeVel.nifty;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.NiftyEventSubscriber;
import de.lessvoid.nifty.controls.ButtonClickedEvent;
import de.lessvoid.nifty.controls.ListBoxSelectionChangedEvent;
import de.lessvoid.nifty.input.NiftyInputEvent;
import de.lessvoid.nifty.screen.Screen;
import de.lessvoid.nifty.screen.ScreenController;

import java.util.HashMap;

import net.ZaldeVel.hud.DragManager;
import net.ZaldeVel.locale.Localization;
import net.ZaldeVel.menu.MainMenu;
import net.ZaldeVel.session.MultiplayerSession;
import net.ZaldeVel.session.ChatManager;
import net.ZaldeVel.app.GameContext;

import utils.BrowserLaunch;

public class NiftyScreenController implements ScreenController, SizeListener {
    
    private Nifty nifty;
    
    /**
     * Popup menus keyed by their menu id; registering a menu with an id already present replaces
     * the earlier entry.
     */
    private HashMap menus;
    
    private static NiftyScreenController instance = null;
    
    /**
     * Holds 100 until the first size broadcast arrives; close uses it to place the main menu bar.
     */
    private int screenHeight = 100;

    private NiftyScreenController() {
        menus = new HashMap();
        // Registering in the constructor means the singleton receives size broadcasts from its
        // first getInstance call onward.
        ResizeBroadcaster.getInstance().addListener(this);

    }

    private GameContext simulation = null;
    
    /**
     * Must be set before mouseClicked, mouseReleased or close, which dereference it.
     */
    public void setSimulation(GameContext simulation) {
        this.simulation = simulation;
    }

    public void setNifty(Nifty nifty) {
        this.nifty = nifty;
    }
    
    public void setScreen(Screen screen) {
    }
    
    public void registerMenu(PopupMenu menu) {
        if (menus.entrySet().contains(menu) == false) {
            menus.put(menu.getMenuId(), menu);
        }
    }
    
    public void unregisterMenu(PopupMenu menu) {
        if (menus.containsKey(menu.getMenuId()) == true) {
            menus.remove(menu.getMenuId());
        }
    }
    
    public static NiftyScreenController getInstance() {
        if (instance == null) {
            instance = new NiftyScreenController();
        }
        return instance;
    }

    @Override
    public void bind(Nifty nifty, Screen screen) {
    }

    @Override
    public void onStartScreen() {
    }

    @Override
    public void onEndScreen() {
    }

    public void quit() {
        // Switches to the Nifty screen with id end; requires setNifty to have been called.
        nifty.gotoScreen("end");
    }

    public void mouseClicked() {
        // Forwards Nifty's mouse press to the simulation; mouseReleased mirrors it for the
        // release.
        simulation.pressMouse();
    }

    public void mouseReleased() {
        simulation.releaseMouse();
    }

    public void showMenu() {
        // Menu calls for an id that is not registered are ignored.
        if (menus.containsKey("menu") == true) {
            ((PopupMenu) menus.get("menu")).showPopup();
        }
    }
    
    public void mouseOverMenu(String menuName, String menuItem) {
        if (menus.containsKey(menuName) == true) {
            ((PopupMenu) menus.get(menuName)).selectItem(menuItem);
        }
    }

    public void menuClicked(String menuName, String menuItem) {
        if (menus.containsKey(menuName) == true) {
            ((PopupMenu) menus.get(menuName)).onItemClicked(menuItem);
        }
    }

    public void closeMenu() {
        if (menus.containsKey("menu") == true) {
            ((PopupMenu) menus.get("menu")).hidePopup();
        }
    }
    
    /**
     * Hides the "menu" popup once the cursor leaves a 20-pixel band ending at screenHeight minus
     * the main menu's y position. Example: height 600 and position 100 give the band 480..500.
     * Without a main menu the band is -20..0.
     */
    public void close(String name) {
        int menuBarY = 0;
        //  Process main menu popups
        MainMenu mainMenu = null;
        if ((mainMenu = simulation.getMainMenu()) != null) {
            menuBarY = screenHeight - simulation.getMainMenu().getPosY();
        }
        int mouseY = (int) simulation.getInputManager().getCursorPosition().getY();
        if (menus.containsKey("menu") == true) {
            if (mouseY < (menuBarY - 20) || mouseY > menuBarY) {
                ((PopupMenu) menus.get("menu")).hidePopup();
            }
        }
    }
    
    @NiftyEventSubscriber(id="chat_textfield1")
    public void onSubmit1(String id, NiftyInputEvent event) {
        // Only the submit-text input event sends the chat message; its name is compared without case.
        if (id.equals("chat_textfield1") && event.toString().equalsIgnoreCase("submittext")) {
            net.ZaldeVel.session.ChatManager.getInstance().sendMessage();
        }
    }
    
    @NiftyEventSubscriber(id="chat_textfield2")
    public void onSubmit2(String id, NiftyInputEvent event) {
        if (id.equals("chat_textfield2") && event.toString().equalsIgnoreCase("submittext")) {
            net.ZaldeVel.session.ChatManager.getInstance().sendMessage();
        }
    }
    
    @NiftyEventSubscriber(id="buttonD")
    public void onDisconnectClicked(final String id, final ButtonClickedEvent event) {
        net.ZaldeVel.session.MultiplayerSession.getInstance().disconnect("MP22");
    }
    
    /**
     * Both send buttons and both chat text fields end in the same ChatManager.sendMessage call.
     */
    @NiftyEventSubscriber(id="buttonS1")
    public void onSend1Clicked(final String id, final ButtonClickedEvent event) {
        net.ZaldeVel.session.ChatManager.getInstance().sendMessage();
    }
    
    @NiftyEventSubscriber(id="buttonS2")
    public void onSend2Clicked(final String id, final ButtonClickedEvent event) {
        net.ZaldeVel.session.ChatManager.getInstance().sendMessage();
    }
    
    @NiftyEventSubscriber(id="buttonOrder")
    public void onEvent3(final String id, final ButtonClickedEvent event) {
        // Opens the German order page in the browser when the locale reports German, and the
        // other-language page otherwise.
        if (Localization.getInstance().isGerman() == true) {
            BrowserLaunch.openURL("http://www.vendor.example/order.shtml");
        }
        else {
            BrowserLaunch.openURL("http://www.vendor.example/order_e.shtml");
        }
    }
    
    @NiftyEventSubscriber(id="buttonDemoOk")
    public void onEvent4(final String id, final ButtonClickedEvent event) {
        // OK on the demo popup ends in DemoPopup.close, which does nothing while that popup is
        // still busy.
        DemoPopup.getInstance().close();
    }
    
    @NiftyEventSubscriber(id="pilotsListBox")
    public void onListBoxSelectionChanged(final String id, final ListBoxSelectionChangedEvent<String> event) {
        MultiplayerSession.getInstance().onPilotSelectionChanged(event);
    }
    
    @NiftyEventSubscriber(id="chat_text")
    public void onChatTextClicked(final String id, final ButtonClickedEvent event) {
    }
    
    //  Popup window confirmation / update / dismissal callbacks
    public void buttonWarningUpdate() {
        PopupManager.getInstance().showTypedWindow();
    }
    
    /**
     * Matches the buttonWarningOk() interaction of the message dialogs' OK buttons; it confirms
     * before closing.
     */
    public void buttonWarningOk() {
        PopupManager.getInstance().confirmAndClose();
    }
    
    /**
     * Cancel closes the popup without confirming.
     */
    public void buttonWarningCancel() {
        PopupManager.getInstance().close();
    }
    
    public void buttonWarningOkMitCheckBox() {
        PopupManager.getInstance().confirmAndClose();
    }

    /**
     * Closing the window confirms it, the same as OK.
     */
    public void closeWindow() {
        PopupManager.getInstance().confirmAndClose();
    }
        
    public void onResizeChatClick() {
        // Grabs the chat window for dragging; the release handler drops whatever DragManager
        // holds.
        DragManager.getInstance().grab(ChatManager.getInstance().getChatWindow());
    }
    
    public void onResizeChatRelease() {
        DragManager dragManager = DragManager.getInstance();
        ChatManager.getInstance();
        dragManager.drop();
    }
    
    public void onResizePilotInfoClick() {
        // Same grab-and-drop pattern as the chat window, applied to the pilot info window.
        DragManager.getInstance().grab(MultiplayerSession.getInstance().getPilotInfoWindow());
    }
    
    public void onResizePilotInfoRelease() {
        DragManager dragManager = DragManager.getInstance();
        MultiplayerSession.getInstance();
        dragManager.drop();
    }

    @Override
    public void newSize(int screenWidth, int screenHeight, int width, int height) {
        // Only the screen height is kept; the width arguments are not used.
        this.screenHeight = screenHeight;
    }

}
