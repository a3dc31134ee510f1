/*
 * Keeps static state for switching the first screen device into full-screen mode with a given
 * frame at 800x600, reusing the current bit depth and refresh rate. init must run before
 * enterFullScreen, which saves the current display mode for exitFullScreen to put back. The active
 * flag makes exitFullScreen do nothing unless entry got that far, and exiting also disposes the
 * frame.
 */
import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;

public final class FullScreen {
    
    private static GraphicsDevice device;
    private static DisplayMode originalMode;
    private static JFrame frame;
    private static boolean active;
    
    
    public static void init(JFrame newFrame) {
        frame = newFrame;
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        device = ge.getScreenDevices()[0];
    }
    
    
    public static void enterFullScreen() throws Exception {
        if (!device.isFullScreenSupported())
            throw new Exception(Resources.getString("Fullscreen mode is not supported."));
        
        originalMode = device.getDisplayMode();
        DisplayMode dmm = new DisplayMode(800, 600, originalMode.getBitDepth(), originalMode.getRefreshRate());
        
        frame.setUndecorated(true);
        device.setFullScreenWindow(frame);
        device.setDisplayMode(dmm);
        active = true;
    }
    
    
    public static void exitFullScreen() {
        if (active) {
            device.setDisplayMode(originalMode);
            device.setFullScreenWindow(null);
            frame.dispose();
            active = false;
        }
    }
    
}
