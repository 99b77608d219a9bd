package net.ZaldeVel.nifty;

import com.jme3.cursors.plugins.JmeCursor;

import java.awt.image.BufferedImage;

/**
 * Creates a fully transparent 32x32 cursor.
 * 
 * 
 */
public final class CursorFactory {

	/**
	 * Returns a single-frame 32x32 cursor whose pixels are all ARGB 0, so it is fully transparent.
	 */
	public final JmeCursor createCursor() {

		BufferedImage[] sub2 = new BufferedImage[1];
		sub2[0] = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
		// Every pixel is set to 0 explicitly.
		for (int i = 0; i < 32; i++)
			for (int j = 0; j < 32; j++)
				sub2[0].setRGB(i, j, 0);
		
		SpriteFrames asf = new SpriteFrames(this, sub2, 0, 0, 0, 0);
		
	    // A single frame needs no delay buffer. With several frames the buffer is rewound so it is
	    // read from the start.
	    if (asf.frameCount == 1) {
	        asf.delayBuffer = null;
	    } else {
	        asf.delayBuffer.rewind();
	    }
	    // Rewinds so the cursor reads the pixel data from position 0.
	    asf.pixelBuffer.rewind();
		SpriteFrames ret = asf;
		
		JmeCursor jmeCursor = null;
		
		jmeCursor = new JmeCursor();
        jmeCursor.setWidth(ret.width);
        jmeCursor.setHeight(ret.height);
        jmeCursor.setxHotSpot(ret.xHotSpot);
        jmeCursor.setyHotSpot(ret.yHotSpot);
        jmeCursor.setNumImages(ret.frameCount);
        jmeCursor.setImagesDelay(ret.delayBuffer);
        jmeCursor.setImagesData(ret.pixelBuffer);
        
		return jmeCursor;
	}

}
