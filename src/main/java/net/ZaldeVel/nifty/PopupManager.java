/*
 * Tracks one Nifty dialog at a time and passes the user's answer back to the caller. Each method
 * that shows a popup first moves onto the render thread by queueing itself again. It then stores
 * its callbacks and enters SimulationControl's modal state unless already modal. Next it opens the
 * shared popup built in init and places a dialog inside it. close and confirmAndClose answer the
 * stored callbacks and hand over to closeCurrentPopup, which hides the dialog and leaves the modal
 * state. init must run first; until then messages only go to standard output.
 */
package net.ZaldeVel.nifty;

import de.lessvoid.nifty.builder.PopupBuilder;
import de.lessvoid.nifty.controls.CheckBox;
import de.lessvoid.nifty.elements.Element;

import javax.swing.SwingUtilities;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.app.SimulationControl;
import net.ZaldeVel.update.DownloadWindow;

/**
 * Shows and closes the warning, error and confirmation popups.
 */

public final class PopupManager {

	private static PopupManager instance = null;
	/**
	 * Built once in init under the id popupBuilderWarning; every dialog is created inside this
	 * same element.
	 */
	private Element popupElement;
	/**
	 * Dialog now on screen, or null; each show call replaces it, and closeCurrentPopup clears it
	 * so a second close does not call exitModal again.
	 */
	private AbstractDialog currentPopup = null;
	/**
	 * Category passed to the last showMessage call; showTypedWindow switches on it.
	 */
	private ObjectCategory warningType;
	/**
	 * Set by showPopupWithCallback and showCheckedPopup; only confirmAndClose calls it, with the
	 * checkbox state, while close just drops it.
	 */
	private CheckboxCallback resultCallback = null;
	/**
	 * Set by showConfirmPopup and showCheckedPopup; gets false from close or true from
	 * confirmAndClose, then is cleared so it fires at most once.
	 */
	private BooleanCallback confirmCallback = null;
	private GameContext context;
	
	private PopupManager() {
	}
		
	/**
	 * Registers an empty absolute-layout popup definition, then creates one instance of it;
	 * registration comes first because createPopupWithId looks the definition up by its id.
	 */
	public final void init( GameContext context ) {
		this.context = context;
		PopupBuilder popupBuilderWarning = new PopupBuilder( "popupBuilderWarning" );
		popupBuilderWarning.id( "popupBuilderWarning" );
		popupBuilderWarning.childLayoutAbsolute();
		popupBuilderWarning.registerPopup( context.getNifty() );
		popupElement = context.getNifty().createPopupWithId( "popupBuilderWarning", "popupBuilderWarning" );
	}
	
	public static PopupManager getInstance() {
		if ( instance == null ) {
			instance = new PopupManager();
        }
		return instance;
	}

	public final void showMessage( final String message, final ObjectCategory objectType ) {
		// Off the render thread, the same call with the same arguments is queued for the render
		// thread and this call returns at once.
		if( context != null && !context.isRenderThread() ) {
			context.enqueue( new Runnable() { public void run() { showMessage( message, objectType ); } } );
			return;
		}
		// Stored before the init check, so showTypedWindow sees the category even when the message
		// was only printed.
		warningType = objectType;
		if( context == null ) {
			System.out.println( "Not available: " + message );
			return; // not yet initialized
		}
		// The simulation waits while a popup is open. close and confirmAndClose let it go on only
		// when currentPopup is set.
		if(!SimulationControl.getInstance().isModal())
			SimulationControl.getInstance().enterModal();
		context.getNifty().showPopup( context.getScreen(), "popupBuilderWarning", null );
		currentPopup = new UpdateWarningPopup( context, popupElement, message, objectType );
		currentPopup.show();
	}

	public final void close() {
		if( resultCallback != null )
			resultCallback = null;
		// A pending confirmation is answered with false before the popup goes; the checkbox
		// callback gets no answer at all.
		if( confirmCallback != null ) {
			confirmCallback.accept( false );
			confirmCallback = null;
		}
		closeCurrentPopup();
	}

	public final void confirmAndClose() {
		// Callbacks run before closeCurrentPopup marks the dialog for removal, so win_checkbox is
		// still on the screen when read; if it is not found, false is passed.
		if( resultCallback != null ) {
			CheckBox checkBox = null;
			boolean checked = false;
			checkBox = context.getScreen().findNiftyControl( "win_checkbox", CheckBox.class );
			if( checkBox != null )
				checked = checkBox.isChecked();
			resultCallback.accept( checked );
			resultCallback = null;
		}
		if( confirmCallback != null ) {
			confirmCallback.accept( true );
			confirmCallback = null;
		}
		closeCurrentPopup();
	}

	/** Takes the shown message popup away and lets the simulation go on. */
	private void closeCurrentPopup() {
		// Only a tracked dialog is hidden, removed and counted against the modal state; the Nifty
		// popup below is closed whenever it is active.
		if( currentPopup != null ) {
			currentPopup.hide();
			currentPopup.element.markForRemoval();
			SimulationControl.getInstance().exitModal();
		}
        // Nifty 1.4 fails when a popup that is not shown is closed; the window control's close
        // button reaches closeWindow for every window, not only for this popup.
        if( context.getScreen().isActivePopup( "popupBuilderWarning" ) )
            context.getNifty().closePopup( "popupBuilderWarning" );
		currentPopup = null;
	}

