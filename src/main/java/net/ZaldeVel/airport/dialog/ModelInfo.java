/*
 * Reads a model's settings and fixes its name, preview image path, blade radius and two type codes
 * in the constructor; the getters only return them.
 */
package net.ZaldeVel.airport.dialog;

import net.ZaldeVel.config.SettingsReader;

public final class ModelInfo extends CurveInfo
{
	private float maxBladeRadius;
	private int engineType;

	/** The helicopter type. */
	private int helicopterType;

	public ModelInfo(String path, String folder)
	{
		this.path = path;
		this.folder = folder;
		// The name is the text between the last slash and the last dot, e.g. "heli/Foo.xml" gives
		// "Foo" and preview "heli/preview.jpg". The path needs a dot after its last slash.
		name = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
		previewPath = path.substring(0, path.lastIndexOf("/") + 1) + "preview.jpg";
		SettingsReader settingsReader = loadXml();
		readMetadata(settingsReader);
		maxBladeRadius = settingsReader.getFloat("MaxRadiusBlade", true, 0.0F);
		float smokeFactor = 0.0F;
		// A positive SmokeIntensityFactor gives engine type 2 (gasoline). Zero, negative or missing
		// gives 1 (electric).
		if ((smokeFactor = settingsReader.getFloat("SmokeIntensityFactor", false, smokeFactor)) > 0.0F)
		{
			engineType = 2;
		}
		else
		{
			engineType = 1;
		}
		String type = "Trainer";
		// Matching is by prefix, with case allowed only on the first letter. scale gives 1, coax
		// or koax 3, multi 4, and anything else, including the default Trainer, gives 2.
		if ((type = settingsReader.getString("HelicopterType", false, type)).startsWith("scale")
				|| type.startsWith("Scale"))
		{
			helicopterType = 1;
		}
		else
		{
			if (type.startsWith("coax") || type.startsWith("Coax") || type.startsWith("koax")
					|| type.startsWith("Koax"))
			{
				helicopterType = 3;
			}
			else
			{
				if (type.startsWith("multi") || type.startsWith("Multi"))
				{
					helicopterType = 4;
				}
				else
				{
					helicopterType = 2;
				}
			}
		}
	}

	public final float getMaxBladeRadius()
	{
		return maxBladeRadius;
	}

	public final int getEngineType()
	{
		return engineType;
	}

	public final int getHelicopterType()
	{
		return helicopterType;
	}
}
