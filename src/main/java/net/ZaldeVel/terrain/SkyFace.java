package net.ZaldeVel.terrain;

import com.jme3.scene.Mesh;
import com.jme3.scene.VertexBuffer.Type;

/**
 * One face of the sky cube: a square of the given edge length on its side of a cube centred at
 * the origin. Seen from the centre it is front-facing, its normals point inwards and its texture
 * shows unmirrored. The four walls have +Y up; the top and bottom images meet the Z_PLUS wall
 * with their bottom and top edge.
 */
public class SkyFace extends Mesh {

    public SkyFace(float size, SkySide side) {
        float[] out;
        float[] right;
        float[] up;
        switch (side) {
            case X_PLUS:
                out = new float[] {1, 0, 0};
                right = new float[] {0, 0, 1};
                up = new float[] {0, 1, 0};
                break;
            case X_MINUS:
                out = new float[] {-1, 0, 0};
                right = new float[] {0, 0, -1};
                up = new float[] {0, 1, 0};
                break;
            case Y_PLUS:
                out = new float[] {0, 1, 0};
                right = new float[] {-1, 0, 0};
                up = new float[] {0, 0, -1};
                break;
            case Y_MINUS:
                out = new float[] {0, -1, 0};
                right = new float[] {-1, 0, 0};
                up = new float[] {0, 0, 1};
                break;
            case Z_PLUS:
                out = new float[] {0, 0, 1};
                right = new float[] {-1, 0, 0};
                up = new float[] {0, 1, 0};
                break;
            default:
                out = new float[] {0, 0, -1};
                right = new float[] {1, 0, 0};
                up = new float[] {0, 1, 0};
                break;
        }
        float half = size / 2.0f;
        // corners bottom-left, bottom-right, top-right, top-left as seen from the centre
        float[] uv = {0, 0, 1, 0, 1, 1, 0, 1};
        float[] positions = new float[12];
        float[] normals = new float[12];
        for (int i = 0; i < 4; i++) {
            float du = uv[i * 2] * 2 - 1;
            float dv = uv[i * 2 + 1] * 2 - 1;
            for (int k = 0; k < 3; k++) {
                positions[i * 3 + k] = half * (out[k] + du * right[k] + dv * up[k]);
                normals[i * 3 + k] = -out[k];
            }
        }
        setBuffer(Type.Position, 3, positions);
        setBuffer(Type.TexCoord, 2, uv);
        setBuffer(Type.Normal, 3, normals);
        setBuffer(Type.Index, 3, new short[] {0, 1, 2, 0, 2, 3});
        updateBound();
    }
}
