package net.ZaldeVel.callbacks;

/**
 * Receives the outcome of the chooser dialogs: the entry chosen in a catalogue, the position given
 * for a utility, or the cancelling of either dialog.
 */
public interface AirportSelectionCallback {

    /**
     * An entry was chosen.
     *
     * @param item the path of the entry
     * @param folder the folder the entry lies in
     * @param type the type key of the catalogue, its folder
     */
    void openItem(String item, String folder, String type);

    /** The dialog was cancelled or closed. */
    void showControlPanel();

    /**
     * A position was given for a utility.
     *
     * @param name the path of the utility entry
     * @param folder the folder of the entry
     * @param values x, y and z
     */
    void placeObject(String name, String folder, float[] values);
}