	/**
	 * Answers the current popup as confirmed, then opens the download window for the category
	 * stored by showMessage. Each case does nothing if a window of its kind is already open, and
	 * otherwise shows the new window through invokeLater on the Swing event thread. Other
	 * categories do nothing, and a null warningType makes the switch throw NullPointerException.
	 */
	public final void showTypedWindow() {
		confirmAndClose();
		DownloadWindow window;
        switch ( warningType ) {
        	case HELICOPTER:
        		if ( DownloadWindow.isOpen( 0 ) ){
        			break;
        		}
                window = new DownloadWindow( null, context, 0, context.getApplication().getAircraftFolders(), true, true );
                SwingUtilities.invokeLater( new ShowHelicopterRunnable( this, window ) );
        		break;
        	case AIRPORT:
        		if ( DownloadWindow.isOpen( 1 ) ){
        			break;
        		}
                window = new DownloadWindow( null, context, 1, context.getApplication().getPilotFolders(), true, true );
                SwingUtilities.invokeLater( new ShowAirportRunnable( this, window ) );
        		break;
        	case UTILITY:
        		if ( DownloadWindow.isOpen( 4 ) ){
        			break;
        		}
                window = new DownloadWindow( null, context, 4, context.getApplication().getSkyboxFolders(), true, true );
                SwingUtilities.invokeLater( new ShowUtilityRunnable( this, window ) );
        		break;
        	default:
        		break;
        }
	}

	/**
	 * Shared body of the error (kind 2), warning (kind 1) and notice (kind 0) popups; no callback
	 * is stored, so close and confirmAndClose only close it.
	 */
	private void showPopupOfKind( final String message, final int kind ) {
		if( context != null && !context.isRenderThread() ) {
			context.enqueue( new Runnable() { public void run() { showPopupOfKind( message, kind ); } } );
			return;
		}
		if( context == null ) {
			System.out.println( "Error: " + message );
			return; // not yet initialized
		}
		if(!SimulationControl.getInstance().isModal())
			SimulationControl.getInstance().enterModal();
		context.getNifty().showPopup( context.getScreen(), "popupBuilderWarning", null );
		currentPopup = new OkMessageDialog( context, popupElement, message, kind );
		currentPopup.show();

	}
	
	public final void showErrorPopup( String message ) {
		showPopupOfKind( message, 2 );
	}

	public final void showWarningPopup( String message ) {
		showPopupOfKind( message, 1 );
	}

	public final void showNoticePopup( String message ) {
		showPopupOfKind( message, 0 );
	}

	public final void showPopupWithCallback( final String message, final CheckboxCallback checkboxCallback ) {
		if( context != null && !context.isRenderThread() ) {
			context.enqueue( new Runnable() { public void run() { showPopupWithCallback( message, checkboxCallback ); } } );
			return;
		}
		resultCallback = checkboxCallback;
		if( context == null ) {
			System.out.println( "Error: " + message );
			return; // not yet initialized
		}
		if(!SimulationControl.getInstance().isModal())
			SimulationControl.getInstance().enterModal();
		context.getNifty().showPopup( context.getScreen(), "popupBuilderWarning", null );
		currentPopup = new WarningDialog( context, popupElement, message, 0 );
		currentPopup.show();
	}

	/**
	 * answerCallback receives true from confirmAndClose or false from close, whichever runs first.
	 */
	public final void showConfirmPopup( final String message, final BooleanCallback answerCallback ) {
		if( context != null && !context.isRenderThread() ) {
			context.enqueue( new Runnable() { public void run() { showConfirmPopup( message, answerCallback ); } } );
			return;
		}
		confirmCallback = answerCallback;
		if( context == null ) {
			System.out.println( "Error: " + message );
			return; // not yet initialized
		}
		if(!SimulationControl.getInstance().isModal())
			SimulationControl.getInstance().enterModal();
		context.getNifty().showPopup( context.getScreen(), "popupBuilderWarning", null );
		currentPopup = new MessageDialog( context, popupElement, message, 1 );
		currentPopup.show();
		
	}

	/**
	 * Both callbacks are armed: close sends false only to answerCallback, and confirmAndClose
	 * sends true to answerCallback plus the checkbox state to checkboxCallback.
	 */
	public final void showCheckedPopup( final String message, final BooleanCallback answerCallback, final CheckboxCallback checkboxCallback ) {
		if( context != null && !context.isRenderThread() ) {
			context.enqueue( new Runnable() { public void run() { showCheckedPopup( message, answerCallback, checkboxCallback ); } } );
			return;
		}
		// Both callbacks are stored before the init check, so they stay set even when the message
		// is only printed.
		confirmCallback = answerCallback;
		resultCallback = checkboxCallback;
		if( context == null ) {
			System.out.println( "Error: " + message );
			return; // not yet initialized
		}
		if(!SimulationControl.getInstance().isModal())
			SimulationControl.getInstance().enterModal();
		context.getNifty().showPopup( context.getScreen(), "popupBuilderWarning", null );
		currentPopup = new CheckboxConfirmDialog( context, popupElement, message, 0 );
		currentPopup.show();
		
	}

}
