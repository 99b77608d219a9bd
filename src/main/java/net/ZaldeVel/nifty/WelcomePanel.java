/*
 * Builds a non-focusable overlay that covers 90% of the canvas, centered. From top to bottom it
 * stacks a 90px logo row and two vertically scrolling columns of fixed English and German welcome
 * text. Below them come a row with a small progress bar and a row with the Order button and an ok
 * button labelled Waiting. All sizes are computed once from the canvas size read at construction.
 * The outer panel, the progress bar and the ok button are kept in fields so they can be reached
 * after construction.
 */
package net.ZaldeVel.nifty;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.controls.button.builder.ButtonBuilder;
import de.lessvoid.nifty.controls.dynamic.ImageCreator;
import de.lessvoid.nifty.controls.dynamic.PanelCreator;
import de.lessvoid.nifty.controls.dynamic.TextCreator;
import de.lessvoid.nifty.controls.scrollpanel.builder.ScrollPanelBuilder;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.screen.Screen;

/**
 * Demo welcome screen with an English and a German text column and the order / ok buttons.
 */

public final class WelcomePanel {

	private net.ZaldeVel.app.GameContext context;
	Screen screen;
	private Nifty nifty;
	/**
	 * Root of the overlay; every other element built here is a descendant of it.
	 */
	public Element panel;
	private Element parent;
	Element okButton;
	/**
	 * Bar with id progress, 5% of its row wide and 10px high, between the text columns and the
	 * buttons.
	 */
	Element progressPanel;
		
