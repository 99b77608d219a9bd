/*
 * Builds and drives a nested popup menu on a Nifty screen. Items are added with addItem and
 * positioned by layout or show. show registers the menu once, passes ids, positions and parent
 * links down to every submenu by recursion, and then builds the Nifty elements once. selectItem
 * and onItemClicked take an item index as a decimal string and use it to highlight items, open or
 * hide submenus, toggle check images and notify the MenuListener. After building, itemElements,
 * textElements and checkElements hold one entry per item, with null where an item has no text or
 * check image. The static creators and colours are shared by every instance, so each use sets the
 * id and attributes again before create.
 */
package net.ZaldeVel.nifty;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.builder.PopupBuilder;
import de.lessvoid.nifty.controls.dynamic.ImageCreator;
import de.lessvoid.nifty.controls.dynamic.PanelCreator;
import de.lessvoid.nifty.controls.dynamic.TextCreator;
import de.lessvoid.nifty.controls.dynamic.attributes.ControlEffectAttributes;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.elements.render.PanelRenderer;
import de.lessvoid.nifty.elements.render.TextRenderer;
import de.lessvoid.nifty.screen.Screen;
import de.lessvoid.nifty.tools.Color;
import de.lessvoid.nifty.tools.SizeValue;
import net.ZaldeVel.menu.MenuWidthProvider;

import java.util.Vector;

public final class PopupMenu {

    /**
     * Shared fade effect. It is attached to every item panel as its active effect and to every
     * check image as its show effect, and each buildElements call sets the same name and
     * attributes again.
     */
    private static ControlEffectAttributes fadeIn = null;
    private static ControlEffectAttributes fadeOut = null;
    private static PopupBuilder popupBuilder = null;
    private static PanelCreator panelBuilder = null;
    private static PanelCreator itemPanelBuilder = null;
    private static PanelCreator lineBasePanelBuilder = null;
    private static PanelCreator lineBuilder = null;
    private static TextCreator textBuilder = null;
    private static ImageCreator arrowBuilder = null;
    private static ImageCreator checkImageBuilder = null;
    /**
     * Width of one item in pixels. Horizontal menus derive it from the screen or render width
     * divided by 8; vertical menus get it from the width provider.
     */
    private int itemWidth;
    /**
     * Gap in pixels between horizontal items. It is also the margin used when a menu is clamped to
     * the right screen edge.
     */
    private static int spacing = 1;
    private static String normalBackground = "#333a";
    private static String highlightBackground = "#33aa";
    private static Color normalBackgroundColor = new Color(normalBackground);
    private static Color highlightColor = new Color(highlightBackground);
    private static String textColor = "eeef";
    private static Color activeTextColor = new Color(0.9f, 0.9f, 0.9f, 1.0f);
    private static Color disabledTextColor = new Color(0.9f, 0.9f, 0.9f, 0.4f);
    /**
     * Top-left corner of the first item in pixels. It is set by layout, or by the parent's show
     * for a submenu, and buildElements reads it once.
     */
    private int posX;
    private int posY;
    /**
     * MenuItem records in display order. A position in this vector is the item index shared by
     * selectItem, onItemClicked and the element vectors.
     */
    private Vector items;
    private Vector itemElements;
    private Vector textElements;
    private Vector checkElements;
    private Vector arrowElements;
    private Screen screen;
    private Nifty nifty;
    private boolean horizontal;
    /**
     * Set by the parent's show. closeAll climbs through it, and layout reads its orientation and
     * itemWidth to choose how to clamp.
     */
    private PopupMenu parentMenu;
    /**
     * Starts as "menu". show gives each submenu the parent's id plus "." plus the item index, so
     * the submenu of item 2 inside the submenu of item 0 becomes "menu.0.2". The id is part of
     * every popup and element id this menu creates.
     */
    private String menuId;
    private boolean multiSelect;
    private Element popupElement;
    private Element panelElement;
    /**
     * -1 means no item is highlighted. selectItem sets it, and hidePopup and closeAll reset it.
     */
    private int selectedIndex = -1;
    private MenuListener listener = null;
    /**
     * built guards the one-time registerMenu call in show, effectsBuilt guards the one-time
     * element build, and open records whether this menu's Nifty popup is shown.
     */
    private boolean built = false;
    private boolean effectsBuilt = false;
    private boolean open = false;

