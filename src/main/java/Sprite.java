/*
 * Moves an image a fixed step per update in one of four directions, or in direction 5 counts speed
 * down instead, and reports when it has left an 800 by 600 area. update and isOffScreen both
 * branch on the direction set at construction.
 */
import java.awt.Graphics;
import java.awt.image.BufferedImage;

public final class Sprite {
    
    private int x, y;
    private int speed, direction;
    private BufferedImage image;
    
    
    public Sprite(BufferedImage newImage, int newX, int newY, int newSpeed, int newDirection) {
        image = newImage;
        x = newX;
        y = newY;
        speed = newSpeed;
        direction = newDirection;
    }
    
    
    /**
     * Direction 5 does not count as vertical.
     */
    public final boolean isVertical() {
        if (direction == 3 || direction == 4)
            return true;
        else
            return false;
    }
    
    
    /**
     * Direction 1 moves right, 2 left, 3 up and 4 down by speed pixels; 5 stays put and lowers
     * speed by one.
     */
    public final void update() {
        switch (direction) {
            case 1:
                x += speed;
                break;
            case 2:
                x -= speed;
                break;
            case 3:
                y -= speed;
                break;
            case 4:
                y += speed;
                break;
            case 5:
                --speed;
                break;
        }
    }
    
    
    public final void draw(Graphics g) {
        g.drawImage(image, x, y, null);
    }
    
    
    public final int getX() {
        return x;
    }
    
    
    public final int getY() {
        return y;
    }
    
    
    public final int getWidth() {
        return image.getWidth();
    }
    
    
    public final int getHeight() {
        return image.getHeight();
    }
    
    
    /**
     * Left and up exits wait until the whole image is past the edge, so a 32-pixel-wide sprite
     * moving left is off at x -32; other codes are never off.
     */
    public final boolean isOffScreen() {
        switch (direction) {
            case 1:
                if (x >= 800)
                    return true;
                else
                    return false;
            case 2:
                if (x <= -image.getWidth())
                    return true;
                else
                    return false;
            case 3:
                if (y <= -image.getHeight())
                    return true;
                else
                    return false;
            case 4:
                if (y >= 600)
                    return true;
                else
                    return false;
            case 5:
                if (speed <= 0)
                    return true;
                else
                    return false;
        }
        
        return false;
    }
    
}
