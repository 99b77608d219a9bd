/*
 * Keeps one shared chat history of 50 ChatMessage slots and mirrors it into a ChatWindow.
 * initialize must run before addMessage, because it creates the slots. addMessage writes a slot
 * and calls rebuildLog, which renders every non-empty slot oldest-first and passes the text to the
 * window if one exists. openChat creates the window lazily from the saved preferences and replays
 * the history. The geometry getters return 0 until that window exists.
 */
package net.ZaldeVel.session;

import net.ZaldeVel.app.GameContext;

public final class ChatManager {
	private static ChatManager instance = null;
	private ChatWindow chatWindow = null;
	private GameContext game = null;
	
	/**
	 * Fixed 50-slot array; currentIndex points at the most recently written slot.
	 */
	ChatMessage[] entries;
	int currentIndex = 0;
	
	private String playerName;
	
	private ChatManager() {
	}
	
	public final static ChatManager getInstance() {
		if (instance == null)
			instance = new ChatManager();
		return instance;
	}
	
	public final void initialize(GameContext game, String playerName) {
		this.game = game;
		this.playerName = playerName;
		entries = new ChatMessage[50];
		for (int i=0; i<50; i++) {
			entries[i] = new ChatMessage();
		}
	}
	
	public final void addMessage(String name, String text) {
		if (text.length() <= 0)
			return;
		
		if (name.length() <= 0)
			return;
		
		// entries form a ring buffer; an unread slot is overwritten in place
		if (!entries[currentIndex].read) {
			// Reached only when the current slot is still unread; a slot already marked read is
			// reused without moving the index.
			currentIndex++;
			if (currentIndex >= 50)
				currentIndex = 0;
		}
		
		entries[currentIndex].read = false;
		entries[currentIndex].text = text;
		entries[currentIndex].name = name;
		
		rebuildLog();
	}
	
	public final void rebuildLog() {
		String log = "";
		
		// Starting one past currentIndex lists the oldest entry first: with currentIndex 3 the
		// order is 4..49, then 0..3, so the newest line comes last.
		for (int i=currentIndex + 1; i<50; i++) {
			if (entries[i].text.length() > 0) {
				log += "<" + entries[i].name + "> " + entries[i].text + "\n";
			}
		}
		for (int i=0; i<=currentIndex; i++) {
			if (entries[i].text.length() > 0) {
				log += "<" + entries[i].name + "> " + entries[i].text + "\n";
			}
		}
		
		if (chatWindow != null) {
			// The whole rebuilt log string is passed on every call, not just the new line.
			chatWindow.appendLine(log);
		}
	}
	
	public final void openChat() {
		if (chatWindow == null) {
			chatWindow = new ChatWindow(playerName, this.game, this.game.getApplication().getPreferences().getChatX(),
					this.game.getApplication().getPreferences().getChatY(),
					this.game.getApplication().getPreferences().getChatWidth(),
					this.game.getApplication().getPreferences().getChatHeight());
			rebuildLog();
		}
		chatWindow.show();
	}
	
	public final boolean isChatFocused() {
		if (this.chatWindow == null) {
			return false;
		}
		return this.chatWindow.inputField.hasFocus();
	}
	
	public final void hideChat() {
		if (this.chatWindow != null) {
			this.chatWindow.hide();
		}
	}
	
	public final float getChatX() {
		if (chatWindow != null) {
			return chatWindow.getX();
		}
		return 0.0f;
	}
	
	public final float getChatWidth() {
		if (chatWindow != null) {
			return chatWindow.getWidth();
		}
		return 0.0f;
	}
	
	public final float getChatHeight() {
		if (chatWindow != null) {
			return chatWindow.getHeight();
		}
		return 0.0f;
	}
	
	public final float getChatY() {
		if (chatWindow != null) {
			return chatWindow.getY();
		}
		return 0.0f;
	}
	
	public final void sendMessage() {
		if (this.chatWindow != null) {
			this.chatWindow.sendMessage();
		}
	}
	
	public final ChatWindow getChatWindow() {
		return this.chatWindow;
	}
}
