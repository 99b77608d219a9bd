/*
 * Builds and drives a Nifty popup for choosing the canvas resolution from two dropdowns filled
 * with DisplayInfo's widths and heights. build creates the window once, shows it and subscribes
 * the handler objects. The handlers read and write this object's package-private fields: open, the
 * indices, the option arrays and the listener. syncSelection preselects the options nearest the
 * current canvas size and resets the pending indices. OkHandler commits the pending indices to the
 * listener, and CancelHandler reports a cancel. show reopens the already built window and
 * subscribes the handlers again.
 */
package net.ZaldeVel.nifty;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.builder.PopupBuilder;
import de.lessvoid.nifty.controls.ButtonClickedEvent;
import de.lessvoid.nifty.controls.DropDown;
import de.lessvoid.nifty.controls.DropDownSelectionChangedEvent;
import de.lessvoid.nifty.controls.WindowClosedEvent;
import de.lessvoid.nifty.controls.button.builder.ButtonBuilder;
import de.lessvoid.nifty.controls.dropdown.builder.DropDownBuilder;
import de.lessvoid.nifty.controls.dynamic.PanelCreator;
import de.lessvoid.nifty.controls.dynamic.TextCreator;
import de.lessvoid.nifty.controls.window.builder.WindowBuilder;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.screen.Screen;
import de.lessvoid.nifty.tools.SizeValue;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.display.DisplayInfo;
import net.ZaldeVel.locale.Localization;
import net.ZaldeVel.menu.CanvasSizeListener;

import org.bushe.swing.event.EventTopicSubscriber;

/**
 * Display resolution ui
 *
 */
public final class SizePopup {

	/**
	 * Stays null until build runs; show uses this to decide between building and re-showing.
	 */
	Element popupWindow = null;
	Nifty nifty;
	private Screen screen;
	private GameContext app;
	private Element popup;
	private DropDown widthDropDown;
	private DropDown heightDropDown;
	/**
	 * The selected indices are the committed choice. syncSelection sets the pending ones equal to
	 * them, and OkHandler copies pending into selected.
	 */
	int selectedWidthIndex = 0;
    int selectedHeightIndex = 0;
    int pendingWidthIndex;
    int pendingHeightIndex;
    /**
     * Filled from DisplayInfo in build; item i of each dropdown shows element i, so dropdown
     * indices index these arrays directly.
     */
    int widthOptions[];
    int heightOptions[];
    /**
     * True while the popup is shown; the handlers clear it after hiding, and show uses it to avoid
     * showing twice.
     */
    boolean open = false;
	CanvasSizeListener listener;
	private EventTopicSubscriber okSubscriber;
	private EventTopicSubscriber cancelSubscriber;
	private EventTopicSubscriber widthSubscriber;
	private EventTopicSubscriber heightSubscriber;
	private EventTopicSubscriber closeSubscriber;
	
	/**
	 * The constructor builds the popup and shows it immediately, so creating a SizePopup opens the
	 * dialog.
	 */
	public SizePopup(GameContext app,CanvasSizeListener listener) {
		this.app=app;
		screen = app.getScreen();
		nifty = app.getNifty();
		this.listener = listener;
		build();
	}
	
