/*
 * Stand-in for the openmali library's org.openmali.vecmath2.Point3f, which no registry serves.
 */
package org.openmali.vecmath2;

public class Point3f extends Tuple3f {

    public Point3f() {
    }

    public Point3f(float x, float y, float z) {
        super(x, y, z);
    }

    public Point3f(float[] values) {
        super(values[0], values[1], values[2]);
    }

    public Point3f(Tuple3f other) {
        super(other);
    }
}
