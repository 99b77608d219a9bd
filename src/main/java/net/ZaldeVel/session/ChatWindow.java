/*
 * Builds a chat window out of Nifty controls under the owner's root element: a draggable window
 * holding a vertically scrolling text area, a one-row input field, and a bottom row with a "show
 * on changes" checkbox, a send button and a resize handle. The constructor creates the whole tree
 * once, and only while the inherited element is still null. sendMessage reads and clears the input
 * field, records the text in ChatManager and then hands it to MultiplayerSession. appendLine
 * replaces the whole displayed text and scrolls to the end. onResize reapplies the size
 * constraints and asks ChatManager to rebuild the log.
 */
package net.ZaldeVel.session;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.controls.CheckBox;
import de.lessvoid.nifty.controls.ScrollPanel;
import de.lessvoid.nifty.controls.TextField;
import de.lessvoid.nifty.controls.button.builder.ButtonBuilder;
import de.lessvoid.nifty.controls.checkbox.builder.CheckboxBuilder;
import de.lessvoid.nifty.controls.dynamic.PanelCreator;
import de.lessvoid.nifty.controls.dynamic.TextCreator;
import de.lessvoid.nifty.controls.scrollpanel.builder.ScrollPanelBuilder;
import de.lessvoid.nifty.controls.textfield.builder.TextFieldBuilder;
import de.lessvoid.nifty.controls.window.builder.WindowBuilder;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.elements.render.TextRenderer;
import de.lessvoid.nifty.screen.Screen;
import de.lessvoid.nifty.tools.SizeValue;
import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.locale.Localization;
import net.ZaldeVel.nifty.AbstractWidget;
import net.ZaldeVel.nifty.FontManager;

/**
 * a chat window built from nifty controls
 **/
public final class ChatWindow  extends AbstractWidget
{
   private Screen screen;
   private Nifty nifty;
   /**
    * Inner content root of the scroll panel, looked up by its control id; the 1000px text panel is
    * created inside it.
    */
   private Element scrollChild;
   /**
    * The single text element that shows the entire log; appendLine overwrites its text each time
    * instead of adding to it.
    */
   private Element textElement;
   private Element panelElement;
   /**
    * Kept both for setting the scroll position in appendLine and for recomputing the height in
    * onResize.
    */
   private Element scrollPanelElement;
   private GameContext owner;

   /**
    * Package-private; sendMessage reads and clears it.
    */
   TextField inputField;
   /**
    * When checked, every non-empty appendLine call also calls show(), so new text reopens a hidden
    * window.
    */
   private CheckBox showOnChangesBox;
   /**
    * Filled in the constructor with 20 freshly created ChatMessage objects, so no slot is null.
    */
   private ChatMessage[] messageSlots;
   /**
    * Name recorded as the sender of each outgoing message in ChatManager.
    */
   private String playerName;