    /**
     * Horizontal menus size items to one eighth of the render width, so 800 px gives 100 px, and
     * they do not call the width provider. Vertical menus use the provider's preferred width. posX
     * starts at 0 and posY at y until layout or a parent's show moves them.
     */
    public PopupMenu(final Nifty nifty, final Screen screen, final int x, final int y, final boolean horizontal, final int itemWidth, final MenuWidthProvider widthProvider) {
        this.nifty = nifty;
        this.screen = screen;
        this.posX = 0;
        this.posY = y;
        this.horizontal = horizontal;
        this.items = new Vector();
        this.itemElements = new Vector();
        this.textElements = new Vector();
        this.checkElements = new Vector();
        this.arrowElements = new Vector();
        this.parentMenu = null;
        this.menuId = "menu";
        this.multiSelect = false;
        if (horizontal) {
            this.itemWidth = nifty.getRenderEngine().getWidth() / 8;
        } else {
            this.itemWidth = widthProvider.getPreferredWidth();
        }
    }

    public final void setListener(final MenuListener listener) {
        this.listener = listener;
    }

    /**
     * Builds a vertical menu whose item width comes from the provider. multiSelect is set after
     * delegation, which is still before any element is built.
     */
    public PopupMenu(final Nifty nifty, final Screen screen, final boolean multiSelect, final MenuWidthProvider widthProvider) {
        this(nifty, screen, 0, 0, false, 0, widthProvider);
        this.multiSelect = multiSelect;
    }

    public final String getMenuId() {
        return menuId;
    }

    /**
     * A non-null submenu makes the item modal, which in vertical menus gives it the image built by
     * arrowBuilder. Items added through this overload are never checkable.
     */
    public final void addItem(final String label, final boolean enabled, final PopupMenu menu) {
        addItem(label, enabled, menu, false, menu != null);
    }

    /**
     * Only records the item. Its elements exist only if it is added before the first show, because
     * buildElements runs once per menu.
     */
    public final void addItem(final String label, final boolean enabled, final PopupMenu menu, final boolean checkable, final boolean modal) {
        final MenuItem entry = new MenuItem();
        entry.label = label;
        entry.enabled = enabled;
        entry.menu = menu;
        entry.modal = modal;
        entry.checkable = checkable;
        items.add(entry);
    }

    /**
     * Indices at or above the item count are ignored, while a negative index reaches Vector.get
     * and throws. No element is rebuilt, so the arrow image still follows the modal flag the item
     * had at build time.
     */
    public final void setSubMenu(int index, PopupMenu menu) {
        if (index < items.size()) {
            MenuItem entry = (MenuItem) items.get(index);
            entry.menu = menu;
            entry.modal = menu != null;
        }
    }

