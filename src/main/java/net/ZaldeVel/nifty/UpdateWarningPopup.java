/*
 * Builds the window PopupManager shows for a missing object. It is centered and not focusable, and
 * shows the item's name with two localized lines of text above an update button and an ok button.
 * Clicks call buttonWarningUpdate() and buttonWarningOk() on the screen's controller. The built
 * window goes into the inherited element field, which PopupManager later hides and marks for
 * removal.
 */
package net.ZaldeVel.nifty;

import de.lessvoid.nifty.controls.button.builder.ButtonBuilder;
import de.lessvoid.nifty.controls.dynamic.PanelCreator;
import de.lessvoid.nifty.controls.dynamic.TextCreator;
import de.lessvoid.nifty.controls.window.builder.WindowBuilder;
import de.lessvoid.nifty.elements.Element;

import net.ZaldeVel.locale.Localization;

/**
 * Popup telling that an object is not available, offering an update or ok.
 */

public final class UpdateWarningPopup extends AbstractDialog {
	
	private String itemName;
		
	public UpdateWarningPopup( net.ZaldeVel.app.GameContext layout, Element parent, String message, ObjectCategory objectType ) {
		
		super( 300, 160, layout, parent );
		// item name is the message without path and extension
		int i1 = 0;
		int i2 = message.length();
		if( message.contains( "/" ) ) {
			i1 = message.lastIndexOf( "/" ) + 1;
		}
		if( message.contains( "." ) ) {
			i2 = message.lastIndexOf( "." );
		}
		// For "models/heli.xml" the last slash is at 6 and the last dot at 11, so substring(7, 11)
		// gives "heli"; with neither a slash nor a dot the whole message is kept.
		itemName = message.substring( i1, i2 );
		WindowBuilder infoBuilder = new WindowBuilder( "info_window", Localization.getInstance().getBundle().getString( "windowTitleInfo" ) );
		infoBuilder.set( "revert", "false" );
		infoBuilder.set( "drop", "false" );
		infoBuilder.height( height + "px" );
		infoBuilder.width( width + "px" );
		// Centered on the canvas: for a 300x160 window on a 1024x768 canvas, x = 512 - 150 = 362px
		// and y = 384 - 80 = 304px.
		infoBuilder.x( simulation.getCanvasWidth() / 2 - width / 2 + "px" );
		infoBuilder.y( simulation.getCanvasHeight() / 2 - height / 2 + "px" );
		infoBuilder.childLayoutVertical();
		infoBuilder.focusable( false );
		// The panels below are added to this element, so it has to exist before them.
		element = infoBuilder.build( nifty, screen, parent );
		PanelCreator labelTextPanel = new PanelCreator();
		labelTextPanel.setWidth("100%");
		// This 140px text area and the 20px button row below stack vertically to fill the 160px
		// height passed to super.
		labelTextPanel.setHeight("140px");
		labelTextPanel.setFocusable("false");
		labelTextPanel.setStyle( "helix-panel" );
		labelTextPanel.setChildLayout( "center" );
		Element labelPanel = labelTextPanel.create( nifty, screen, element );
		TextCreator labelTextCreator = new TextCreator( "warning_tc" );
		labelTextCreator.setWidth( "100%" );
		labelTextCreator.setHeight( "100%" );
		labelTextCreator.setWrap ( true );
		labelTextCreator.setFocusable( "false" );
		labelTextCreator.setStyle( "helix-menu-text" );
		labelTextCreator.setTextHAlign( "left" );
		labelTextCreator.setTextVAlign( "center" );
 		// Item name, a colon and the localized not-available text, then a newline and the
 		// localized update hint.
 		labelTextCreator.setText( itemName + ": " + Localization.getInstance().getBundle().getString( "objectNotAvailable" ) + "\n" +
				Localization.getInstance().getBundle().getString( "updateFromHelixServer" ) );
		labelTextCreator.create( nifty, screen, labelPanel );
		PanelCreator updateButtonPanel = new PanelCreator();
		updateButtonPanel.setWidth( "100%" );
		updateButtonPanel.setHeight( "20px" );
		updateButtonPanel.setFocusable( "false" );
		updateButtonPanel.setStyle( "helix-panel" );
		updateButtonPanel.setStyle( "helix-panel" );
		updateButtonPanel.setChildLayout( "horizontal" );
		// Horizontal row with a 200px cell for the update button and a 100px cell for the ok
		// button, 300px in all.
		Element buttonPanel = updateButtonPanel.create( nifty, screen, element );
		PanelCreator updatePanel = new PanelCreator();
		updatePanel.setWidth( "200px" );
		updatePanel.setHeight( "20px" );
		updatePanel.setFocusable( "false" );
		updatePanel.setStyle( "helix-panel" );
		updatePanel.setChildLayout( "horizontal" );
		Element updateCellPanel = updatePanel.create( nifty, screen, buttonPanel );
		PanelCreator okButtonPanel = new PanelCreator();
		okButtonPanel.setWidth( "100px" );
		okButtonPanel.setHeight( "20px" );
		okButtonPanel.setFocusable( "false" );
		okButtonPanel.setStyle( "helix-panel" );
		okButtonPanel.setChildLayout( "horizontal" );
		Element okCellPanel = okButtonPanel.create( nifty, screen, buttonPanel );
		ButtonBuilder updateButtonBuilder = new ButtonBuilder( "buttonWarningUpdate", Localization.getInstance().getBundle().getString( "buttonUpdate" ) );
		updateButtonBuilder.width( "100px" );
		updateButtonBuilder.height( "100%" );
		updateButtonBuilder.focusable( false );
		updateButtonBuilder.backgroundColor("#333a");
		// Names the controller method Nifty calls when this button is clicked.
		updateButtonBuilder.interactOnClick( "buttonWarningUpdate()" );
		updateButtonBuilder.build( nifty, screen, updateCellPanel );
		ButtonBuilder okButtonBuilder = new ButtonBuilder( "buttonWarningOk", Localization.getInstance().getBundle().getString( "buttonOK" ) );
		okButtonBuilder.width( "100px" );
		okButtonBuilder.height( "100%" );
		okButtonBuilder.focusable( false );
		okButtonBuilder.backgroundColor("#333a");
		okButtonBuilder.interactOnClick( "buttonWarningOk()" );
		okButtonBuilder.build( nifty, screen, okCellPanel );
		
	}

}
