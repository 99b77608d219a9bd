/*
 * Stand-in for the openmali library's org.openmali.vecmath2.Matrix3f, which no registry serves:
 * a 3x3 float matrix, the identity when created.
 */
package org.openmali.vecmath2;

public class Matrix3f {

    private final float[] values = {1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f};

    public float get(int row, int column) {
        return values[row * 3 + column];
    }

    public void set(int row, int column, float value) {
        values[row * 3 + column] = value;
    }
}