    /**
     * Moves this menu and, recursively, its submenus, and updates the constraints of any built
     * item elements. For a horizontal menu itemWidth becomes (screenWidth - 4) / 8, so a 1024 px
     * screen gives 127.
     */
    public final void layout(final int x, final int y, final int screenWidth) {
        if (horizontal) {
            itemWidth = (screenWidth - 4) / 8;
        }
        int startX = x;
        // Keep the menu inside the screen when it would overflow on the right.
        if (startX + itemWidth + spacing >= screenWidth && parentMenu != null) {
            if (parentMenu.horizontal) {
                // A submenu of a horizontal parent is pinned to the right edge: screenWidth 1024,
                // spacing 1 and itemWidth 150 give startX 873.
                startX = screenWidth - spacing - itemWidth;
            } else {
                // A submenu of a vertical parent moves left by 1.8 parent item widths, which is
                // 360 px for a parent itemWidth of 200.
                startX -= (int) (1.8 * parentMenu.itemWidth);
            }
        }
        posX = startX;
        posY = y;
        int elementX = startX;
        int elementY = y;
        int subX;
        int subY;
        // Anchors start one step before the first item, because the loop advances before use. For
        // a horizontal menu, item i's submenu then sits spacing px right of the item and one line
        // below it. For a vertical menu it sits on the item's own row, directly to its right.
        if (horizontal) {
            subY = y + FontManager.getInstance().getLineHeight();
            subX = startX - itemWidth;
        } else {
            subX = startX + itemWidth;
            subY = y - FontManager.getInstance().getLineHeight();
        }
        // Submenus are laid out first, each at the anchor of its own item.
        for (int i = 0; i < items.size(); i++) {
            if (horizontal) {
                subX += itemWidth + spacing;
            } else {
                subY += FontManager.getInstance().getLineHeight();
            }
            if (((MenuItem) items.get(i)).menu != null) {
                ((MenuItem) items.get(i)).menu.layout(subX, subY, screenWidth);
            }
        }
        // Before the first show itemElements is empty, so only posX and posY are stored, for
        // buildElements to use.
        for (int i = 0; i < itemElements.size(); i++) {
            ((Element) itemElements.get(i)).setConstraintX(new SizeValue(elementX + "px"));
            ((Element) itemElements.get(i)).setConstraintY(new SizeValue(elementY + "px"));
            // Only horizontal items take the new itemWidth; vertical items keep the width they
            // were built with.
            if (horizontal) {
                ((Element) itemElements.get(i)).setConstraintWidth(new SizeValue(itemWidth + "px"));
            }
            if (horizontal) {
                elementX += itemWidth + spacing;
            } else {
                elementY += FontManager.getInstance().getLineHeight();
            }
        }
    }

    /**
     * Positions every direct submenu from this menu's posX and posY, overwriting what layout set,
     * and recurses into it. Submenus therefore build their elements before this menu does. The
     * popup is not displayed here; showPopup does that.
     */
    public final void show() {
        if (!built) {
            NiftyScreenController.getInstance().registerMenu(this);
            built = true;
        }
        int startX = posX;
        int startY = posY;
        int subY;
        int subX;
        if (horizontal) {
            subY = startY + FontManager.getInstance().getLineHeight();
            subX = startX - itemWidth;
        } else {
            subX = startX + itemWidth;
            subY = startY - FontManager.getInstance().getLineHeight();
        }
        for (int i = 0; i < items.size(); i++) {
            if (horizontal) {
                subX += itemWidth + spacing;
            } else {
                subY += FontManager.getInstance().getLineHeight();
            }
            if (((MenuItem) items.get(i)).menu != null) {
                PopupMenu menu = (((MenuItem) items.get(i)).menu);
                String newId = menuId + "." + i;
                menu.posX = subX;
                menu.posY = subY;
                menu.menuId = newId;
                menu.parentMenu = this;
                // Same right-edge rule as layout, measured against the render width. For a
                // vertical parent the left shift uses the parent's own itemWidth.
                if (subX + menu.itemWidth + spacing >= menu.nifty.getRenderEngine().getWidth()) {
                    if (horizontal) {
                        menu.posX = menu.nifty.getRenderEngine().getWidth() - spacing - menu.itemWidth;
                    } else {
                        menu.posX = subX - (int) (1.8 * itemWidth);
                    }
                }
                ((MenuItem) items.get(i)).menu.show();
            }
        }
        buildElements();
    }

