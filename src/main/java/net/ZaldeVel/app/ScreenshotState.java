/*
 * Saves a PNG of the rendered frame whenever a capture is requested. As an app state, it attaches
 * itself as a scene processor to the last post view. requestCapture records a numbered file name
 * and raises a flag. After that view renders, postFrame reads the frame buffer into a byte buffer
 * and converts it into an image, which it writes to disk. reshape, which the processor's own
 * initialize also calls, sizes the buffer and the image to the camera.
 */
package net.ZaldeVel.app;

import com.jme3.app.Application;
import com.jme3.app.state.AbstractAppState;
import com.jme3.app.state.AppStateManager;
import com.jme3.post.SceneProcessor;
import com.jme3.profile.AppProfiler;
import com.jme3.renderer.RenderManager;
import com.jme3.renderer.Renderer;
import com.jme3.renderer.ViewPort;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.texture.FrameBuffer;
import com.jme3.util.BufferUtils;
import com.jme3.util.Screenshots;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.util.List;

import javax.imageio.ImageIO;

import net.ZaldeVel.platform.Paths;

public final class ScreenshotState extends AbstractAppState implements SceneProcessor
{
    private boolean    captureRequested = false;
    private Renderer   renderer;
    private ByteBuffer pixelBuffer;
    private BufferedImage image;
    private String fileName;
    private DecimalFormat indexFormat;
    private int screenshotIndex = 0;

    @Override
    public final void initialize(final AppStateManager stateManager, final Application app)
    {
        super.initialize(stateManager, app);
        // Attaching to the last post view means postFrame runs on the final frame buffer, after
        // all other views.
        List viewPorts;
        ((ViewPort) (viewPorts = app.getRenderManager().getPostViews()).get(viewPorts.size() - 1)).addProcessor(this);

        // Pads the index to four digits, so index 7 becomes "0007"; requestCapture depends on this
        // and must not run before initialize.
        indexFormat = new DecimalFormat("0000");
    }

    public final void requestCapture()
    {
        // Uses the current index, which advances only when postFrame captures, so two requests
        // between frames produce one file under one name.
        fileName = Paths.getScreenshotFolder()+"screenshot_"+indexFormat.format(screenshotIndex)+".png";
        captureRequested = true;
    }

    /**
     * Runs when the processor is added to the view port; it keeps the renderer and sizes buffers
     * to the camera.
     */
    public final void initialize(final RenderManager renderManager, final ViewPort vp)
    {
        renderer = renderManager.getRenderer();
        reshape(vp, vp.getCamera().getWidth(), vp.getCamera().getHeight());
    }

    @Override
    public final boolean isInitialized()
    {
        // Both the app state and the scene processor must have been initialized.
        return super.isInitialized() && renderer != null;
    }

    public final void reshape(final ViewPort vp, final int w, final int h)
    {
        // Four bytes per pixel, so an 800x600 view needs 800*600<<2 = 1,920,000 bytes.
        pixelBuffer = BufferUtils.createByteBuffer(w * h << 2);
        // An odd height is rounded down to even, so 601 becomes 600.
        image = new BufferedImage(w, h % 2 == 1 ? h - 1 : h, BufferedImage.TYPE_4BYTE_ABGR);
    }

    public final void preFrame(final float tpf) {}

    public final void setProfiler(final AppProfiler profiler) {}

    public final void postQueue(final RenderQueue rq) {}

    public final void postFrame(final FrameBuffer out)
    {
        if (captureRequested)
        {
        	System.out.println("Capturing " + fileName);
        	// The flag is cleared first so that one request writes one file.
        	captureRequested = false;
        	screenshotIndex++;
            renderer.readFrameBuffer(out, pixelBuffer);
            Screenshots.convertScreenShot(pixelBuffer, image);

            if (fileName != null)
            {
                try
                {
                    // A write failure is only printed, and the index has already advanced.
                    ImageIO.write(image, "png", new File(fileName));
                }
                catch (IOException e)
                { System.out.println("problems creating "+fileName); }
            }
        }
    }
}
