/*
 * Draws a cannon at a fixed pivot, rotated about its bottom centre, plus a base image in the
 * lower-right corner of an 800x600 area. It aims the cannon at a point and creates AngledSprite
 * shots at the current angle. The image setters must run before draw, aimAt or createProjectile.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

public final class Gauge extends Actor {
    
    private BufferedImage base, cannon;
    private int pivotX, pivotY, beamHeight;
    private double angle;
    
    
    // The id argument is ignored; the laser always uses id 6.
    public Gauge(String newName, int id) {
        super(newName, 6);
        pivotX = 761;
        pivotY = 514;
    }
    
    
    public final void setBase(BufferedImage baseVar) {
        base = baseVar;
    }
    
    
    public final void setCannon(BufferedImage cannonVar) {
        cannon = cannonVar;
    }
    
    
    public final void setBeam(BufferedImage beam) {
        beamHeight = beam.getHeight();
        AngledSprite.setImage(beam);
    }
    
    
    public final void draw(Graphics g) {
        AffineTransform t = new AffineTransform();
        t.setToTranslation(pivotX, pivotY);
        t.rotate(angle, cannon.getWidth() / 2, cannon.getHeight());
        ((Graphics2D)g).drawImage(cannon, t, null);
        
        g.drawImage(base, 800 - base.getWidth() - 10, 600 - base.getHeight(), null);
    }
    
    
    public final void aimAt(int targetX, int targetY) {
        // Targets right of the pivot or below the cannon's bottom edge leave the previous angle
        // unchanged.
        if (targetX < pivotX && targetY < pivotY + cannon.getHeight()) {
            targetX -= 5;
            // Example with a 40-pixel-tall cannon: target (701,454) becomes x 696, so run is
            // 761-696=65 and rise is 514+40-454=100. The angle is atan(100/65) minus pi/2, about
            // -0.58 radians.
            angle = (double)(pivotY + cannon.getHeight() - targetY) / (double)(pivotX - targetX);
            angle = Math.atan(angle) - Math.PI / 2;
        }
    }
    
    
    public final AngledSprite createProjectile() {
        return new AngledSprite(angle, pivotX - 1, pivotY + (cannon.getHeight() - beamHeight));
    }
    
}
