package net.ZaldeVel.menu;

/**
 * Holds enabled and selected flags, both false at first. The constructor ignores its argument.
 */
final class MenuState {
	public boolean enabled = false;
	public boolean selected = false;
	
	public MenuState(NameFilterList nameList)
	{
		
	}
}
