/*
 * Stand-in for the openmali library's org.openmali.vecmath2.Tuple3f, which no registry serves:
 * a three-float tuple with chainable arithmetic and a small instance pool.
 */
package org.openmali.vecmath2;

import java.util.ArrayDeque;

public class Tuple3f {

    private static final ArrayDeque<Tuple3f> POOL = new ArrayDeque<Tuple3f>();

    protected float x;
    protected float y;
    protected float z;

    public Tuple3f() {
    }

    public Tuple3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Tuple3f(Tuple3f other) {
        this(other.x, other.y, other.z);
    }

    /** Takes a zeroed tuple from the pool, or a new one when the pool is empty. */
    public static synchronized Tuple3f fromPool() {
        Tuple3f tuple = POOL.poll();
        if (tuple == null) {
            return new Tuple3f();
        }
        tuple.set(0f, 0f, 0f);
        return tuple;
    }

    /** Gives a tuple back to the pool for reuse. */
    public static synchronized void toPool(Tuple3f tuple) {
        POOL.push(tuple);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setZ(float z) {
        this.z = z;
    }

    /** Sets the component at index 0 (x), 1 (y) or 2 (z). */
    public void setValue(int index, float value) {
        switch (index) {
            case 0: x = value; break;
            case 1: y = value; break;
            case 2: z = value; break;
            default: throw new IndexOutOfBoundsException("index " + index);
        }
    }

    public Tuple3f set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public Tuple3f set(Tuple3f other) {
        return set(other.x, other.y, other.z);
    }

    public Tuple3f add(Tuple3f other) {
        return set(x + other.x, y + other.y, z + other.z);
    }

    public Tuple3f sub(Tuple3f other) {
        return set(x - other.x, y - other.y, z - other.z);
    }

    public Tuple3f mul(float factor) {
        return set(x * factor, y * factor, z * factor);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Tuple3f)) {
            return false;
        }
        Tuple3f t = (Tuple3f) o;
        return x == t.x && y == t.y && z == t.z;
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(x) * 31 * 31 + Float.floatToIntBits(y) * 31 + Float.floatToIntBits(z);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
