package net.ZaldeVel.scene;

import com.jme3.material.Material;
import com.jme3.scene.Geometry;
import com.jme3.scene.Spatial;
import com.jme3.texture.Texture;

import java.io.File;

import net.ZaldeVel.options.OptionList;
import net.ZaldeVel.platform.Paths;

/**
 * The textures an object's entry file offers for its parts, from its Texturing element. An
 * option's text is the image file, relative to the folder of the entry file.
 */
public final class TextureScheme extends OptionList {

    private final File folder;

    public TextureScheme(String entryFile, Spatial target) {
        super(entryFile, "Texturing", target);
        folder = new File(entryFile).getAbsoluteFile().getParentFile();
    }

    /** Sets the colour map of a plain material, the diffuse map of a lit one. */
    @Override
    protected void apply(Geometry geometry, String value) {
        String path = new File(folder, value).getAbsolutePath();
        Texture texture = Paths.getAssetManager().loadTexture(
                path.substring(Paths.getDataPath().length()).replace(File.separatorChar, '/'));
        Material material = geometry.getMaterial();
        if (material.getMaterialDef().getMaterialParam("ColorMap") != null) {
            material.setTexture("ColorMap", texture);
        } else {
            material.setTexture("DiffuseMap", texture);
        }
    }
}
