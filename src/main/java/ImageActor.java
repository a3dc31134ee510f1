import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 * An image-based actor drawn at a point shifted by fixed offsets.
 */
public final class ImageActor extends Actor {
   private BufferedImage image;        // Image of the object.
   private int offsetX;                // X offset for the placement.
   private int offsetY;                // Y offset for the placement.
   private int x;                      // X coordinate for the placement.
   private int y;                      // Y coordinate for the placement.
   private SoundEffect placeSound;     // Effect played when it is placed.
   
   // Copy constructor.
   public ImageActor(ImageActor other) {
      // Image and sound references are shared with the source. Other base fields are not copied,
      // and the key is read again from Preferences by id.
      super(other.name, other.id);
      image = other.image;
      offsetX = other.offsetX;
      offsetY = other.offsetY;
      x = other.x;
      y = other.y;
      placeSound = other.placeSound;
   }
   // Constructor.
   public ImageActor(String name, int id) {
      super(name, 5);
   }
   // Set the image to display.
   public final void setImage(BufferedImage im, int offX, int offY) {
      image = im;
      offsetX = offX;
      offsetY = offY;
   }
   // Move to the associated offset.
   public final void placeAt(int x, int y) {
      // Set the object in the correct spot.
      this.x = x + offsetX;
      // Offsets move the image relative to the given point: point 100 with offset -16 draws at 84.
      this.y = y + offsetY;
   }
   // Set the effect played when it is placed.
   public final void setPlaceSound (SoundEffect placeSound) {
      this.placeSound = placeSound;
   }
   // Play the place effect.
   public final void playPlaceSound() {
      if (placeSound != null) 
         placeSound.play();
   }
   // Render the image.
   public final void draw (Graphics g) {
      g.drawImage(image, x, y, null);
   }
   // Test the collision between the Actor and the other actor.
   public final boolean collidesWithActor(Actor other, int otherX, int otherY) {
      // The other actor counts as a square of side 2*halfSize around (otherX, otherY). Strict
      // tests make touching a miss. Needs setImage first.
      if (x < otherX + other.halfSize &&
          x + image.getWidth() > otherX - other.halfSize &&
          y < otherY + other.halfSize &&
          y + image.getHeight() > otherY - other.halfSize)
            return true;
      return false;
   }
   // Test the collision between the Actor and the sprite.
   public final boolean collidesWithBox(Sprite other) {
      if (x < other.getX() + other.getWidth() && 
          x + image.getWidth() > other.getX() && 
          y < other.getY() + other.getHeight() &&
          y + image.getHeight() > other.getY()) 
         return true;
      return false;
   }
   // Get the X.
   public final int getX() {
      return x;
   }
   // Get the Y.
   public final int getY() {
      return y;
   }
   // Get the height.
   public final int getHeight() {
      return image.getHeight();
   }
   // Get the width.
   public final int getWidth() {
      return image.getWidth();
   }
   // Launch a locator relative to a specified point.
   public final AnimationPlayer locateRelative (int x, int y) {
      // Unlike locate, this uses the sprite builder at an arbitrary point.
      return locator.spawn(x, y);
   }
}
