/*
 * Stand-in for the openmali library's org.openmali.vecmath2.Vector3f, which no registry serves.
 */
package org.openmali.vecmath2;

public class Vector3f extends Tuple3f {

    public Vector3f() {
    }

    public Vector3f(float x, float y, float z) {
        super(x, y, z);
    }

    public Vector3f(Tuple3f other) {
        super(other);
    }

    public float length() {
        return (float) Math.sqrt(x * x + y * y + z * z);
    }

    /** Scales this vector to length 1; a zero vector stays zero. */
    public Vector3f normalize() {
        float length = length();
        if (length > 0f) {
            mul(1f / length);
        }
        return this;
    }
}
