/*
 * Makes an invisible jME cursor: a single 32x32 ARGB image with every pixel 0, which is fully
 * transparent, goes through SpriteFrames, and the result is copied into a JmeCursor.
 */
package net.ZaldeVel.nifty;

import com.jme3.cursors.plugins.JmeCursor;

import java.awt.image.BufferedImage;

/**
 * Creates a fully transparent 32x32 cursor.
 * 
 * 
 */
public final class CursorFactory {

	public final JmeCursor createCursor() {

		BufferedImage[] images = new BufferedImage[1];
		images[0] = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
		for (int i = 0; i < 32; i++)
			for (int j = 0; j < 32; j++)
				images[0].setRGB(i, j, 0);
		
		SpriteFrames frames = new SpriteFrames(this, images, 0, 0, 0, 0);
		
	    // A single frame needs no delays, so the delay buffer becomes null; buffers are rewound so
	    // jME reads them from position 0.
	    if (frames.frameCount == 1) {
	        frames.delayBuffer = null;
	    } else {
	        frames.delayBuffer.rewind();
	    }
	    frames.pixelBuffer.rewind();
		
		JmeCursor jmeCursor = new JmeCursor();
        jmeCursor.setWidth(frames.width);
        jmeCursor.setHeight(frames.height);
        jmeCursor.setxHotSpot(frames.xHotSpot);
        jmeCursor.setyHotSpot(frames.yHotSpot);
        jmeCursor.setNumImages(frames.frameCount);
        jmeCursor.setImagesDelay(frames.delayBuffer);
        jmeCursor.setImagesData(frames.pixelBuffer);
        
		return jmeCursor;
	}

}
