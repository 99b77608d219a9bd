package net.ZaldeVel.scene;

import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Geometry;
import com.jme3.scene.Spatial;

import java.util.StringTokenizer;

import net.ZaldeVel.options.OptionList;

/**
 * The colours an object's entry file offers for its parts, from its Coloring element. An option's
 * text is the colour as red, green and blue from 0 to 1, e.g. "1 0.8 0".
 */
public final class ColorScheme extends OptionList {

    public ColorScheme(String entryFile, Spatial target) {
        super(entryFile, "Coloring", target);
    }

    /** Sets the colour of a plain material, the diffuse colour of a lit one. */
    @Override
    protected void apply(Geometry geometry, String value) {
        StringTokenizer tokenizer = new StringTokenizer(value);
        ColorRGBA color = new ColorRGBA(Float.parseFloat(tokenizer.nextToken()),
                Float.parseFloat(tokenizer.nextToken()), Float.parseFloat(tokenizer.nextToken()), 1f);
        Material material = geometry.getMaterial();
        if (material.getMaterialDef().getMaterialParam("Color") != null) {
            material.setColor("Color", color);
        } else {
            material.setBoolean("UseMaterialColors", true);
            material.setColor("Diffuse", color);
        }
    }
}
