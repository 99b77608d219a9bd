package net.ZaldeVel.airport.dialog;

import java.awt.Dimension;
import java.awt.Graphics;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

final class PreviewPanel extends JPanel
{
	private ImageIcon previewImage;
	private String imagePath;
	
	/**
	 * true selects curvepreview.jpg and false selects preview.jpg, both from the data directory.
	 * The image is loaded during construction.
	 */
	public PreviewPanel(boolean showdefaultImage)
	{
		//Load default image
		imagePath = (showdefaultImage ? 
				(net.ZaldeVel.platform.Paths.getDataPath()+"curvepreview.jpg") : 
				(net.ZaldeVel.platform.Paths.getDataPath()+"preview.jpg"));
		loadDefaultImage();
	}
	
	/**
	 * A null path or a file that does not exist falls back to the default image.
	 */
	public final void loadImage(String imageFile)
	{
		File defaultImage = null;
		
		//Load file
		if (imageFile != null)
			defaultImage = new File(imageFile);

		if (defaultImage != null && defaultImage.exists())
		{
			//image exists, let's try to load it
			previewImage = new ImageIcon(imageFile);
		}
		else
		{
			//image does not exist, take the default one
			loadDefaultImage();
		}
		repaint();
	}
	
	@Override
	public final void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		
		//proper image
		if (previewImage == null)
			loadDefaultImage();
		else
			g.drawImage(previewImage.getImage(), 0, 0, getWidth(), getHeight(), null);
     	
     	//take care of aspect ratio (220 x 180)
     	Dimension currentSize = getSize();
     	
     	// Clips the size to a 220:180 ratio. For example, 440 x 400 becomes 440 x 360, and 500 x
     	// 360 becomes 440 x 360.
     	if (currentSize.height > currentSize.width * 180f / 220f)
     		currentSize.height = Math.round(currentSize.width * 180f / 220f);
     	
     	if (currentSize.width > currentSize.height * 220f / 180f)
     		currentSize.width = Math.round(currentSize.height * 220f / 180f);
     	
     	setSize(currentSize);
	}
	
	private void loadDefaultImage()
	{
		// A missing default image leaves the panel without an image.
		previewImage = new File(imagePath).exists() ? new ImageIcon(imagePath) : null;
	}
}