    /**
     * Creates the elements once: a popup, one panel inside it, and an absolutely placed panel per
     * item. Each item panel holds, left to right under its horizontal layout, an optional check
     * image, a separator line or label text, and in vertical menus an optional arrow image.
     */
    private void buildElements() {
        if (effectsBuilt) {
            return;
        }
        effectsBuilt = true;
        int x = posX;
        int y = posY;
        if (fadeIn == null) {
            fadeIn = new ControlEffectAttributes();
        }
        fadeIn.setName("fade");
        fadeIn.setAttribute("start", "#0");
        fadeIn.setAttribute("end", "#f");
        fadeIn.setAttribute("length", "250");
        if (fadeOut == null) {
            fadeOut = new ControlEffectAttributes();
        }
        fadeOut.setName("fade");
        fadeOut.setAttribute("start", "#f");
        fadeOut.setAttribute("end", "#0");
        fadeOut.setAttribute("length", "250");
        if (popupBuilder == null) {
            popupBuilder = new PopupBuilder("popupBuilder" + menuId);
            popupBuilder.registerPopup(nifty);
        }
        // The shared PopupBuilder takes this menu's id and is registered again. Each menu thus
        // gets its own definition "popupBuilder"+menuId, from which the instance "popup"+menuId is
        // created; showPopup and hidePopup use that instance id.
        popupBuilder.id("popupBuilder" + menuId);
        popupBuilder.childLayoutAbsolute();
        popupBuilder.interactOnClick("close(popup" + menuId + ")");
        popupBuilder.registerPopup(nifty);
        popupElement = nifty.createPopupWithId("popupBuilder" + menuId, "popup" + menuId);
        if (panelBuilder == null) {
            panelBuilder = new PanelCreator("panelBuilder" + menuId);
        }
        panelBuilder.setId("panelBuilder" + menuId);
        // A horizontal menu's panel is full width and one line tall, while a vertical menu's panel
        // fills the popup. Items inside are placed absolutely in both cases.
        if (horizontal) {
            panelBuilder.setChildLayout("absolute");
            panelBuilder.setWidth("100%");
            panelBuilder.setHeight(FontManager.getInstance().getLineHeight() + "px");
        } else {
            panelBuilder.setChildLayout("absolute");
            panelBuilder.setWidth("100%");
            panelBuilder.setHeight("100%");
        }
        panelElement = panelBuilder.create(nifty, screen, popupElement);
        for (int i = 0; i < items.size(); i++) {
            if (itemPanelBuilder == null) {
                itemPanelBuilder = new PanelCreator();
            }
            itemPanelBuilder.setId(menuId + "" + i);
            itemPanelBuilder.setChildLayout("horizontal");
            itemPanelBuilder.setBackgroundColor(normalBackground);
            itemPanelBuilder.setInteractOnMouseOver("mouseOverMenu(" + menuId + "," + i + ")");
            itemPanelBuilder.setInteractOnClick("menuClicked(" + menuId + "," + i + ")");
            itemPanelBuilder.addEffectsOnActive(fadeIn);
            if (horizontal) {
                itemPanelBuilder.setHeight("100%");
                itemPanelBuilder.setWidth(itemWidth + "px");
            } else {
                itemPanelBuilder.setHeight(FontManager.getInstance().getLineHeight() + "px");
                itemPanelBuilder.setWidth(itemWidth + "px");
            }
            // Positions advance by itemWidth + spacing across or one line height down, the same
            // steps layout uses for the constraints.
            itemPanelBuilder.setX(x + "px");
            itemPanelBuilder.setY(y + "px");
            // Clips children to the item's fixed size, so long labels and images stay within the
            // item.
            itemPanelBuilder.setChildClip("true");
            Element itemPanel = itemPanelBuilder.create(nifty, screen, panelElement);
            itemElements.add(itemPanel);
            // Every item of a multi-select menu and every checkable item gets a check image, hidden
            // at first; other items get a null slot.
            if (multiSelect || ((MenuItem) items.get(i)).checkable == true) {
                if (checkImageBuilder == null) {
                    checkImageBuilder = new ImageCreator();
                }
                checkImageBuilder.setId(menuId + "image" + i);
                checkImageBuilder.setFilename("ok.png");
                checkImageBuilder.setBackgroundImage("ok.png");
                checkImageBuilder.setImageMode("normal");
                checkImageBuilder.setWidth("15px");
                checkImageBuilder.setHeight("15px");
                checkImageBuilder.addEffectsOnShow(fadeIn);
                Element checkElement = checkImageBuilder.create(nifty, screen, itemPanel);
                checkElement.setVisible(false);
                checkElements.add(checkElement);
            } else {
                checkElements.add(null);
            }
            // Items whose label starts with "---" are drawn as separator lines.
            if (((MenuItem) items.get(i)).label.startsWith("---")) {
                if (lineBasePanelBuilder == null) {
                    lineBasePanelBuilder = new PanelCreator();
                }
                lineBasePanelBuilder.setId("pbl" + menuId + "linebase");
                lineBasePanelBuilder.setChildLayout("center");
                lineBasePanelBuilder.setWidth("100%");
                lineBasePanelBuilder.setHeight("100%");
                Element baseElement = lineBasePanelBuilder.create(nifty, screen, itemPanel);
                if (lineBuilder == null) {
                    lineBuilder = new PanelCreator();
                }
                lineBuilder.setId("pl" + menuId + "line");
                lineBuilder.setChildLayout("center");
                lineBuilder.setBackgroundColor("#ffff");
                lineBuilder.setWidth("90%");
                lineBuilder.setHeight("1px");
                lineBuilder.create(nifty, screen, baseElement);
                // The null slot keeps textElements aligned with item indices; setItemEnabled skips
                // it.
                textElements.add(null);
            } else {
                // A fresh TextCreator is made per label. The two leading spaces indent the text,
                // and setItemText adds the same prefix.
                textBuilder = new TextCreator("text" + menuId + "" + i);
                textBuilder.setId("text" + menuId + "" + i);
                textBuilder.setWidth("86%");
                textBuilder.setHeight("100%");
                textBuilder.setColor(textColor);
                textBuilder.setTextHAlign("left");
                textBuilder.setFont(FontManager.getInstance().getFontName());
                textBuilder.setText("  " + ((MenuItem) items.get(i)).label);
                Element textElement = textBuilder.create(nifty, screen, itemPanel);
                textElements.add(textElement);
            }
            // Only modal items in vertical menus get the arrow image, and only those are added to
            // arrowElements, so its indices do not match item indices. dispose is its only reader.
            if (!horizontal) {
                if (((MenuItem) items.get(i)).modal) {
                    if (arrowBuilder == null) {
                        arrowBuilder = new ImageCreator("pfeil" + menuId + "" + i);
                    }
                    arrowBuilder.setId("pfeil" + menuId + "" + i);
                    arrowBuilder.setFilename("pfeil.png");
                    arrowBuilder.setBackgroundImage("pfeil.png");
                    arrowBuilder.setWidth("18px");
                    arrowBuilder.setHeight("18px");
                    Element arrowElement = arrowBuilder.create(nifty, screen, itemPanel);
                    arrowElements.add(arrowElement);
                }
            }
            if (horizontal) {
                x += itemWidth + spacing;
            } else {
                y += FontManager.getInstance().getLineHeight();
            }
        }
        // Applies each stored enabled flag now that the text and panel elements exist.
        for (int i = 0; i < items.size(); i++) {
            setItemEnabled(i, ((MenuItem) items.get(i)).enabled);
        }
        // Check marks start hidden whatever the checked state.
        for (int i = 0; i < checkElements.size(); i++) {
            if (checkElements.get(i) != null) {
                ((Element) checkElements.get(i)).setVisible(false);
            }
        }
    }

