/*
 * Stand-in for the JGN networking library's com.captiveimagination.jgn.message.Message,
 * which no registry serves: the serializable base of the simulator's own network messages.
 */
package com.captiveimagination.jgn.message;

import java.io.Serializable;

public abstract class Message implements Serializable {

    private static final long serialVersionUID = 1L;
}
