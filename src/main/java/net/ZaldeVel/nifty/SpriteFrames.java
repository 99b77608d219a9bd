/*
 * Turns cursor images into one direct int buffer holding every frame in turn, each image mirrored
 * vertically first. An image is taken when either side is 32 and its type is TYPE_INT_ARGB; any
 * image with neither side 32 switches to one 32x32 frame. For two 32x32 ARGB images, frameCount is
 * 2, pixelBuffer holds 32*32*2 = 2048 ints and yHotSpot is 31.
 */
package net.ZaldeVel.nifty;

import com.jme3.util.BufferUtils;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Pixel data of cursor images, flipped vertically.
 */

final class SpriteFrames {

	int xHotSpot;
	int width;
	int height;
	int yHotSpot;
	int frameCount;
	IntBuffer pixelBuffer;
	IntBuffer delayBuffer;

    SpriteFrames( CursorFactory factory, BufferedImage[] images, int hotSpotX, int hotSpotY, int flipY, int animationDelay ) {
		List<IntBuffer> frames = new ArrayList<IntBuffer>();
		int width = 0;
		int height = 0;
		boolean flag = false;
		for ( int i = 0; i < images.length; i++ ) {
			BufferedImage imageInst = images[i];
			width = imageInst.getWidth();
			height = imageInst.getHeight();
			if ( width == 32 || height == 32 ) {
				int type = imageInst.getType();
				if ( type == BufferedImage.TYPE_INT_ARGB ) {
					flipY = height - 1;
					// Scale y by -1, then shift by the height, so a row at y lands at height - y
					// and the mirrored picture stays within its bounds.
					AffineTransform instance = AffineTransform.getScaleInstance( 1.0d, -1.0d );
					instance.translate( 0.0d, -imageInst.getHeight( null ) );
					AffineTransformOp op = new AffineTransformOp( instance, AffineTransformOp.TYPE_BILINEAR );
					imageInst = op.filter( imageInst, null );
					BufferUtils.createIntBuffer( imageInst.getWidth() * imageInst.getHeight() );
					DataBufferInt dataBuffer = (DataBufferInt) imageInst.getData().getDataBuffer();
					int[] pixels = dataBuffer.getData();
					// wrap shares the filtered image's int array instead of copying it.
					frames.add( IntBuffer.wrap( pixels ) );
				}
			} else {
				flag = true;
			}
		}
		int frameCount;
		if ( flag ) {
			// unsupported size: fall back to a single 32x32 frame
			width = 32;
			height = 32;
			frameCount = 1;
		} else {
			frameCount = frames.size();
		}
		// Sized from the width and height of the last image read, times frameCount.
		pixelBuffer = BufferUtils.createIntBuffer( width * height * frameCount );
		delayBuffer = BufferUtils.createIntBuffer( images.length );
		// The fallback frame stays transparent when no image was accepted.
		for ( int i = 0; i < frameCount && i < frames.size(); i++ ) {
			pixelBuffer.put( frames.get( i ) );
		}
		this.width = width;
		this.height = height;
		xHotSpot = 0;
		// height - 1 once an image was taken; otherwise the flipY argument as given.
		this.yHotSpot = flipY;
		this.frameCount = frameCount;
		pixelBuffer.rewind();
		if ( delayBuffer != null ) {
			delayBuffer.rewind();
		}
	}

}