    /**
     * Highlights item n. Values out of range and the index already selected change nothing, and
     * before buildElements every value is out of range because itemElements is empty. Moving from
     * item 1 to item 3 resets item 1's colour, hides item 1's submenu tree, highlights item 3 and
     * shows its submenu popup. A non-numeric string makes parseInt throw.
     */
    public final void selectItem(final String s) {
        int n = Integer.parseInt(s);
        if (n < 0 || n >= itemElements.size()) {
            return;
        }
        if (n != selectedIndex) {
            if (selectedIndex >= 0) {
                ((Element) itemElements.get(selectedIndex)).getRenderer(PanelRenderer.class).setBackgroundColor(normalBackgroundColor);
                if (((MenuItem) items.get(selectedIndex)).menu != null) {
                    ((MenuItem) items.get(selectedIndex)).menu.hidePopup();
                }
            }
            selectedIndex = n;
            ((Element) itemElements.get(selectedIndex)).getRenderer(PanelRenderer.class).setBackgroundColor(highlightColor);
            if (((MenuItem) items.get(n)).menu != null) {
                ((MenuItem) items.get(n)).menu.showPopup();
            }
        }
    }

    /**
     * Clicking a submenu item opens it. In a multi-select menu the clicked item becomes the single
     * checked one, and a checkable item toggles its check mark; this checkable branch needs a
     * listener to be set. Any other item closes the whole menu chain and is reported as selected.
     */
    public final void onItemClicked(final String s) {
        int n = Integer.parseInt(s);
        if (n < 0 || n >= items.size()) {
            return;
        }
        // Opens the submenu without highlighting the item or changing selectedIndex.
        if (((MenuItem) items.get(n)).menu != null) {
            PopupMenu m = ((MenuItem) items.get(n)).menu;
            m.showPopup();
        } else if (multiSelect) {
            // Clicking the item that is already checked does nothing, so clicks never uncheck in
            // this mode.
            if (!((MenuItem) items.get(n)).checked) {
                activateItem(n);
            }
        } else {
            if (((MenuItem) items.get(n)).checkable) {
                if (!((MenuItem) items.get(n)).checked) {
                    ((MenuItem) items.get(n)).checked = true;
                    ((Element) checkElements.get(n)).setVisible(true);
                    listener.onItemActivated(n);
                } else {
                    ((MenuItem) items.get(n)).checked = false;
                    ((Element) checkElements.get(n)).setVisible(false);
                    listener.onItemDeselected(n);
                }
            } else {
                closeAll();
                if (listener != null) {
                    listener.onItemSelected(n);
                }
            }
        }
    }