	private void build() {

	        // The popup definition is registered as popupBuilderSize, and one instance is created
	        // with id popupSize, which is the id the handlers close.
	        PopupBuilder popupBuilderSize = new PopupBuilder("popupBuilderSize");
	        popupBuilderSize.registerPopup(nifty);
	        popupBuilderSize.id("popupBuilderSize");
	        popupBuilderSize.childLayoutAbsolute();
	        popupBuilderSize.registerPopup(nifty);
            popup = nifty.createPopupWithId("popupBuilderSize", "popupSize");
	        
            WindowBuilder wb = new WindowBuilder("windowSize",Localization.getInstance().getBundle().getString("windowSize"));
            wb.set("revert", "false");
            wb.set("drop", "false");
            wb.height(120+"px");
            wb.width(300+"px");
            // Centres the 300x120 window; for a 1280x720 canvas, x = 640 - 150 = 490px and y = 360
            // - 60 = 300px.
            wb.x((app.getCanvasWidth()/2-150)+"px");
            wb.y((app.getCanvasHeight()/2-60)+"px");
            // hideOnClose makes the window's close button hide the element, so show can bring the
            // same popupWindow back.
            wb.set("hideOnClose", "true");
            wb.backgroundColor("#888a");
            wb.childLayoutVertical();
            popupWindow = wb.build(nifty, screen, popup);
	        
            // Three rows of 27% each hold the labels, the dropdowns and the buttons, each row
            // split into two 50% cells.
            PanelCreator pc = new PanelCreator();
            pc.setWidth("100%");
            pc.setHeight("27%");
            pc.setChildLayout("horizontal");
            pc.setBackgroundColor("#888a");
            Element layoutRow1 = pc.create(nifty, screen, popupWindow);
            PanelCreator pc1 = new PanelCreator();
            pc1.setWidth("50%");
            pc1.setHeight("100%");
            pc1.setChildLayout("center");
            pc1.setBackgroundColor("#888a");
            Element pc1l = pc1.create(nifty, screen, layoutRow1);
            
            TextCreator tc;
            tc = new TextCreator(Localization.getInstance().getBundle().getString("canvasWidth"));
            tc.setWidth("100%");
            tc.setHeight("100%");
            tc.setFocusable("false");
            tc.setFont(FontManager.getInstance().getFontName());
            tc.setTextHAlign("center");
            tc.create(nifty, screen, pc1l);

            PanelCreator pc2 = new PanelCreator();
            pc2.setWidth("50%");
            pc2.setHeight("100%");
            pc2.setChildLayout("horizontal");
            pc2.setBackgroundColor("#888a");
            Element pc2l = pc2.create(nifty, screen, layoutRow1);
            
            TextCreator tc2 = new TextCreator(Localization.getInstance().getBundle().getString("canvasHeight"));
            tc2.setWidth("100%");
            tc2.setHeight("100%");
            tc2.setFocusable("false");
            tc2.setFont(FontManager.getInstance().getFontName());
            tc2.setTextHAlign("center");
            tc2.create(nifty, screen, pc2l);

            
            PanelCreator pc3 = new PanelCreator();
            pc3.setWidth("100%");
            pc3.setHeight("27%");
            pc3.setChildLayout("horizontal");
            pc3.setBackgroundColor("#888a");
            Element layoutRow2 = pc3.create(nifty, screen, popupWindow);
            PanelCreator pc4l = new PanelCreator();
            pc4l.setWidth("50%");
            pc4l.setHeight("100%");
            pc4l.setChildLayout("center");
            pc4l.setBackgroundColor("#888a");
            Element pc4 = pc4l.create(nifty, screen, layoutRow2);
            
            DropDownBuilder dropDownBuilderWidth = new DropDownBuilder("dropdownwidth");
            dropDownBuilderWidth.width("90%");
            dropDownBuilderWidth.height("22px");
            dropDownBuilderWidth.font(FontManager.getInstance().getFontName());
            dropDownBuilderWidth.textHAlignRight();
            dropDownBuilderWidth.childClip(true);
            dropDownBuilderWidth.set("horizontal", "optional");
            dropDownBuilderWidth.backgroundColor("#999a");
            dropDownBuilderWidth.focusable(false);
            dropDownBuilderWidth.build(nifty, screen, pc4);

            PanelCreator pc5l = new PanelCreator();
            pc5l.setWidth("50%");
            pc5l.setHeight("100%");
            pc5l.setChildLayout("center");
            pc5l.setBackgroundColor("#888a");
            Element pc5 = pc5l.create(nifty, screen, layoutRow2);
            
            DropDownBuilder dropDownBuilderHeight = new DropDownBuilder("dropdownheight");
            dropDownBuilderHeight.width("90%");
            dropDownBuilderHeight.height("22px");
            dropDownBuilderHeight.font(FontManager.getInstance().getFontName());
            dropDownBuilderHeight.backgroundColor("#f99a");
            dropDownBuilderHeight.childLayoutHorizontal();
            dropDownBuilderHeight.focusable(false);
            dropDownBuilderHeight.build(nifty, screen, pc5);

            
            PanelCreator pc6 = new PanelCreator();
            pc6.setWidth("100%");
            pc6.setHeight("27%");
            pc6.setChildLayout("horizontal");
            pc6.setAlign("right");
            Element layoutRow3 = pc6.create(nifty, screen, popupWindow);
            PanelCreator pc7l = new PanelCreator();
            pc7l.setWidth("50%");
            pc7l.setHeight("100%");
            pc7l.setChildLayout("center");
            Element pc7 = pc7l.create(nifty, screen, layoutRow3);
            PanelCreator pc8l = new PanelCreator();
            pc8l.setWidth("50%");
            pc8l.setHeight("100%");
            pc8l.setChildLayout("center");
            Element pc8 = pc8l.create(nifty, screen, layoutRow3);
            
            ButtonBuilder buttonBuilderOK = new ButtonBuilder("buttonok", Localization.getInstance().getBundle().getString("buttonOK"));
            buttonBuilderOK.width("120px");
            buttonBuilderOK.height("22px");
            buttonBuilderOK.font(FontManager.getInstance().getFontName());
            buttonBuilderOK.backgroundColor("#666a");
            buttonBuilderOK.build(nifty, screen, pc7);
            
            ButtonBuilder buttonBuilderCancel = new ButtonBuilder("buttoncancel", Localization.getInstance().getBundle().getString("buttonCancel"));
            buttonBuilderCancel.width("120px");
            buttonBuilderCancel.height("22px");
            buttonBuilderCancel.font(FontManager.getInstance().getFontName());
            buttonBuilderCancel.backgroundColor("#666a");
            buttonBuilderCancel.focusable(false);
            buttonBuilderCancel.build(nifty, screen, pc8);
                    
 			// Every handler holds this object and works on its fields, so they are created once
 			// and reused for each later show.
 			okSubscriber = new OkHandler(this);
			cancelSubscriber = new CancelHandler(this);
			widthSubscriber = new WidthSelectionSubscriber(this);
			heightSubscriber = new HeightSelectionSubscriber(this);
			closeSubscriber = new PopupSizeCloseSubscriber(this);
                        
            widthDropDown = popup.findNiftyControl("dropdownwidth", DropDown.class);
    	    widthOptions = DisplayInfo.getInstance().getWidths();
    		// Items are added in array order so that a dropdown index equals the array index that
    		// OkHandler reads.
    		for (int i = 0; i < widthOptions.length; i++) {
    			widthDropDown.addItem((widthOptions[i]+"").trim());
    		}

    		heightDropDown = popup.findNiftyControl("dropdownheight", DropDown.class);
    	    heightOptions = DisplayInfo.getInstance().getHeights();
    		for (int i = 0; i < heightOptions.length; i++) {
    			heightDropDown.addItem((heightOptions[i]+"").trim());
    		}

            // setup event listener and show
			nifty.showPopup(screen, "popupSize", null);
    		// Needs the filled dropdowns and option arrays, so it runs only after both loops.
    		syncSelection();
			open = true;

			// Subscriptions are keyed by element id on this screen: the two button ids, the two
			// dropdown ids and the window id windowSize.
			nifty.subscribe(screen, "buttonok", ButtonClickedEvent.class, okSubscriber);
			nifty.subscribe(screen, "buttoncancel", ButtonClickedEvent.class, cancelSubscriber);
    		nifty.subscribe(screen, "dropdownwidth", DropDownSelectionChangedEvent.class, widthSubscriber);
    		nifty.subscribe(screen, "dropdownheight", DropDownSelectionChangedEvent.class, heightSubscriber);
    		nifty.subscribe(screen, "windowSize", WindowClosedEvent.class, closeSubscriber);
	}

	
		/**
		 * When already open, this only re-selects the options nearest the current canvas. When
		 * never built, it builds, which shows and subscribes. Otherwise it re-syncs, re-centres,
		 * shows and subscribes again.
		 */
		public void show() {
			if (open) {
				// already open
				syncSelection();
				return;
			}
			if (popupWindow==null) {
		        build();
			}
			else {
	    		syncSelection();
	            // The canvas may have changed since the last show, so the position is recomputed
	            // with the same 150 and 60 offsets as in build.
	            popupWindow.setConstraintX(new SizeValue((app.getCanvasWidth()/2-150)+"px"));
	            popupWindow.setConstraintY(new SizeValue((app.getCanvasHeight()/2-60)+"px"));
				popupWindow.show();
				nifty.showPopup(screen, "popupSize", null);

				// The same subscriptions as in build, made again on each reshow with the stored
				// handler objects.
				nifty.subscribe(screen, "buttonok", ButtonClickedEvent.class, okSubscriber);
				nifty.subscribe(screen, "buttoncancel", ButtonClickedEvent.class, cancelSubscriber);
	    		nifty.subscribe(screen, "dropdownwidth", DropDownSelectionChangedEvent.class, widthSubscriber);
	    		nifty.subscribe(screen, "dropdownheight", DropDownSelectionChangedEvent.class, heightSubscriber);
	    		nifty.subscribe(screen, "windowSize", WindowClosedEvent.class, closeSubscriber);
			}
			open = true;
		}

		
		// selects the options closest to the current screen size
		private void syncSelection() {
			
		    // Linear search for the smallest absolute difference; the strict < keeps the first of
		    // equally close options. With widths 800, 1024 and 1280 and a 1100 canvas, the
		    // distances are 300, 76 and 180, so index 1 is chosen. With an empty array the index
		    // stays 0.
		    float closestDistance = Float.MAX_VALUE;
		    selectedWidthIndex = 0;
			int selectedWidth = app.getCanvasWidth();
		    for (int i = 0; i < widthOptions.length; i++) {
		       float distance = Math.abs(widthOptions[i] - selectedWidth);
		       if (distance < closestDistance)
		       {
		          selectedWidthIndex = i;
		          closestDistance = distance;
		       }
		    }
	
		    closestDistance = Float.MAX_VALUE;
		    selectedHeightIndex = 0;
			int selectedHeight = app.getCanvasHeight();
		    for (int i = 0; i < heightOptions.length; i++) {
		       float distance = Math.abs(heightOptions[i] - selectedHeight);
		       if (distance < closestDistance)
		       {
		          selectedHeightIndex = i;
		          closestDistance = distance;
		       }
		    }
	
			
		    // Pushing the indices into the dropdowns makes the items shown match the computed
		    // selection.
		    widthDropDown.selectItemByIndex(selectedWidthIndex);
			heightDropDown.selectItemByIndex(selectedHeightIndex);
			
			// Resetting pending to the selection drops any earlier dropdown choice, so OK without
			// changes applies the nearest sizes.
			pendingHeightIndex = selectedHeightIndex;
			pendingWidthIndex = selectedWidthIndex;
		}
}
