/*
 * One chat slot: sender, text and read flag, initially empty and unread.
 */
package net.ZaldeVel.session;

public final class ChatMessage {

	public String name = "";
	public String text = "";
	public boolean read = false;
	
	public ChatMessage() {	
	}
}
