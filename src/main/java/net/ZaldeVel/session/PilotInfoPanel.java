/*
 * Builds and drives a draggable Nifty window that lists the pilots of the multiplayer session,
 * with a bottom toolbar holding a checkbox with a label, a disconnect or stop-server button and a
 * resize handle. rebuildList fills the list box from MultiplayerSession's player slots, with row 0
 * for the local player, and records which row belongs to which player id in indexToPilotId.
 * onSelectionChanged uses that map to retarget the TargetManager and to toggle a pilot's
 * spectating or active flag by where on the row the click landed. onTargetChanged, received
 * because the constructor registers with TargetManager, maps a helicopter back to its row and
 * highlights it.
 */
package net.ZaldeVel.session;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.controls.ListBox;
import de.lessvoid.nifty.controls.ListBoxSelectionChangedEvent;
import de.lessvoid.nifty.controls.button.builder.ButtonBuilder;
import de.lessvoid.nifty.controls.checkbox.builder.CheckboxBuilder;
import de.lessvoid.nifty.controls.dynamic.PanelCreator;
import de.lessvoid.nifty.controls.dynamic.TextCreator;
import de.lessvoid.nifty.controls.listbox.builder.ListBoxBuilder;
import de.lessvoid.nifty.controls.scrollpanel.builder.ScrollPanelBuilder;
import de.lessvoid.nifty.controls.window.builder.WindowBuilder;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.screen.Screen;
import de.lessvoid.nifty.tools.SizeValue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PilotInfoPanel extends net.ZaldeVel.nifty.AbstractWidget implements net.ZaldeVel.app.TargetListener
{
    Screen screen;

    private Nifty nifty;

    /**
     * reference to main game context
     */
    private net.ZaldeVel.app.GameContext gameContext;

    /**
     * Scroll panel element
     */
    private Element infoScrollPanel;
    /**
     * Scrollpanel content element
     */
    private Element scrollChildRoot;
    /**
     * ListBox Panel Element
     */
    private Element listPanel;
    /**
     * ListBox Widget
     */
    private ListBox pilotListBox;

    /**
     * key = List index, value = Player Id
     */
    private HashMap indexToPilotId;
    /**
     * currently selected List index
     */
    private int selectedIndex = -1;


    /**
     * Controller for the widget
     * @param id 
     * @param gameContext - reference to main game context
     * @param windowX - x position of the window
     * @param windowY - y position of the window
     * @param parentWidth 
     * @param parentHeight 
     */
    public PilotInfoPanel(final String id, final net.ZaldeVel.app.GameContext gameContext, int windowX, int windowY, int parentWidth, int parentHeight)
    {
        super(parentWidth, parentHeight, 200, 600, 80, 300);

        this.gameContext = gameContext;
        this.screen = gameContext.getScreen();
        this.nifty = gameContext.getNifty();

        // Raw map whose keys are Integer row indices and whose values are Short player ids, as put
        // in rebuildList; lookups with an int index autobox to Integer and so match those keys.
        this.indexToPilotId = new HashMap();

        // subscribe to be notified of the Target change (for automatic highlighting)
        net.ZaldeVel.app.TargetManager.getInstance().addListener(this);

        // The window and all of its children are built only when the superclass has not already
        // supplied an element.
        if (super.element == null)
        {
            final String windowTitle = net.ZaldeVel.locale.Localization.getInstance().getBundle().getString("pilotsInformation");
            WindowBuilder windowBuilder = new WindowBuilder("info_drag", windowTitle);
            windowBuilder.set("revert", "false");
            windowBuilder.set("drop", "false");
            windowBuilder.height(super.height + "px");
            windowBuilder.width (super.width + "px");
            windowBuilder.x( windowX + "px");
            windowBuilder.y( windowY + "px");
            windowBuilder.set("wrap", "true");
            windowBuilder.set("hideOnClose", "true");
            windowBuilder.childLayoutVertical();
            windowBuilder.focusable(false);
            // The window hangs under the game's root element, and every part built below is placed
            // inside it or inside its descendants.
            super.element = windowBuilder.build(nifty, screen, this.gameContext.getRootElement());

            // The id and the height both follow the widget height; a height of 600 gives id
            // "info_600" and a 560px panel, leaving 40px for the toolbar and window frame.
            // onResize applies the same height formula again.
            ScrollPanelBuilder scrollPanelBuilder = new ScrollPanelBuilder("info_" + super.height);
            scrollPanelBuilder.width("100%");
            scrollPanelBuilder.height((super.height - 40) + "px");
            scrollPanelBuilder.childLayoutCenter();
            scrollPanelBuilder.childClip(true);
            scrollPanelBuilder.set("horizontal", "false");
            scrollPanelBuilder.font(net.ZaldeVel.nifty.FontManager.getInstance().getFontName());
            scrollPanelBuilder.focusable(false);
            scrollPanelBuilder.style("base-font");
            scrollPanelBuilder.set("vertical", "true");
            scrollPanelBuilder.set("stepSizeY", "18");

            this.infoScrollPanel = scrollPanelBuilder.build(this.nifty, this.screen, super.element);
            this.infoScrollPanel.layoutElements();

            // this is the content element of the ScrollPanel
            this.scrollChildRoot = this.infoScrollPanel.findElementById("#nifty-scrollpanel-child-root");

            // ListBox Container Panel
            PanelCreator panelC = new PanelCreator();
            panelC.setWidth       ("100%");
            panelC.setHeight      ("450px");
            panelC.setStyle       ("helix-panel");
            panelC.setChildLayout ("center");
            panelC.setX ("0px");
            panelC.setY ("0px");
            panelC.setChildClip ("true");
            panelC.setFocusable("false");
            this.listPanel = panelC.create(this.nifty, this.screen, this.scrollChildRoot);
            // ListBox
            ListBoxBuilder listboxBuilder = new ListBoxBuilder("pilotsListBox");
            listboxBuilder.displayItems(20);
            listboxBuilder.selectionModeSingle();
            listboxBuilder.hideVerticalScrollbar();
            listboxBuilder.hideHorizontalScrollbar();
            listboxBuilder.width("100%");
            listboxBuilder.height("100%");
            listboxBuilder.style("helix-panel");
            listboxBuilder.childLayoutHorizontal();
            listboxBuilder.focusable(false);
            listboxBuilder.build(this.nifty, this.screen, this.listPanel);

            // The builder does not hand back the control, so it is looked up on the screen by the
            // same id it was built with.
            this.pilotListBox = this.screen.findNiftyControl("pilotsListBox", ListBox.class);

            PanelCreator panelCreator = new PanelCreator();
            panelCreator.setWidth  	("100%");
            panelCreator.setHeight  ("20px");
            panelCreator.setChildLayout("horizontal");
            panelCreator.setFocusable("false");
            panelCreator.setStyle  	("helix-panel");
            // The toolbar is added to the window after the scroll panel, so the window's vertical
            // layout puts it underneath; its three children take 50%, 40% and 10% of its width.
            Element bottomToolbarPanel = panelCreator.create(this.nifty, this.screen, super.element);

            panelCreator = new PanelCreator();
            panelCreator.setWidth  	("50%");
            panelCreator.setHeight  ("100%");
            panelCreator.setChildLayout("horizontal");
            panelCreator.setFocusable("false");
            Element checkboxPanel = panelCreator.create(this.nifty, this.screen, bottomToolbarPanel);

            panelCreator = new PanelCreator();
            panelCreator.setWidth  	("40%");
            panelCreator.setHeight  ("100%");
            panelCreator.setChildLayout("horizontal");
            panelCreator.setFocusable("false");
            Element buttonPanel = panelCreator.create(this.nifty, this.screen, bottomToolbarPanel);

            panelCreator = new PanelCreator("resizePanel");
            panelCreator.setWidth  	("10%");
            panelCreator.setHeight  ("100%");
            panelCreator.setChildLayout("horizontal");
            panelCreator.setFocusable("false");
            panelCreator.setVisibleToMouse("true");
            panelCreator.setInteractOnClick("onResizePilotInfoClick()");
            panelCreator.setInteractOnRelease("onResizePilotInfoRelease()");
            panelCreator.create(this.nifty, this.screen, bottomToolbarPanel);

            ButtonBuilder buttonBuilder;

            // The button id is "buttonD" in both cases; only its label differs, depending on
            // whether this process is running the server.
            if (MultiplayerSession.getInstance().isServerRunning())
            {
                buttonBuilder = new ButtonBuilder("buttonD", net.ZaldeVel.locale.Localization.getInstance().getBundle().getString("stopServer"));
            }
            else
            {
                buttonBuilder = new ButtonBuilder("buttonD", net.ZaldeVel.locale.Localization.getInstance().getBundle().getString("buttonDisconnect"));
            }
            buttonBuilder.width("100%");
            buttonBuilder.height("100%");
            buttonBuilder.focusable(false);
            buttonBuilder.build(nifty, this.screen, buttonPanel);

            this.nifty.gotoScreen("id_screen");

            CheckboxBuilder checkboxBuilder;

            checkboxBuilder = new CheckboxBuilder("info_checkbox");
            checkboxBuilder.height("80%");
            checkboxBuilder.font(net.ZaldeVel.nifty.FontManager.getInstance().getFontName());
            checkboxBuilder.focusable(false);
            checkboxBuilder.valignBottom();
            checkboxBuilder.build(nifty, this.screen, checkboxPanel);

            TextCreator textBuilder = new TextCreator("info_cbt");
            textBuilder.setWidth("80%");
            textBuilder.setHeight("100%");
            textBuilder.setFocusable("false");
            textBuilder.setStyle("helix-menu-text");
            textBuilder.setText(net.ZaldeVel.locale.Localization.getInstance().getBundle().getString("showOnChanges"));
            textBuilder.setTextHAlign("left");
            textBuilder.create(this.nifty, this.screen, checkboxPanel);
        }
    }


    /**
     * Occurs when a user changes the Selection.
     * @param event the new selection is available via the ListBoxSelectionChangedEvent.getSelectionIndices() method.
     */
    @SuppressWarnings("unchecked")
    public final void onSelectionChanged(ListBoxSelectionChangedEvent event)
    {
        final List selectedListIndices = event.getSelectionIndices();
        short clickedPilot = -1;
        // An empty selection changes nothing.
        if (selectedListIndices.size() > 0)
        {
            int newIndex = ((Integer) selectedListIndices.get(0)).intValue();

            // The target changes only when the row differs from the one stored before, so clicking
            // the same row again skips retargeting but still reaches the flag toggling below.
            if (newIndex != this.selectedIndex)
            {
                this.selectedIndex = newIndex;
                
                // select Helicopter
                if (newIndex == 0)
                {                    
                    // select my own Helicopter
                    net.ZaldeVel.app.TargetManager.getInstance().refresh();
                }
                else
                {
                    // A row absent from the map leaves the target unchanged.
                    if (this.indexToPilotId.containsKey(newIndex))
                    {
                        clickedPilot = ((Short) this.indexToPilotId.get(newIndex)).shortValue();
                        net.ZaldeVel.app.TargetManager.getInstance().selectById(clickedPilot);
                    }
                }
            }

            // where did we click? (On the Spectate square or Active/Inactive)
            final float regionClicked;
            // The id is looked up again here because a repeated click on the same row skipped the
            // lookup above; row 0 is never in the map, so the local player's row never toggles
            // flags.
            if (this.indexToPilotId.containsKey(newIndex))
                clickedPilot = ((Short) this.indexToPilotId.get(newIndex)).shortValue();
            // This is the cursor's horizontal offset from the window's left edge; e.g. a window at
            // x=100 with the cursor at 105 gives 5, which is region 1 (spectating), 115 gives
            // region 2 (active), and 125 gives region 0, where nothing is toggled.
            regionClicked = (this.gameContext.getInputManager().getCursorPosition().getX() - this.element.getX());
            if (clickedPilot >= 0)
            {
                int regionNumber = 0;
                if ((regionClicked >= 0) && (regionClicked <= 10))
                    regionNumber = 1;
                else
                if ((regionClicked > 10) && (regionClicked <= 20))
                    regionNumber = 2;
                if (regionNumber > 0)
                {
                    // toggle the clicked flag for the pilot
                    PlayerSlot clickedSlot = MultiplayerSession.getInstance().getPlayerSlots().get(clickedPilot);
                    if (clickedSlot == null)
                        return;

                    if (regionNumber == 1)
                    {
                        if (clickedSlot != null)
                            clickedSlot.spectating = !clickedSlot.spectating;
                    }
                    if (regionNumber == 2)
                    {
                        if (clickedSlot != null)
                            clickedSlot.active = !clickedSlot.active;
                    }
                    // The flags are stored under the player name, not the id.
                    String clickedName = clickedSlot.player.getPlayerName();
                    // store the flags for this pilot by name
                    if (MultiplayerSession.getInstance().stateFlags.containsKey(clickedName))
                    {
                        MultiplayerSession.getInstance().stateFlags.get(clickedName).active = clickedSlot.active;
                        MultiplayerSession.getInstance().stateFlags.get(clickedName).spectating = clickedSlot.spectating;
                    }
                    else
                    {
                        StateFlags flags = new StateFlags();
                        flags.active = clickedSlot.active;
                        flags.spectating = clickedSlot.spectating;

                        MultiplayerSession.getInstance().stateFlags.put(clickedName, flags);
                    }

                    // Only a spectating toggle notifies the session; an active toggle is stored
                    // locally and nothing more.
                    if (regionNumber == 1)
                    {
                        short clientId = clickedSlot.player.getPlayerId();

                        MultiplayerSession.getInstance().notifySpectating(clientId);
                    }

                    // The rebuild is needed so that the row prefixes show the flags as they now
                    // stand.
                    this.rebuildList();
                }
            }
        }
    }


    /**
     * update ListBox with player structures
     */
    public final void rebuildList()
    {
        final PlayerInfo localPlayer = MultiplayerSession.getInstance().getLocalPlayer();
        HashMap players = MultiplayerSession.getInstance().getPlayerSlots();

        // The list and the map are cleared together so that row indices and map keys stay aligned.
        this.pilotListBox.clear();
        this.indexToPilotId.clear();

        // Row 0 is always the local player, marked with a "__ " prefix and never put into the map.
        if (localPlayer.getDisplayName() == null)
            this.pilotListBox.addItem("__ " + localPlayer.getPlayerName());
        else
            this.pilotListBox.addItem("__ " + localPlayer.getPlayerName() + " (" + localPlayer.getDisplayName() + ")");

        int index = 1; // 0 is reserved for myself
        // Rows follow the HashMap's iteration order, not the order of the player ids.
        for (Map.Entry<Short, PlayerSlot> entry : (Set<Map.Entry<Short, PlayerSlot>>) players.entrySet())
        {
            PlayerSlot slot = entry.getValue();
            final PlayerInfo pilot = slot.player;

            String playerName = pilot.getPlayerName();
            // Players with an empty name get no row and use up no index, so the rows stay
            // contiguous with the map keys.
            if (playerName.length() > 0)
            {
                if (pilot.getDisplayName() == null)
                {
                    // The prefix is "H" or "_" for spectating, then "C " or "_ " for active; e.g.
                    // spectating with active off and name "Ace" gives "H_ Ace".
                    String listItem = "";
                    
                    if (slot.spectating)
                    	listItem += "H";
                    else
                    	listItem += "_";
                    
                    if (slot.active)
                    	listItem += "C ";
                    else
                    	listItem += "_ ";
                    
                	listItem += pilot.getPlayerName();

                    this.pilotListBox.addItem(listItem);
                }
                else
                {
                    // E.g. display name "Bob", ready set, active set, spectating off and name
                    // "Ace" gives "_C Ace (Bob - not available)".
                    String listItem = pilot.getDisplayName();
                    if (slot.ready)
                        listItem += " - not available";
                    String listText = "";
                    if (slot.spectating)
                    	listText += "H";
                    else
                    	listText += "_";
                    if (slot.active)
                    	listText += "C ";
                    else
                    	listText += "_ ";
                    this.pilotListBox.addItem(listText + pilot.getPlayerName() + " (" + listItem + ")");
                }

                this.indexToPilotId.put(new Integer(index), pilot.getPlayerId());
                index++;
            }
        }
        return;
    }


    /**
     * Keeps highlight of current target
     */
    @Override
    public final void onTargetChanged(net.ZaldeVel.sky.Helicopter helicopter)
    {
        // The highlight is updated only while connected.
        if (MultiplayerSession.getInstance().isConnected())
        {
            int i = -1;
            final net.ZaldeVel.sky.Helicopter targetHeli = this.gameContext.getPlayerHelicopter();

            // Row 0 is chosen when the given helicopter is the player's own.
            if (targetHeli == helicopter)
                i = 0;
            if (i < 0)
            {
                // pilotId stays -1 when no slot holds this helicopter, and i stays -1 when no row
                // carries the found id, so nothing is selected.
                short pilotId = -1;
                HashMap slots = MultiplayerSession.getInstance().getPlayerSlots();
                for (Map.Entry<Short, PlayerSlot> entry : ((Set<Map.Entry<Short, PlayerSlot>>) slots.entrySet()))
                {
                    PlayerSlot slot = entry.getValue();
                    // The match is by identity between the slot's helicopter and the given one.
                    if (slot.helicopter == helicopter)
                    {
                        pilotId = entry.getKey().shortValue();
                        break;
                    }
                }

                // The row-to-id map is searched in reverse to turn the player id into its list
                // row.
                for (Map.Entry<Integer, Short> entry : ((Set<Map.Entry<Integer, Short>>) this.indexToPilotId.entrySet()))
                {
                    if (entry.getValue().shortValue() == pilotId)
                    {
                        i = entry.getKey().intValue();
                        break;
                    }
                }
            }

            // A row is selected only when it is non-negative and below itemCount().
            if ((i >= 0) && (i < this.pilotListBox.itemCount()))
                this.pilotListBox.selectItemByIndex(i);
        }
        return;
    }

    @Override
    protected final void onResize()
    {
        // The same height formula as in the constructor is applied again, so the scroll panel
        // keeps 40px less than the widget.
        this.infoScrollPanel.setConstraintWidth(new SizeValue("100%"));
        this.infoScrollPanel.setConstraintHeight(new SizeValue((super.height - 40) + "px"));
    }
    
    @Override
    public final void flingBy(final float deltaX, final float deltaY)
    {
        // The new size is the current element size plus the drag deltas, cut to int; e.g. a width
        // of 200 dragged by 15.7 becomes 215.
        int newWidth  = (int) (this.element.getWidth()  + deltaX);
        int newHeight = (int) (this.element.getHeight() + deltaY);
        newSize(0, 0, newWidth, newHeight);
    }
}