    /**
     * Shows the popup instance that show created through buildElements, so show must have run
     * first.
     */
    public final void showPopup() {
        nifty.showPopup(screen, "popup" + menuId, null);
        open = true;
    }

    /**
     * Hides the whole submenu tree below this menu, clears the highlight, then closes this popup.
     * The parent menu stays open.
     */
    public final void hidePopup() {
        for (int i = 0; i < items.size(); i++) {
            if (((MenuItem) items.get(i)).menu != null) {
                ((MenuItem) items.get(i)).menu.hidePopup();
            }
        }
        if (selectedIndex >= 0) {
            ((PanelRenderer) ((Element) itemElements.get(selectedIndex)).getRenderer(PanelRenderer.class)).setBackgroundColor(normalBackgroundColor);
            selectedIndex = -1;
        }
        // Nifty 1.4 fails when a popup that is not shown is closed.
        if (open) {
            nifty.closePopup("popup" + menuId);
        }
        open = false;
    }

    /**
     * Hides this menu and everything below it, then repeats on each parent up to the root. This
     * differs from hidePopup, which leaves the menus above open.
     */
    public final void closeAll() {
        if (selectedIndex >= 0) {
            ((PanelRenderer) ((Element) itemElements.get(selectedIndex)).getRenderer(PanelRenderer.class)).setBackgroundColor(normalBackgroundColor);
            selectedIndex = -1;
        }
        hidePopup();
        if (parentMenu != null) {
            parentMenu.closeAll();
        }
    }

    /**
     * Checks only the given item and reports each previously checked item as deselected. Every item
     * needs a check image, which holds in multi-select menus, and the elements must be built. The
     * parameter hides the field of the same name.
     */
    public final void activateItem(final int selectedIndex) {
        // With three items and item 0 checked, activateItem(2) hides images 0 and 1 and reports
        // onItemDeselected(0). It then shows image 2 and reports onItemActivated(2).
        for (int i = 0; i < items.size(); i++) {
            if (i == selectedIndex) {
                ((Element) checkElements.get(i)).setVisible(true);
                ((MenuItem) items.get(i)).checked = true;
                if (listener != null) {
                    listener.onItemActivated(selectedIndex);
                }
            } else {
                ((Element) checkElements.get(i)).setVisible(false);
                if (((MenuItem) items.get(i)).checked) {
                    ((MenuItem) items.get(i)).checked = false;
                    if (listener != null) {
                        listener.onItemDeselected(i);
                    }
                }
            }
        }
    }

