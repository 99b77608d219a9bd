package net.ZaldeVel.geometry;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.openmali.vecmath2.Matrix3f;

public class MatrixRotationTest {

    /** Turning the nose (Z column) right by 90 degrees, then tilting about the turned side axis. */
    @Test
    public void turnsAreAboutTheAlreadyTurnedAxes() {
        Matrix3f m = new Matrix3f();
        MatrixRotation.rotateYaw(m, (float) Math.PI / 2f);
        assertEquals(1f, m.get(0, 2), 1e-6f);
        assertEquals(0f, m.get(2, 2), 1e-6f);

        MatrixRotation.rotatePitch(m, (float) Math.PI / 2f);
        // the nose now points down, the up axis along the former nose direction
        assertEquals(-1f, m.get(1, 2), 1e-6f);
        assertEquals(1f, m.get(0, 1), 1e-6f);
    }
}
