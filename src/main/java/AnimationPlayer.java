/*
 * Plays a list of Frame objects, drawing the current one at the set position plus that frame's own
 * offset. Each frame stays on screen for getCount draw calls before the iterator advances, and
 * isFinished turns true once the iterator is past the last frame.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;

public final class AnimationPlayer {
    
    private ObjectListIterator animation;
    private int frameIndex;
    private int x, y;
    private boolean locked;
    
    
    public AnimationPlayer(ObjectList newAnimation, boolean newLocked) {
        animation = new ObjectListIterator(newAnimation);
        locked = newLocked;
    }
    
    
    public final void setPosition(int newX, int newY) {
        x = newX;
        y = newY;
    }
    
    
    public final void draw(Graphics g) {
        Frame f;
        
        f = (Frame)animation.currentValue();
        if (f != null) {
            // Example: a frame with count 3 is drawn on three calls, and the third call brings
            // frameIndex to 3, which resets it and advances. A frame with count 0 is skipped
            // without being drawn.
            if (frameIndex < f.getCount()) {
                g.drawImage(f.getImage(), x + f.getOffsetX(), y + f.getOffsetY(), null);
                ++frameIndex;
                if (frameIndex == f.getCount()) {
                    frameIndex = 0;
                    animation.advance();
                }
            } else {
                frameIndex = 0;
                animation.advance();
            }
        }
    }
    
    
    // Draws the current frame only while the animation sits on its last frame.
    public final void drawOverlay(Graphics2D g) {
        if (locked && animation.node != null && animation.node.next == null)
            g.drawImage(((Frame)animation.currentValue()).getImage(), x + ((Frame)animation.currentValue()).getOffsetX(), y + ((Frame)animation.currentValue()).getOffsetY(), null);
    }
    
    
    public final boolean isFinished() {
        if (animation.currentValue() == null)
            return true;
        else
            return false;
    }
    
}
