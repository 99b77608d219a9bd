/*
 * Empty subclass of the JGN Message class, adding no fields or behaviour.
 */
package net.ZaldeVel.session;

import com.captiveimagination.jgn.message.Message;

public final class NetMessage extends Message {

	public NetMessage() {
		super();
	}

}
