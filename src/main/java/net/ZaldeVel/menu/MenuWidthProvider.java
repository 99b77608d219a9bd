package net.ZaldeVel.menu;

/**
 * Interface that provides the preferred width for a menu.
 */
public interface MenuWidthProvider 
{
	/**
	 * Implementing classes should return the preferred width for the menu.
	 */
	public int getPreferredWidth();
}
