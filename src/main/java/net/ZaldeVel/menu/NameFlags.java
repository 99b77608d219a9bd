package net.ZaldeVel.menu;

/**
 * Holds ignored and favorite flags, both false at first. The constructor ignores its argument.
 */
final class NameFlags {
	public boolean ignored = false;
	public boolean favorite = false;
	
	public NameFlags(NameFilterList nameList)
	{
		
	}
}
