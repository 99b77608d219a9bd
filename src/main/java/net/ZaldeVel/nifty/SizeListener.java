/*
 * Receives a changed size as the new width and height followed by the previous ones.
 */
package net.ZaldeVel.nifty;

public interface SizeListener {
	
	public void newSize( int newWidth, int newHeight, int oldWidth, int oldHeight );

}
