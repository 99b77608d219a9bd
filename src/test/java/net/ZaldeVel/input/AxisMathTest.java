/*
 * Checks AxisMath's two mappings from a raw axis reading to a deflection: compute, which takes a
 * min, a max and a center, and normalize, which takes a separate scale for each side of a center.
 * It also checks that an AxisCurve's min, max and center, passed to compute, give the same result
 * as normalize with the scales the curve was built from.
 */
package net.ZaldeVel.input;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import net.ZaldeVel.joystick.gui.AxisCurve;

public class AxisMathTest {

    @Test
    public void calibratedEndsGiveFullDeflection() {
        // With center 0, min -1 and max 0.5, the negative side divides by 1 and the positive side
        // by 0.5, so 0.75 gives 1.5.
        assertEquals(-1.0F, AxisMath.compute(-1.0F, -1.0F, 0.5F, 0.0F), 1e-6F);
        assertEquals(0.0F, AxisMath.compute(0.0F, -1.0F, 0.5F, 0.0F), 1e-6F);
        assertEquals(1.0F, AxisMath.compute(0.5F, -1.0F, 0.5F, 0.0F), 1e-6F);
        // not clamped beyond the calibrated end
        assertEquals(1.5F, AxisMath.compute(0.75F, -1.0F, 0.5F, 0.0F), 1e-6F);
    }

    @Test
    public void eachSideUsesItsOwnScale() {
        // The first scale applies above the center and the second below it: (0.5 - 0.1) * 1.25 =
        // 0.5 and (-0.4 - 0.1) * 2 = -1.
        assertEquals(0.5F, AxisMath.normalize(0.5F, 1.25F, 2.0F, 0.1F), 1e-6F);
        assertEquals(-1.0F, AxisMath.normalize(-0.4F, 1.25F, 2.0F, 0.1F), 1e-6F);
    }

    @Test
    public void liveViewShowsTheCalibratedValue() {
        AxisCurve curve = new AxisCurve(0, 0.1F, 1.25F, 2.0F, false);
        // Steps of 0.25 are exact in float, so the loop checks seven readings, from -0.5 through
        // 1.0.
        for (float v = -0.5F; v <= 1.0F; v += 0.25F) {
            assertEquals(AxisMath.normalize(v, 1.25F, 2.0F, 0.1F),
                    AxisMath.compute(v, curve.getMin(), curve.getMax(), curve.getCenter()), 1e-5F);
        }
    }

    @Test
    public void uncalibratedSideReadsZero() {
        // With both scales zero, both sides of the axis read 0, through normalize as well as
        // through compute.
        AxisCurve curve = new AxisCurve(0, 0.0F, 0.0F, 0.0F, false);
        assertEquals(0.0F, AxisMath.normalize(0.7F, 0.0F, 0.0F, 0.0F), 0.0F);
        assertEquals(0.0F, AxisMath.compute(0.7F, curve.getMin(), curve.getMax(), curve.getCenter()), 0.0F);
        assertEquals(0.0F, AxisMath.compute(-0.7F, curve.getMin(), curve.getMax(), curve.getCenter()), 0.0F);
    }
}
