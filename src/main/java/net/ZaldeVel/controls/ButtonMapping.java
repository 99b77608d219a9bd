package net.ZaldeVel.controls;

import java.util.HashMap;
import java.util.ResourceBundle;

import net.ZaldeVel.app.ThrottledAction;

import net.ZaldeVel.locale.Localization;

/**
 * The functions a key or controller button can be assigned to. A function's id is its position
 * in the action list; -1 means none. Its label is a resource bundle key.
 */
public final class ButtonMapping {
    /** Label of "no function", at labels index 0. */
    private static final String NONE = "noFunction";

    /** The action names, which are also their bundle keys, in id order. */
    private static final String[] ACTIONS = { "airportSelection", "helicopterSelection", "sceneSelection",
            "utilitySelection", "pause", "resume", "resetHelicopter", "removeHelicopter", "removeUtilities",
            "resetScene", "storePosMenu", "recordStop", "playStop" };

    private static final ButtonMapping instance = new ButtonMapping();

    private final String[] labels;

    private final HashMap<String, ThrottledAction> actions = new HashMap<String, ThrottledAction>();

    private ButtonMapping() {
        labels = new String[ACTIONS.length + 1];
        labels[0] = NONE;
        System.arraycopy(ACTIONS, 0, labels, 1, ACTIONS.length);
    }

    public static ButtonMapping getInstance() {
        return instance;
    }

    /** Bundle keys; the label of id is at id + 1, so index 0 is "no function". */
    public String[] getLabels() {
        return labels;
    }

    /** The labels in the current language, for choice lists; index 0 is "no function". */
    public String[] getNames() {
        ResourceBundle bundle = Localization.getInstance().getBundle();
        String[] names = new String[labels.length];
        for (int i = 0; i < labels.length; i++) {
            names[i] = bundle.getString(labels[i]);
        }
        return names;
    }

    /** The program sets what each action does. */
    public void setAction(String name, ThrottledAction action) {
        actions.put(name, action);
    }

    /** What the named action does, null for an unknown name. */
    public ThrottledAction find(String name) {
        return actions.get(name);
    }

    /** The action names in id order. */
    public String[] getActions() {
        return ACTIONS.clone();
    }

    /** The id of the named action, -1 for an unknown name. */
    public int getActionId(String action) {
        for (int i = 0; i < ACTIONS.length; i++) {
            if (ACTIONS[i].equals(action)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The list position of an assigned id (-1 for none). The choice lists follow the labels, so the
     * position is the id.
     */
    public int toIndex(int assignment) {
        return assignment;
    }

    /** The id at a list position (-1 for none); the inverse of toIndex. */
    public int toAssignment(int index) {
        return index;
    }
}
