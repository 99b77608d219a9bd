package net.ZaldeVel.sky;

/**
 * An airport as scenes and preferences store it: its key, the path of its scene file relative to
 * the airport folder (for example "SkyBox/Dietersdorf/Dietersdorf"), and its name, the kind of
 * scenery it is (for example "SkyBox").
 */
public final class Airport {

    private String key;

    private final String name;

    public Airport(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }
}
