/*
 * Lazily loads jME bitmap fonts through the application's AssetManager and hands them out from one
 * shared instance. The index fontSize (0 or 1) chooses HeliX18 or HeliX16 and addresses the cache.
 * Each getter loads on first use, and every load also reloads the Arial32 default font. setApp
 * must come first, or getters return null or fallback widths.
 */
package net.ZaldeVel.nifty;

import com.jme3.font.BitmapFont;

import net.ZaldeVel.app.GameContext;

/**
 * Loads and caches the HeliX bitmap fonts for the selected font size.
 *
 */
public final class FontManager {

	/**
	 * Slot 0 caches HeliX18 and slot 1 caches HeliX16, matching the fontSize values and
	 * getFontName.
	 */
	private BitmapFont[] fonts = new BitmapFont[2];
	private BitmapFont defaultFont = null;
	private static FontManager instance = null;
	private int fontSize = 0;
	private int selectedSize = 0;
	private GameContext app;
	

	private FontManager() {
	}
	
	public final void setApp(GameContext app) {

		this.app = app;
	}

	public static FontManager getInstance() {
		
		if (instance == null) {
			instance = new FontManager();
		}
		return instance;
	}

	/**
	 * load the font of the current size and the default font
	 * 
	 */
	private void loadFonts() {

		
		// Without an app or asset manager nothing loads and the caches stay null; later calls try
		// again.
		if (app==null)
			return;
		if (app.getAssetManager() == null)
			return;

		switch (fontSize) {
		case 0:
			fonts[0] = app.getAssetManager().loadFont( "HeliX18.fnt" );
			break;
		case 1:
			fonts[1] = app.getAssetManager().loadFont( "HeliX16.fnt" );
			break;
		default:
			fonts[0] = app.getAssetManager().loadFont( "HeliX18.fnt" );
			break;
		}
		defaultFont = app.getAssetManager().loadFont( "Arial32.fnt" );

	}
	
	public final BitmapFont getFont() {

		if (fonts[fontSize] == null)
			loadFonts();
	
		return fonts[fontSize];
	}
	
	public final BitmapFont getDefaultFont() {

		if (defaultFont == null)
			loadFonts();
	
		return defaultFont;
	}
	
	/**
	 * return text width
	 */
	public final float getTextWidth(String text) {
		
		// Null text and a font that could not load both report a fixed width of 50.
		if (text==null)
			return 50;
		
		if (fonts[fontSize] == null)
			loadFonts();

		if (fonts[fontSize] != null)
			return fonts[fontSize].getLineWidth( text );
		return 50;
	}
	
	/**
	 * get selected font line height
	 */
	public final int getLineHeight() {
		// Adds 2 pixels of spacing and rounds, so a preferred size of 18 gives 20.
		return Math.round ( fonts[fontSize].getPreferredSize()+2.0f );
	}
	
	
	/**
	 * font name
	 */
	public final String getFontName() {
		switch (fontSize) {
		case 0:
			return "HeliX18.fnt";
		case 1:
			return "HeliX16.fnt";
		}
		return "HeliX18.fnt";
	}
	
	// 0, 1
	public final void setFontSize(int fontSize) {
		this.fontSize = fontSize;
		this.selectedSize = fontSize;
		if (fonts[this.fontSize] == null)
			loadFonts();
	}
	
	/**
	 * Changes only the remembered choice; the active font stays until setFontSize is called.
	 */
	public final void setSelectedSize(int selectedSize) {
		this.selectedSize = selectedSize;
	}
	
	public final int getSelectedSize() {
		return selectedSize;
	}
	
}
