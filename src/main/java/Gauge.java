import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

public final class Gauge extends Actor {
    
    private BufferedImage frame, needle;
    private int pivotX, pivotY, needleHeight;
    private double angle;
    
    
    // The layer argument is ignored; the gauge always uses layer 6.
    public Gauge(String newName, int layer) {
        super(newName, 6);
        pivotX = 761;
        pivotY = 514;
    }
    
    
    public final void setFrame(BufferedImage frameVar) {
        frame = frameVar;
    }
    
    
    public final void setNeedle(BufferedImage needleVar) {
        needle = needleVar;
    }
    
    
    public final void updateNeedleHeight(BufferedImage gaugeNeedleProj) {
        needleHeight = gaugeNeedleProj.getHeight();
        AngledSprite.setImage(gaugeNeedleProj);
    }
    
    
    public final void draw(Graphics g) {
        AffineTransform t = new AffineTransform();
        t.setToTranslation(pivotX, pivotY);
        t.rotate(angle, needle.getWidth() / 2, needle.getHeight());
        ((Graphics2D)g).drawImage(needle, t, null);
        
        g.drawImage(frame, 800 - frame.getWidth() - 10, 600 - frame.getHeight(), null);
    }
    
    
    public final void aimAt(int needleX, int needleY) {
        if (needleX < pivotX && needleY < pivotY + needle.getHeight()) {
            needleX -= 5;
            angle = (double)(pivotY + needle.getHeight() - needleY) / (double)(pivotX - needleX);
            angle = Math.atan(angle) - Math.PI / 2;
        }
    }
    
    
    public final AngledSprite createProjectile() {
        return new AngledSprite(angle, pivotX - 1, pivotY + (needle.getHeight() - needleHeight));
    }
    
}
