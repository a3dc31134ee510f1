/*
 * Holds one image with a count and a drawing offset; the offset stays zero until setOffset is
 * called.
 */
import java.awt.image.BufferedImage;

public class Frame {
    
    private BufferedImage image;
    private int count;
    private int offsetX, offsetY;
    
    
    public Frame(BufferedImage newImage, int newCount) {
        image = newImage;
        count = newCount;
    }
    
    
    public final void setOffset(int newOffsetX, int newOffsetY) {
        offsetX = newOffsetX;
        offsetY = newOffsetY;
    }
    
    public final int getOffsetX() {
        return offsetX;
    }
    
    
    public final int getOffsetY() {
        return offsetY;
    }
    
    
    public final BufferedImage getImage() {
        return image;
    }
    
    
    public final int getCount() {
        return count;
    }
    
    
    /**
     * Leaves image null and count zero, and no method here changes either afterward.
     */
    public Frame() {}
    
}
