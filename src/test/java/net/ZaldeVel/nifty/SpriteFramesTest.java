/*
 * Checks how SpriteFrames packs images into one int pixel buffer. Three 32 by 32 images are all
 * kept as frames, each stored upside down. Two 16 by 16 images instead give a single transparent
 * 32 by 32 frame.
 */
package net.ZaldeVel.nifty;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class SpriteFramesTest {

    /**
     * Each image is fully opaque at (0, 0) and carries its index in the low bits there, so image 2
     * has 0xff000002 at its first pixel and can be told apart inside the buffer.
     */
    private static BufferedImage[] images(int count, int size) {
        BufferedImage[] images = new BufferedImage[count];
        for (int i = 0; i < count; i++) {
            images[i] = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
            images[i].setRGB(0, 0, 0xff000000 | i);
        }
        return images;
    }

    @Test
    public void anAnimatedCursorKeepsEveryFrame() {
        SpriteFrames frames = new SpriteFrames(null, images(3, 32), 0, 0, 0, 0);
        assertEquals(3, frames.frameCount);
        // The buffer holds one int per pixel: 3 frames of 32 × 32 make 3072. Index 2·1024 + 31·32
        // = 3040 is the start of frame 2's last row.
        assertEquals(3 * 32 * 32, frames.pixelBuffer.remaining());
        // each frame flipped: its first pixel is on its last row
        assertEquals(0xff000002, frames.pixelBuffer.get(2 * 32 * 32 + 31 * 32));
    }

    @Test
    public void imagesOfAnotherSizeGiveOneTransparentFrame() {
        SpriteFrames frames = new SpriteFrames(null, images(2, 16), 0, 0, 0, 0);
        assertEquals(1, frames.frameCount);
        assertEquals(32 * 32, frames.pixelBuffer.remaining());
        // The fallback frame's first pixel is 0, fully transparent, not any input image's pixel.
        assertEquals(0, frames.pixelBuffer.get(0));
    }
}