   /**
    * x and y are the window's initial position in pixels; the fields and UI below are set up only
    * from the owner's screen and Nifty instance.
    */
   public ChatWindow (String playerName, GameContext owner, int x, int y, int minWidth, int minHeight)
   {
      super (minWidth, minHeight, 200, 1200, 100, 800);
      this.owner = owner;
      this.playerName = playerName;

      this.screen = owner.getScreen();
      this.nifty = owner.getNifty();

      // The array size and the loop bound are both 20; change them together.
      this.messageSlots = new ChatMessage [20];

      for (int i = 0; i < 20; i++)
      {
         this.messageSlots[i] = new ChatMessage ();
      }

      // If the inherited element is already set, nothing below runs and scrollPanelElement,
      // textElement, inputField and showOnChangesBox stay null.
      if (this.element == null)
      {
         // Ids are built from the current height, e.g. a height of 300 gives "chat_drag300"; the
         // title comes from the localized "chatWindow" string.
         WindowBuilder windowCreator = new WindowBuilder
         ("chat_drag" + this.height, ("" + Localization.getInstance().getBundle().getString("chatWindow")));
         // With revert and drop off, a dragged window stays where it is released.
         windowCreator.set("revert", "false");
         windowCreator.set("drop", "false");

         windowCreator.height(this.height + "px");
         windowCreator.width(this.width + "px");
         windowCreator.x(x + "px");
         windowCreator.y(y + "px");
         // Closing only hides the window, so show() can bring it back with its content intact.
         windowCreator.set("hideOnClose", "true");
         windowCreator.childLayoutVertical();
         
         // we do not capture keys ourselves
         windowCreator.focusable(false);

         // Children added to this element are stacked top to bottom in creation order: scroll
         // panel, input panel, bottom panel.
         this.element = windowCreator.build (
               this.nifty,
               this.screen,
               this.owner.getRootElement());

         ScrollPanelBuilder scrollPanelCreator = new ScrollPanelBuilder ("chat_" + this.height);

         // assign base properties
         scrollPanelCreator.width("100%");
         // Leaves 60 pixels of the window height for everything below the scroll panel, including
         // the two 20px rows; e.g. a height of 300 gives 240px. onResize uses the same formula.
         scrollPanelCreator.height((this.height-60) + "px");
         scrollPanelCreator.childLayoutCenter();
         scrollPanelCreator.childClip(true);
         scrollPanelCreator.set("horizontal", "false");
         scrollPanelCreator.font(FontManager.getInstance().getFontName());
         // we do not capture keys ourselves
         scrollPanelCreator.focusable(false);
         scrollPanelCreator.style("base-font");

         scrollPanelCreator.set("vertical", "true");
         // Each vertical scroll step moves 18 pixels.
         scrollPanelCreator.set("stepSizeY", "18");

         this.scrollPanelElement = scrollPanelCreator.build(
               this.nifty,
               this.screen,
               this.element);

         // Laid out right away, before its inner root is looked up and content is added to it.
         this.scrollPanelElement.layoutElements();

         // a container for the label
         this.scrollChild = this.scrollPanelElement.findElementById("#nifty-scrollpanel-child-root");

         PanelCreator panelCreator = new PanelCreator();
         // assign base properties
         panelCreator.setWidth("100%");
         // The content panel is always 1000px tall, whatever the window height, so the scrollable
         // range is fixed.
         panelCreator.setHeight("1000px");
         panelCreator.setStyle("helix-panel");
         panelCreator.setChildLayout("center");
         panelCreator.setX("0px");
         panelCreator.setY("0px");
         panelCreator.setChildClip("true");
         panelCreator.setFocusable("true");

         this.panelElement = panelCreator.create(this.nifty, this.screen, this.scrollChild);
         this.panelElement.layoutElements();

         // Starts empty; appendLine supplies the text.
         TextCreator textCreator = new TextCreator("");
         textCreator.setWidth("100%");
         textCreator.setHeight("100%");
         textCreator.setFocusable("true");
         {
            textCreator.setStyle("helix-menu-text");
            textCreator.setTextHAlign("left");
            // Bottom alignment keeps the newest text at the bottom of the panel, which is where
            // appendLine scrolls to.
            textCreator.setVAlign("bottom");
            textCreator.setVisibleToMouse("true");
            // enable text wrapping
            textCreator.setWrap(true);
         }

         this.textElement = textCreator.create(this.nifty, this.screen, this.panelElement);

         // the panel that holds the textfield
         PanelCreator inputPanelCreator = new PanelCreator();
         inputPanelCreator.setWidth("100%");
         inputPanelCreator.setHeight("20px");
         inputPanelCreator.setStyle("helix-panel");
         inputPanelCreator.setChildLayout("center");
         // we do not capture keys ourselves
         inputPanelCreator.setFocusable("false");

         // Added after the scroll panel, so the input row appears below the messages.
         Element inputPanel = inputPanelCreator.create(this.nifty, this.screen, this.element);

         // panel for checkbox and button
         PanelCreator bottomPanelCreator = new PanelCreator();
         bottomPanelCreator.setWidth("100%");
         bottomPanelCreator.setHeight("20px");
         bottomPanelCreator.setStyle("helix-panel");
         bottomPanelCreator.setChildLayout("horizontal");
         // we do not capture keys ourselves
         bottomPanelCreator.setFocusable("false");

         Element bottomPanel = bottomPanelCreator.create(this.nifty, this.screen, this.element);

         // panel holding the checkbox and its label
         PanelCreator checkboxPanelCreator = new PanelCreator();
         // Widths in the bottom row add up to 100%: 60% checkbox, 30% button, 10% resize handle.
         checkboxPanelCreator.setWidth("60%");
         checkboxPanelCreator.setHeight("100%");
         checkboxPanelCreator.setStyle("helix-panel");
         checkboxPanelCreator.setChildLayout("horizontal");
         // we do not capture keys ourselves
         checkboxPanelCreator.setFocusable("false");

         Element checkboxPanel = checkboxPanelCreator.create(this.nifty, this.screen, bottomPanel);

         // panel holding the send button
         PanelCreator buttonPanelCreator = new PanelCreator();
         buttonPanelCreator.setWidth("30%");
         buttonPanelCreator.setHeight("100%");
         buttonPanelCreator.setChildLayout("horizontal");
         // we do not capture keys ourselves
         buttonPanelCreator.setFocusable("false");
         buttonPanelCreator.setStyle("base-font");

         Element buttonPanel = buttonPanelCreator.create(this.nifty, this.screen, bottomPanel);

         PanelCreator resizePanelCreator = new PanelCreator("resizePanel");
         resizePanelCreator.setWidth("10%");
         resizePanelCreator.setHeight("100%");
         resizePanelCreator.setChildLayout("horizontal");
         resizePanelCreator.setFocusable("false");
         resizePanelCreator.setVisibleToMouse("true");
         // Nifty resolves these interact methods on the screen's controller, not on this class.
         resizePanelCreator.setInteractOnClick("onResizeChatClick()");
         resizePanelCreator.setInteractOnRelease("onResizeChatRelease()");

         // The element is not kept; the handle acts only through its click and release callbacks.
         resizePanelCreator.create(this.nifty, this.screen, bottomPanel);

         ButtonBuilder buttonCreator;
         // The id depends on the height: at most 200 gives "buttonS1", otherwise "buttonS2"; the
         // text field below uses the same threshold.
         if (this.height <= 200)
         {
            buttonCreator = new ButtonBuilder("buttonS1");
         }
         else
         {
            buttonCreator = new ButtonBuilder("buttonS2");
         }        

         buttonCreator.label(Localization.getInstance().getBundle().getString("buttonSend"));
         buttonCreator.width("100%");
         buttonCreator.height("100%");
         buttonCreator.backgroundColor("#333a");
         // we do not capture keys ourselves
         buttonCreator.focusable(false);

         buttonCreator.build(this.nifty, this.screen, buttonPanel);

         // Add a CheckBox
         CheckboxBuilder checkboxCreator = new CheckboxBuilder("chat_checkbox" + this.height);
         checkboxCreator.height("80%");
         checkboxCreator.font(FontManager.getInstance().getFontName());
         // we do not capture keys ourselves
         checkboxCreator.focusable(false);
         checkboxCreator.valignBottom();

         // The CheckBox control is kept so appendLine can read its state.
         this.showOnChangesBox = checkboxCreator.build(this.nifty, this.screen, checkboxPanel).getNiftyControl(CheckBox.class);

         // label 
         TextCreator checkboxTextCreator = new TextCreator("chat_cbt" + this.height);
         checkboxTextCreator.setWidth("80%");
         checkboxTextCreator.setHeight("100%");
         checkboxTextCreator.setFocusable("true");
         {
            checkboxTextCreator.setStyle("helix-menu-text");
            checkboxTextCreator.setText(Localization.getInstance().getBundle().getString("showOnChanges"));
            checkboxTextCreator.setTextHAlign("left");
         }

         checkboxTextCreator.create(this.nifty, this.screen, checkboxPanel);

         // add a text-field
         TextFieldBuilder chatBox;
         if (this.height <= 200)
         {
            chatBox = new TextFieldBuilder("chat_textfield1");
         }
         else
         {
            chatBox = new TextFieldBuilder("chat_textfield2");
         }
         chatBox.height("100%");
         chatBox.width("100%");
         chatBox.font(FontManager.getInstance().getFontName());
         this.inputField = chatBox.build(this.nifty, this.screen, inputPanel).getNiftyControl(TextField.class);
      }
   }


