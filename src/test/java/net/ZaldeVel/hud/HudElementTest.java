/*
 * Tests HudElement layout, dragging and zooming on a 1000 x 1000 screen. Panel is a HudElement
 * with a plain Node, while Size and Place record the scale and the two position ratios the element
 * writes through Adjustable and HudPosition. The tests drive the DragManager singleton with press,
 * drag and endDrag, or call flingBy directly, and @After unregisters every panel made through
 * panel() so that presses in one test cannot reach the panels of another.
 */
package net.ZaldeVel.hud;

import static org.junit.Assert.assertEquals;

import com.jme3.renderer.Camera;
import com.jme3.scene.Node;

import java.util.ArrayList;
import java.util.List;

import net.ZaldeVel.app.GameContext;

import org.junit.After;
import org.junit.Test;

public class HudElementTest {

    /** On a 1000 x 1000 screen a 100 x 100 element at scale 1 is 100 * sqrt(2) px wide. */
    private static final float SIDE = 100.0f * (float) Math.sqrt(2.0);

    /** What one fling of 50 px adds to the scale of such an element. */
    private static final float STEP = 50.0f / SIDE;

    private static final class Screen extends GameContext {
        Screen() {
            super(null);
            // Sets the protected cam field so the element measures itself against a 1000 x 1000
            // screen.
            cam = new Camera(1000, 1000);
        }
    }

    private static final class Size implements Adjustable {
        /**
         * The scale starts at 1, and all panels in a test share this one instance.
         */
        float value = 1.0f;

        public void setValue(float fraction) {
            value = fraction;
        }

        public float getValue() {
            return value;
        }
    }

    private static final class Place implements HudPosition {
        float left;
        float right;

        Place(float left, float right) {
            this.left = left;
            this.right = right;
        }

        public void setLeftValue(float val) {
            left = val;
        }

        public void setRightValue(float val) {
            right = val;
        }

        public float getLeftValue() {
            return left;
        }

        public float getRightValue() {
            return right;
        }
    }

    private static final class Panel extends HudElement {
        Panel(Adjustable size, HudPosition place) {
            super(new Screen(), 100, 100, size, place, true);
            // Set after super returns; the test reads the element's translation from this node.
            node = new Node();
        }
    }

    private final List<Panel> panels = new ArrayList<Panel>();

    private final Size size = new Size();

    private Panel panel(Place place) {
        Panel panel = new Panel(size, place);
        panels.add(panel);
        // lays the element out from its saved ratios
        panel.scaleBy(1.0f);
        panel.update(0L, 0L);
        return panel;
    }

    @After
    public void unregister() {
        for (Panel panel : panels) {
            DragManager.getInstance().unregister(panel);
        }
    }

    @Test
    public void savedRatiosPutTheElementBackInPlace() {
        Panel panel = panel(new Place(1.0f, 0.5f));

        // The free space is 1000 - 141.42 = 858.58 px, so a left ratio of 1 puts x at 858 after
        // the int cast, and a ratio of 0.5 puts y at 429.
        assertEquals((int) (1000 - SIDE), panel.getX(), 0.0f);
        assertEquals((int) (0.5f * (1000 - SIDE)), panel.getY(), 0.0f);
        assertEquals((int) (1000 - SIDE), panel.getNode().getLocalTranslation().x, 0.0f);
    }

    @Test
    public void draggingStoresThePlaceAsRatiosOfTheFreeSpace() {
        Place place = new Place(0.0f, 0.0f);
        panel(place);

        // The press at (50, 50) falls inside the element at the origin, and the drag ends 429 px
        // right and 200 px up.
        DragManager.getInstance().press(50, 50);
        DragManager.getInstance().endDrag(50 + 429, 50 + 200);

        // The ratios are the moved distances over the free space, 429 / 858.58 ≈ 0.4997 and 200 /
        // 858.58 ≈ 0.2329.
        assertEquals(429 / (1000 - SIDE), place.left, 1e-4f);
        assertEquals(200 / (1000 - SIDE), place.right, 1e-4f);
    }

    @Test
    public void zoomGoesNoFurtherOncePastItsLimits() {
        Panel panel = panel(new Place(0.0f, 0.0f));

        // Each 50 px fling adds one STEP, and 20 flings are more than the zoom accepts.
        for (int i = 0; i < 20; i++) {
            panel.flingBy(50.0f, 50.0f);
        }
        // 1 + 6 steps is the first scale above 3
        assertEquals(1.0f + 6 * STEP, size.value, 1e-4f);

        // From 1 + 6 * 0.3536 ≈ 3.12, eight steps back reach 1 - 2 * 0.3536 ≈ 0.29; the step
        // before that, about 0.65, is still above 0.4.
        for (int i = 0; i < 20; i++) {
            panel.flingBy(-50.0f, -50.0f);
        }
        // and 8 steps back the first one below 0.4
        assertEquals(1.0f - 2 * STEP, size.value, 1e-4f);
    }

    @Test
    public void draggingTheCornerZooms() {
        panel(new Place(0.0f, 0.0f));

        // the 25 x 25 px corner at the bottom right
        DragManager.getInstance().press(SIDE - 10, 10);
        DragManager.getInstance().drag(SIDE - 10, 10);
        // The drag moves the corner 50 px right and 50 px down, which counts as one 50 px fling
        // and adds exactly one STEP.
        DragManager.getInstance().endDrag(SIDE + 40, 10 - 50);

        assertEquals(1.0f + STEP, size.value, 1e-4f);
    }
}