    /**
     * Disabled items keep their text at alpha 0.4 and stop reacting. Separators have no text, so
     * only their panel changes. Before the first show() only the flag is stored, for buildElements.
     */
    public final void setItemEnabled(final int index, final boolean enabled) {
        if (index < 0 || index >= items.size()) {
            return;
        }
        ((MenuItem) items.get(index)).enabled = enabled;
        if (enabled) {
            if (index < textElements.size() && textElements.get(index) != null) {
                if (((Element) textElements.get(index)).getRenderer(TextRenderer.class) != null) {
                    ((Element) textElements.get(index)).getRenderer(TextRenderer.class).setColor(activeTextColor);
                }
            }
        } else {
            if (index < textElements.size() && textElements.get(index) != null) {
                if (((Element) textElements.get(index)).getRenderer(TextRenderer.class) != null) {
                    ((Element) textElements.get(index)).getRenderer(TextRenderer.class).setColor(disabledTextColor);
                }
            }
        }
        // The try blocks cover calls made before buildElements, when itemElements is still shorter
        // than items and Vector.get throws an IndexOutOfBoundsException subtype.
        if (enabled) {
            try {
                if (itemElements.get(index) != null) {
                    ((Element) itemElements.get(index)).enable();
                }
            } catch (IndexOutOfBoundsException ioobe) {
            }
        } else {
            try {
                if (itemElements.get(index) != null) {
                    ((Element) itemElements.get(index)).disable();
                }
            } catch (IndexOutOfBoundsException ioobe) {
            }
        }
    }

    /**
     * Needs a built menu and an item that is not a separator, since separators hold a null text
     * slot. The two-space prefix matches the indent from buildElements.
     */
    public final void setItemText(final int index, final String label) {
        ((TextRenderer) ((Element) textElements.get(index)).getRenderer(TextRenderer.class)).setText("  " + label);
    }

    /**
     * Disposes submenus first, then removes check, text and arrow elements before their item
     * panels, and the menu panel last. It then empties every vector. removeElement skips the null
     * slots.
     */
    public final void dispose() {
        for (int i = 0; i < items.size(); i++) {
            if (((MenuItem) items.get(i)).menu != null) {
                ((MenuItem) items.get(i)).menu.dispose();
            }
        }
        for (int i = 0; i < checkElements.size(); i++) {
            removeElement((Element) checkElements.get(i));
        }
        for (int i = 0; i < textElements.size(); i++) {
            removeElement((Element) textElements.get(i));
        }
        for (int i = 0; i < arrowElements.size(); i++) {
            removeElement((Element) arrowElements.get(i));
        }
        for (int i = 0; i < itemElements.size(); i++) {
            removeElement((Element) itemElements.get(i));
        }
        removeElement(panelElement);
        items.clear();
        itemElements.clear();
        textElements.clear();
        checkElements.clear();
        arrowElements.clear();
    }

    /**
     * Changes only the stored flag and the check image; the listener is not notified. The item
     * needs a check image, so the menu must be built and the item either checkable or in a
     * multi-select menu. A call that matches the current state returns at once.
     */
    public final void setItemChecked(final int index, final boolean checked) {
        if (((MenuItem) items.get(index)).checked == checked) {
            return;
        }
        if (checked) {
            ((MenuItem) items.get(index)).checked = true;
            ((Element) checkElements.get(index)).setVisible(true);
        } else {
            ((MenuItem) items.get(index)).checked = false;
            ((Element) checkElements.get(index)).setVisible(false);
        }
    }

    private void removeElement(final Element e) {
        if (e != null) {
            nifty.removeElement(screen, e);
        }
    }

    public final boolean isOpen() {
        return open;
    }

    public final int getPosY() {
        return posY;
    }
}
