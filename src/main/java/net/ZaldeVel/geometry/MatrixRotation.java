package net.ZaldeVel.geometry;

import org.openmali.vecmath2.Matrix3f;

/**
 * Turns an orientation matrix about its own axes: the rotation is multiplied on the right, so
 * each turn is about the axis as already turned by the earlier ones.
 */
public final class MatrixRotation {

    private MatrixRotation() {
    }

    /** Turns the matrix by the angle (radians) about its own up axis (Y). */
    public static void rotateYaw(Matrix3f matrix, float angle) {
        float c = (float) Math.cos(angle);
        float s = (float) Math.sin(angle);
        for (int row = 0; row < 3; row++) {
            float x = matrix.get(row, 0);
            float z = matrix.get(row, 2);
            matrix.set(row, 0, x * c - z * s);
            matrix.set(row, 2, x * s + z * c);
        }
    }

    /** Turns the matrix by the angle (radians) about its own side axis (X). */
    public static void rotatePitch(Matrix3f matrix, float angle) {
        float c = (float) Math.cos(angle);
        float s = (float) Math.sin(angle);
        for (int row = 0; row < 3; row++) {
            float y = matrix.get(row, 1);
            float z = matrix.get(row, 2);
            matrix.set(row, 1, y * c + z * s);
            matrix.set(row, 2, -y * s + z * c);
        }
    }
}
