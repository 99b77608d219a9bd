package net.ZaldeVel.config;

/**
 * A saved flight: a scene file whose Flight entry names the recording beside it
 * (&lt;base&gt;.fly).
 */
public class FlightFile extends ScenarioFile {

    public FlightFile(String fileName) {
        super(fileName);
    }
}
