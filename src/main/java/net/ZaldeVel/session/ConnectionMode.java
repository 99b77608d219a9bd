/*
 * Transport combinations a session can use, plus an UNKNOWN_MODE value.
 */
package net.ZaldeVel.session;

public enum ConnectionMode {
	TCP_CLIENT_SERVER,
	UDP_CLIENT_SERVER,
	TCP_UDP_PEER_TO_PEER,
	TCP_UDP_CLIENT_SERVER,
	UNKNOWN_MODE;
}
