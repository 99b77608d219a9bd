package net.ZaldeVel.terrain;

import org.openmali.vecmath2.Tuple3f;

/**
 * One piece of topography drawn with the sky textures. The corners are given relative to the sky
 * centre, and the piece lies on one side of the sky cube as seen from there (SkyBox splits scene
 * triangles at the cube's edges and corners before they get here). offset is the height of the
 * sky centre in the scene and extent half the edge length of the sky cube, in scene units.
 */
public final class SkyTriangle {

    private final float[] vertices = new float[9];
    private final boolean invisible;
    private final boolean shadowReceiver;
    private final float alpha;
    private final SkySide side;

    public SkyTriangle(Tuple3f a, Tuple3f b, Tuple3f c, float offset, float extent, boolean invisible, boolean receivesShadow) {
        this.invisible = invisible;
        this.shadowReceiver = receivesShadow;
        Tuple3f[] corners = {a, b, c};
        float reach = 0;
        float x = 0;
        float y = 0;
        float z = 0;
        for (int i = 0; i < 3; i++) {
            vertices[i * 3] = corners[i].getX();
            vertices[i * 3 + 1] = corners[i].getY() + offset;
            vertices[i * 3 + 2] = corners[i].getZ();
            reach = Math.max(reach, Math.max(Math.abs(corners[i].getX()), Math.max(Math.abs(corners[i].getY()), Math.abs(corners[i].getZ()))));
            x += corners[i].getX();
            y += corners[i].getY();
            z += corners[i].getZ();
        }
        // a piece reaching out of the sky cube fades with the distance it reaches
        alpha = reach <= extent ? 1.0f : extent / reach;
        // the side is the one the centroid's largest coordinate points at
        if (Math.abs(x) >= Math.abs(y) && Math.abs(x) >= Math.abs(z)) {
            side = x < 0 ? SkySide.X_MINUS : SkySide.X_PLUS;
        } else if (Math.abs(y) >= Math.abs(z)) {
            side = y < 0 ? SkySide.Y_MINUS : SkySide.Y_PLUS;
        } else {
            side = z < 0 ? SkySide.Z_MINUS : SkySide.Z_PLUS;
        }
    }

    public boolean isInvisible() {
        return invisible;
    }

    /** 1 inside the sky cube; below 1 for a piece that reaches out of it. */
    public float getAlpha() {
        return alpha;
    }

    public boolean isShadowReceiver() {
        return shadowReceiver;
    }

    public SkySide getSide() {
        return side;
    }

    /** The three corners as x, y, z each, raised by the offset into scene coordinates. */
    public float[] getVertices() {
        return vertices;
    }
}
