package net.ZaldeVel.hud;

/**
 * The kind of a LoadRequest: the airport and objects of a scene, or an airport alone.
 */
public enum LoadRequestType {
	loadBasicObjects,
	newAirport
}