	public WelcomePanel( net.ZaldeVel.app.GameContext layout, Element parentPanel ) {
		context = layout;
		screen = context.getScreen();
		nifty = context.getNifty();
		parent = parentPanel;
		context.refresh();
		// that is only another name for this; both reach the same fields.
		WelcomePanel that = this;
		int w = that.context.getCanvasWidth();
		int h = that.context.getCanvasHeight();
		// panel covers 90% of the display, centered
		int dw = w * 9 / 10;
		// Multiplying before dividing keeps integer precision: a 1280x720 canvas gives dw = 1152
		// and dh = 648, so the panel starts at x = 64 and y = 36.
		int dh = h * 9 / 10;
		PanelCreator welcomePanelCreator = new PanelCreator();
		welcomePanelCreator.setWidth( dw + "px" );
		welcomePanelCreator.setHeight( dh + "px" );
		welcomePanelCreator.setX( ( w - dw ) / 2 + "px" );
		welcomePanelCreator.setY( ( h - dh ) / 2 + "px" );
		welcomePanelCreator.setFocusable( "false" );
		welcomePanelCreator.setChildLayout( "vertical" );
		welcomePanelCreator.setBackgroundColor( "#000c" );
		// Rows are then created under this panel in the order they stack in its vertical layout.
		that.panel = welcomePanelCreator.create( that.nifty, that.screen, that.parent );
		PanelCreator logoPanelCreator = new PanelCreator();
		logoPanelCreator.setWidth( "100%" );
		logoPanelCreator.setHeight( "90px" );
		logoPanelCreator.setFocusable( "false" );
		logoPanelCreator.setChildLayout( "horizontal" );
		logoPanelCreator.setChildClip( "true" );
		// 90px logo row; child clipping cuts off any part of the logo that is larger.
		Element logoPanel = logoPanelCreator.create( that.nifty, that.screen, that.panel );
		ImageCreator imageCreator = new ImageCreator();
		imageCreator.setId( "imageLogo" );
		imageCreator.setFilename( "Logo.jpg" );
		imageCreator.setBackgroundColor( "#ffff" );
		// The logo is set both as the image file and as the background image, over a white
		// background.
		imageCreator.setBackgroundImage( "Logo.jpg" );
		imageCreator.setImageMode( "normal" );
		imageCreator.setImageMode( "normal" );
		imageCreator.create( that.nifty, that.screen, logoPanel );
		PanelCreator handbookPanelCreator = new PanelCreator();
		handbookPanelCreator.setWidth( "100%" );
		// Vertical budget: logo 90 + this row (dh - 200) + its 20px of margins + progress row 30 +
		// its 20px of margins + button row 40 adds up to exactly dh.
		handbookPanelCreator.setHeight( dh - 200 + "px" );
		handbookPanelCreator.setFocusable( "false" );
		handbookPanelCreator.setMarginBottom( "10px" );
		handbookPanelCreator.setMarginTop( "10px" );
		handbookPanelCreator.setMarginLeft( "10px" );
		handbookPanelCreator.setMarginRight( "10px" );
		handbookPanelCreator.setChildLayout( "horizontal" );
		handbookPanelCreator.setChildClip( "true" );
		Element handbookPanel = handbookPanelCreator.create( that.nifty, that.screen, that.panel );
		handbookPanel.layoutElements();
		ScrollPanelBuilder lScrollPanelBuilder = new ScrollPanelBuilder( "spLeft" );
		// Two columns of dw/2 - 40 plus 10px margins on each side take dw - 40 together; for dw =
		// 1152 each column is 536px.
		lScrollPanelBuilder.width( ( dw / 2 - 40 ) + "px" );
		lScrollPanelBuilder.height( dh - 200 + "px" );
		lScrollPanelBuilder.childLayoutCenter();
		lScrollPanelBuilder.childClip( true );
		lScrollPanelBuilder.set( "horizontal", "false" );
		lScrollPanelBuilder.focusable( false );
		lScrollPanelBuilder.style( "base-font" );
		lScrollPanelBuilder.set( "vertical", "true" );
		// One scroll step and one page both move 18px.
		lScrollPanelBuilder.set( "stepSizeY", "18" );
		lScrollPanelBuilder.set( "pageSizeY", "18" );
		lScrollPanelBuilder.marginBottom( "10px" );
		lScrollPanelBuilder.marginTop( "10px" );
		lScrollPanelBuilder.marginLeft( "10px" );
		lScrollPanelBuilder.marginRight( "10px" );
		// Both scroll panels go into the horizontal text row, so they sit side by side with this
		// one on the left.
		Element leftScrollPanel = lScrollPanelBuilder.build( that.nifty, that.screen, handbookPanel );
		leftScrollPanel.layoutElements();
		// Content has to go into the scroll panel's inner child root, found by this relative id,
		// to move with the scroll bars.
		Element leftScrollChild = leftScrollPanel.findElementById( "#nifty-scrollpanel-child-root" );
		PanelCreator lPanelCreator = new PanelCreator();
		lPanelCreator.setWidth( "100%" );
		// Fixed content height of 800px against a view of dh - 200; for dh = 648 the view is 448px
		// tall.
		lPanelCreator.setHeight( "800px" );
		lPanelCreator.setStyle( "helix-panel" );
		lPanelCreator.setChildLayout( "center" );
		lPanelCreator.setBackgroundColor( "#0000" );
		lPanelCreator.setX( "0px" );
		lPanelCreator.setY( "0px" );
		lPanelCreator.setChildClip( "true" );
		lPanelCreator.setFocusable( "false" );
		Element lpanel = lPanelCreator.create( that.nifty, that.screen, leftScrollChild );
		lpanel.layoutElements();
		TextCreator handbookLeft = new TextCreator( "" );
		handbookLeft.setWidth( "100%" );
		// Text height follows the view height dh - 200, not the 800px panel around it.
		handbookLeft.setHeight( dh - 200 + "px" );
		handbookLeft.setFocusable( "false" );
		// The font name comes from FontManager, the same call used for the right column.
		handbookLeft.setFont( FontManager.getInstance().getFontName() );
		handbookLeft.setTextHAlign( "left" );
		handbookLeft.setVAlign( "top" );
		handbookLeft.setWrap( true );
		// Fixed English text, not taken from Localization.
		handbookLeft.setText( "\nWELCOME TO THE DEMO VERSION OF HELI-X 5.0\n\nThis version is identical to the full version of HELI-X with the following restrictions:\n- There are only two airports available:\n    - Dietersdorf (SkyBox)\n    - Heli-Flying-Field (Scene3D)\n- There is only one scene available.\n- There are only five helicopters of different types available:\n    - Logo 600 (3D-helicopter with flybarless stabilisation system)\n    - T-Rex 500 (3D-helicopter with paddles)\n    - AS350B Ecureuil_FB (scale helicopter with flybar rotor)\n    - AS350B Ecureuil (scale helicopter with stabilisation system)\n    - DJI Phantom (Quadrocopter with ACC-mode and Acro-mode)\n- Utilities can not be loaded.\n- Some save functions do not work.\n- From time to time this window appears to remind you that this is only the demo version of HELI-X.\n\nTake some time to test HELI-X. If you like it you can obtain the full version. Details can be found at the home page of HELI-X: http://www.simulator.example\n\n\nHave fun with HELI-X!\n\n" );
		handbookLeft.create( that.nifty, that.screen, lpanel );
		ScrollPanelBuilder rScrollPanelBuilder = new ScrollPanelBuilder( "spRight" );
		rScrollPanelBuilder.width( ( dw / 2 - 40 ) + "px" );
		rScrollPanelBuilder.height( dh - 200 + "px" );
		rScrollPanelBuilder.childLayoutCenter();
		rScrollPanelBuilder.childClip( true );
		rScrollPanelBuilder.set( "horizontal", "false" );
		rScrollPanelBuilder.focusable( false );
		// Same settings as the left scroll panel, so both columns match in size and scrolling.
		rScrollPanelBuilder.marginBottom( "10px" );
		rScrollPanelBuilder.marginTop( "10px" );
		rScrollPanelBuilder.marginLeft( "10px" );
		rScrollPanelBuilder.marginRight( "10px" );
		rScrollPanelBuilder.style( "base-font" );
		rScrollPanelBuilder.set( "vertical", "true" );
		rScrollPanelBuilder.set( "stepSizeY", "18" );
		rScrollPanelBuilder.set( "pageSizeY", "18" );
		Element rightScrollPanel = rScrollPanelBuilder.build( that.nifty, that.screen, handbookPanel );
		rightScrollPanel.layoutElements();
		Element rightScrollChild = rightScrollPanel.findElementById( "#nifty-scrollpanel-child-root" );
		PanelCreator rPanelCreator = new PanelCreator();
		rPanelCreator.setWidth( "100%" );
		rPanelCreator.setHeight( "800px" );
		rPanelCreator.setStyle( "helix-panel" );
		rPanelCreator.setChildLayout( "center" );
		rPanelCreator.setX( "0px" );
		rPanelCreator.setY( "0px" );
		rPanelCreator.setBackgroundColor( "#0000" );
		rPanelCreator.setChildClip( "true" );
		rPanelCreator.setFocusable( "false" );
		Element rpanel = rPanelCreator.create( that.nifty, that.screen, rightScrollChild );
		rpanel.layoutElements();
		TextCreator handbookRight = new TextCreator( "" );
		handbookRight.setWidth( "100%" );
		// Computed differently from the left column: (dh - 120) * 0.8 truncated to int, 422px for
		// dh = 648 against 448px on the left.
		handbookRight.setHeight( ( int )( ( dh - 120 ) * 0.8 ) + "px" );
		handbookRight.setFocusable( "false" );
		handbookRight.setFont( FontManager.getInstance().getFontName() );
		handbookRight.setTextHAlign( "left" );
		handbookRight.setVAlign( "top" );
		handbookRight.setWrap( true );
		// Same content in German, with non-ASCII letters written as Unicode escapes so the source
		// stays ASCII.
		handbookRight.setText( "\nWILLKOMMEN ZUR DEMO-VERSION VON HELI-X 5.0\n\nDiese Version ist identisch mit der Vollversion von HELI-X mit folgenden Einschr\u00e4nkungen:\n- Es k\u00f6nnen nur zwei Airports verwendet werden:\n    - Dietersdorf (SkyBox)\n    - Heli-Flying-Field (Scene3D)\n- Es kann nur eine Szene verwendet werden.\n- Es sind nur f\u00fcnf Helikopter verf\u00fcgbar:\n    - Logo 600 (3D-Helikopter mit Flybarless-Stabilisierungssystem)\n    - T-Rex 500 (3D-Helikopter mit Paddel)\n    - AS350B Ecureuil_FB (Scale-Hubschrauber mit Paddel-Rotor)\n    - AS350B Ecureuil (Scale-Hubschrauber mit Stabilisierungssystem)\n    - DJI Phantom (Quadrocopter mit ACC-Mode und Acro-Mode)\n- Es k\u00f6nnen keine Utilities geladen werden.\n- Einige Save-Funktionen funktionieren nicht.\n- Ab und zu erscheint dieser Bildschirm zur Erinnerung, dass es sich um eine Demoversion handelt.\n\nTesten Sie HELI-X in Ruhe, und wenn Ihnen das Programm gef\u00e4llt, k\u00f6nnen Sie die Vollversion erwerben. Details dazu gibt es auf der HELI-X-Hompage http://www.simulator.example\n\n\nViel Spass mit HELI-X!\n\n" );
		handbookRight.create( that.nifty, that.screen, rpanel );
		PanelCreator buttonPanelCreator = new PanelCreator();
		buttonPanelCreator.setWidth( "100%" );
		buttonPanelCreator.setHeight( "30px" );
		buttonPanelCreator.setFocusable( "false" );
		buttonPanelCreator.setMarginBottom( "10px" );
		buttonPanelCreator.setMarginTop( "10px" );
		buttonPanelCreator.setMarginLeft( "10px" );
		buttonPanelCreator.setMarginRight( "10px" );
		buttonPanelCreator.setChildLayout( "horizontal" );
		buttonPanelCreator.setChildClip( "true" );
		// 30px row between the text columns and the buttons that holds only the progress bar.
		Element buttonPanel = buttonPanelCreator.create( that.nifty, that.screen, that.panel );
		buttonPanel.layoutElements();
		// Unlike the other panels here, this one gets an id, progress.
		PanelCreator progressPanelCreator = new PanelCreator( "progress" );
		progressPanelCreator.setWidth( "5%" );
		progressPanelCreator.setHeight( "10px" );
		progressPanelCreator.setFocusable( "false" );
		progressPanelCreator.setChildLayout( "horizontal" );
		progressPanelCreator.setBackgroundColor( "#c00f" );
		progressPanelCreator.setChildClip( "true" );
		that.progressPanel = progressPanelCreator.create( that.nifty, that.screen, buttonPanel );
		// Second button row, 40px high with 10px side margins, holding the two 130x20 buttons side
		// by side.
		PanelCreator buttonRow1Creator = new PanelCreator();
		buttonRow1Creator.setWidth( "100%" );
		buttonRow1Creator.setHeight( "40px" );
		buttonRow1Creator.setFocusable( "false" );
		buttonRow1Creator.setMarginLeft( "10px" );
		buttonRow1Creator.setMarginRight( "10px" );
		buttonRow1Creator.setChildLayout( "horizontal" );
		buttonRow1Creator.setChildClip( "true" );
		Element buttonPanel1 = buttonRow1Creator.create( that.nifty, that.screen, that.panel );
		buttonPanel1.layoutElements();
		ButtonBuilder orderButtonBuilder = new ButtonBuilder( "buttonOrder" );
		orderButtonBuilder.label( "Order" );
		orderButtonBuilder.width( "130px" );
		orderButtonBuilder.height( "20px" );
		orderButtonBuilder.backgroundColor("#333a");
		orderButtonBuilder.focusable(false);
		orderButtonBuilder.build( that.nifty, that.screen, buttonPanel1 );
		ButtonBuilder welcomeOkButtonBuilder = new ButtonBuilder( "buttonDemoOk" );
		// Created with the label Waiting under the id buttonDemoOk; the built element is kept in
		// okButton.
		welcomeOkButtonBuilder.label( "Waiting" );
		welcomeOkButtonBuilder.width( "130px" );
		welcomeOkButtonBuilder.height( "20px" );
		welcomeOkButtonBuilder.backgroundColor("#333a");
		welcomeOkButtonBuilder.focusable(false);
		that.okButton = welcomeOkButtonBuilder.build( that.nifty, that.screen, buttonPanel1 );
		that.okButton.layoutElements();
	}

}
