/*
 * Tests ColorScheme. It reads the Coloring and Texturing sections of a helicopter's settings file
 * and applies the chosen options to the named parts of the model. Most tests write ENTRY as
 * Test/Test.xml under a temporary data folder, load a Helicopter from it, then read material
 * parameters of its child geometries. setUp also registers a fresh asset manager through Paths,
 * and the lit-material and texture tests load from it.
 */
package net.ZaldeVel.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jme3.asset.DesktopAssetManager;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Box;
import com.jme3.texture.Texture;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import javax.imageio.ImageIO;

import net.ZaldeVel.platform.Paths;
import net.ZaldeVel.sky.Helicopter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ColorSchemeTest {

    /**
     * One colour group offers Red (1 0 0) and Blue (0 0 1), and the slots Body and Boom both refer
     * to it as group 0. One texture group offers Plain and Flames, used only by the Body slot.
     */
    private static final String ENTRY = "<Settings><Mass>3</Mass>"
            + "<Coloring><Group><Option Name=\"Red\">1 0 0</Option><Option Name=\"Blue\">0 0 1</Option></Group>"
            + "<Slot Name=\"Body\" Group=\"0\">Body</Slot><Slot Name=\"Boom\" Group=\"0\">Boom</Slot></Coloring>"
            + "<Texturing><Group><Option Name=\"Plain\">plain.png</Option><Option Name=\"Flames\">flames.png</Option>"
            + "</Group><Slot Name=\"Body\" Group=\"0\">Body</Slot></Texturing></Settings>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void useTemporaryDataFolder() {
        System.setProperty("helix.data", folder.getRoot().getPath());
        Paths.registerAssets(new DesktopAssetManager(true));
    }

    @After
    public void clearDataFolder() {
        System.clearProperty("helix.data");
    }

    /**
     * Writes ENTRY into the helicopter folder, creating the missing folders, and loads the
     * helicopter from it.
     */
    private Helicopter loadHelicopter() throws IOException {
        String path = Paths.getHelicopterPath("Test/Test.xml");
        new File(path).getParentFile().mkdirs();
        try (Writer out = new FileWriter(path)) {
            out.write(ENTRY);
        }
        return new Helicopter(path, false, false);
    }

    private static ColorRGBA colorOf(Helicopter helicopter, String part) {
        // Assumes the part is a Geometry whose material has a Color parameter.
        Geometry geometry = (Geometry) helicopter.getChild(part);
        return (ColorRGBA) geometry.getMaterial().getParam("Color").getValue();
    }

    @Test
    public void choosingAColourRecoloursOnlyThatPart() throws IOException {
        Helicopter helicopter = loadHelicopter();
        ColorScheme colors = helicopter.getColorData();

        // Selecting option 1 (Blue) for slot 0 and applying it recolours Body only. Boom shares
        // the group but keeps Red, the colour each slot shows after loading.
        colors.setSelection(0, 1, true);

        assertEquals(ColorRGBA.Blue, colorOf(helicopter, "Body"));
        assertEquals(ColorRGBA.Red, colorOf(helicopter, "Boom"));
        assertEquals(1, colors.getSelection(0));
    }

    @Test
    public void slotsOfOneGroupOfferTheSameColours() throws IOException {
        ColorScheme colors = loadHelicopter().getColorData();

        assertEquals(2, colors.getSlotCount());
        assertEquals("Boom", colors.getLabel(1));
        // Both slots name group 0, so they offer the same options.
        assertEquals(colors.getGroup(0), colors.getGroup(1));
        assertEquals(2, colors.getOptionCount(colors.getGroup(1)));
        // Options are indexed within their group in file order, so option 1 is Blue.
        assertEquals("Blue", colors.getOptionLabel(colors.getGroup(1), 1));
    }

    @Test
    public void aSelectionNotAppliedLeavesTheColour() throws IOException {
        Helicopter helicopter = loadHelicopter();

        // With apply false the selection is stored but the material keeps its Red.
        helicopter.getColorData().setSelection(0, 1, false);

        assertEquals(1, helicopter.getColorData().getSelection(0));
        assertEquals(ColorRGBA.Red, colorOf(helicopter, "Body"));
    }

    @Test
    public void aLitPartGetsItsDiffuseColour() throws IOException {
        // The path is taken before loadHelicopter writes the file. The ColorScheme below is then
        // built directly against a separate node.
        String entry = Paths.getHelicopterPath("Test/Test.xml");
        loadHelicopter();
        Node model = new Node("Model");
        // The lit geometry is named Body-geom-0, not Body, yet the Body slot must still reach it.
        Geometry body = new Geometry("Body-geom-0", new Box(1, 1, 1));
        body.setMaterial(new Material(Paths.getAssetManager(), "Common/MatDefs/Light/Lighting.j3md"));
        model.attachChild(body);

        new ColorScheme(entry, model).setSelection(0, 1, true);

        // With a Lighting material the colour goes into Diffuse, and UseMaterialColors is switched
        // on so the colour takes effect.
        assertEquals(ColorRGBA.Blue, body.getMaterial().getParam("Diffuse").getValue());
        assertEquals(true, body.getMaterial().getParam("UseMaterialColors").getValue());
    }

    @Test
    public void choosingATextureSwapsThePartsImage() throws IOException {
        Helicopter helicopter = loadHelicopter();
        // The image is written after the helicopter is loaded, so it is only read when the
        // selection asks for it.
        File image = new File(Paths.getHelicopterDir(), "Test/flames.png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", image);

        helicopter.getTextureData().setSelection(0, 1, true);

        Geometry body = (Geometry) helicopter.getChild("Body");
        Texture texture = (Texture) body.getMaterial().getParam("ColorMap").getValue();
        // The texture key is relative to the data folder. Boom has no texturing slot, so its
        // material gets no ColorMap.
        assertEquals("helicopter/Test/flames.png", texture.getKey().getName());
        assertNull(((Geometry) helicopter.getChild("Boom")).getMaterial().getParam("ColorMap"));
    }

    @Test
    public void withoutColouringTheMenuHasNoEntries() {
        // None/None.xml is never written, so there is no colouring or texturing to offer.
        Helicopter helicopter = new Helicopter(Paths.getHelicopterPath("None/None.xml"), false, false);

        assertEquals(0, helicopter.getColorData().getSlotCount());
        assertEquals(0, helicopter.getTextureData().getSlotCount());
    }

    @Test
    public void theShippedLogo600OffersColoursForBodyAndBoom() {
        // Reads a settings file by a path relative to the working directory. An empty node is
        // enough because only the menu data is checked.
        ColorScheme colors = new ColorScheme("data/helicopter/3D/Logo 600/Logo 600.xml", new Node());

        assertEquals(2, colors.getSlotCount());
        assertEquals("Body", colors.getLabel(0));
        assertEquals(4, colors.getOptionCount(colors.getGroup(0)));
    }
}
