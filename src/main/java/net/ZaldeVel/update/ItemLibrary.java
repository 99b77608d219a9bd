/*
 * Gives each download category one InstalledItems list built on the folder Paths names for it;
 * only the airports list is built with the airport flag. Nothing is read at construction: each
 * list scans its folder on its first getItems and keeps that result until refresh.
 */
package net.ZaldeVel.update;

import net.ZaldeVel.platform.Paths;

/**
 * The installed helicopters, airports, scenes, utilities and flights, in the folders the download
 * windows install them into.
 */
public final class ItemLibrary {

    private final InstalledItems helicopters = new InstalledItems(Paths.getHelicopterDir(), false);

    /**
     * The airport flag merges an airport found in several resolution folders into one
     * ResolutionItem.
     */
    private final InstalledItems airports = new InstalledItems(Paths.getAirportDir(), true);

    private final InstalledItems scenes = new InstalledItems(Paths.getScenarioDir(), false);

    private final InstalledItems utils = new InstalledItems(Paths.getUtilityDir(), false);

    private final InstalledItems flights = new InstalledItems(Paths.getReplayDir(), false);

    public InstalledItems getHelicopters() {
        return helicopters;
    }

    public InstalledItems getAirports() {
        return airports;
    }

    public InstalledItems getScenes() {
        return scenes;
    }

    public InstalledItems getUtils() {
        return utils;
    }

    public InstalledItems getFlights() {
        return flights;
    }
}