   /**
    * Clears the field before checking the text, so a blank or whitespace-only entry is discarded
    * and the field is still emptied.
    */
   public final void sendMessage ()
   {
      // retrieve the message
      String msg = inputField.getDisplayedText().trim ();

      // clear the ui
      this.inputField.setText ("");

      // make sure we have a non-empty message
      if (msg.length() > 0)
      {
         // Added to the local log before it goes out through MultiplayerSession.
         ChatManager.getInstance().addMessage(playerName, msg);
         // The message is recorded in the local log first and only then sent to the session.
         MultiplayerSession.getInstance().sendChat(msg);
      }
   }


   /**
    * shows the given log text, without its last character
    **/
   public final void appendLine (String line)
   {
      // An empty string changes nothing: no text update, no scrolling, no show().
      if (line.length() > 0)
      {
         // Drops the final character, so a log such as "hi\nyo\n" is shown as "hi\nyo".
         textElement.getRenderer(TextRenderer.class).setText(line.substring(0, line.length()-1));
         textElement.layoutElements();
         // The target position is the panel's height plus 10000, which is beyond the 1000px
         // content panel, so the view moves to the end of the text.
         int i = scrollPanelElement.getNiftyControl(ScrollPanel.class).getHeight();
         scrollPanelElement.getNiftyControl(ScrollPanel.class).setVerticalPos(i + 10000);
         scrollPanelElement.getNiftyControl(ScrollPanel.class).setFocusable(true);
         if (showOnChangesBox.isChecked())
         {
            show ();
         }
      }
   }


   /**
    * Returns the width.
    **/
   @Override
   public final float getWidth ()
   {
      // Returns the inherited width field as a float.
      return this.width;
   }


   /**
    * Returns the height.
    **/
   @Override
   public final float getHeight ()
   {
      // Returns the inherited height field as a float.
      return this.height;
   }


   /**
    * adjusts the chat elements to the new size
    **/
   @Override
   protected final void onResize ()
   {
      // adjust the messages
      scrollPanelElement.setConstraintWidth(new SizeValue ("100%"));
      // Widths are reset to 100% so the scroll panel and text follow the new window width.
      textElement.setConstraintWidth(new SizeValue ("100%"));
      // Same height rule as in the constructor; e.g. a new height of 500 gives a 440px scroll
      // panel.
      scrollPanelElement.setConstraintHeight(new SizeValue ((this.height-60) + "px"));

      // re-build the text
      ChatManager.getInstance().rebuildLog ();
   }


   /**
    * changes the size by the given deltas
    * @param dx change in width
    * @param dy change in height
    **/
   @Override
   public final void flingBy (float dx, float dy)
   {
      // The new size is the element's current pixel size plus the deltas, truncated to int; e.g.
      // 400x300 with dx 15.7 and dy -10 gives 415x290.
      this.newSize(0, 0, (int)(this.element.getWidth() + dx), (int)(this.element.getHeight() + dy));
   }
}
