/*
 * Checks that action ids index the label array shifted by one place: label 0 is noFunction and an
 * unknown action has id -1.
 */
package net.ZaldeVel.controls;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ButtonMappingTest {

    @Test
    public void actionIdFindsItsLabel() {
        ButtonMapping mapping = ButtonMapping.getInstance();
        int id = mapping.getActionId("sceneSelection");
        // Adding one skips the noFunction label at index 0.
        assertEquals("sceneSelection", mapping.getLabels()[id + 1]);
    }

    @Test
    public void unknownActionIsNone() {
        ButtonMapping mapping = ButtonMapping.getInstance();
        assertEquals(-1, mapping.getActionId("noSuchAction"));
        assertEquals("noFunction", mapping.getLabels()[0]);
    }
}
