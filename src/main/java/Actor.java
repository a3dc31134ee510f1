public class Actor {
   protected String name;                     // Name of the actor.
   protected int id;                          // Id of the actor.
   private int key;                           // Key code associated to the actor.
   private SoundEffect touchListener;         // Effect played on touch.
   private SoundEffect clickListener;         // Effect played on click.
   private boolean hit;                       // Is the actor hit?
   protected int halfSize;                    // Half size of the actor.
   private int speed;                         // Speed of the actor.
   protected SceneBuilder locator;            // Builder of the animation placed on a sprite.
   private SceneBuilder altLocator;           // Builder of the animation placed on a point.
   private boolean destroyed;                 // Is the actor destroyed?
   private int zOrder;                        // Z-order for the display.
   private boolean done;                      // Is the actor done?
   private boolean active = true;             // Is the actor active?
   private int rotation = 1;                  // Rotation direction.

   // Constructor.
   public Actor(String name, int id) {
      this.name = name;                                            // Name of the actor.
      this.id = id;                                                // Id of the object.
      this.key = Preferences.getKeyCode(id);                       // Key associated.
      halfSize = 1;                                                // Half size of the actor.
   }
   // Set the rotation of the object.
   public final void setRotation(int rot) {
      rotation = rot;
   }
   // Get the rotation of the object.
   public final int getRotation() {
      return rotation;
   }
   // Set the key associated with the actor.
   public final void setKey(int key) {
      this.key = key;
   }
   // Get the key associated with the actor.
   public final int getKey() {
      return key;
   }
   // Get the name of the actor.
   public final String getName() {
      return name;
   }
   // Set the effect played on touch.
   public final void setTouchListener(SoundEffect listener) {
      touchListener = listener;
   }
   // Set the effect played on click.
   public final void setClickListener(SoundEffect listener) {
      clickListener = listener;
   }
   // Play the touch effect.
   public void notifyTouch() {
      if (touchListener != null)
         touchListener.play();
   }
   // Play the click effect.
   public final void notifyClick() {
      if (clickListener != null) 
         clickListener.play();
   }
   // Mark the actor as hit.
   public final void markHit(boolean hit) {
      this.hit = true;
   }
   // Get the status of the object (hit).
   public final boolean isHit() {
      return hit;
   }
   // Set the object not active
   public final void markInactive(boolean inact) {
      active = false;
   }
   // Get the status of the object (active).
   public final boolean isActive()  {
      return active;
   }
   // Test the collision between the square around a point and the sprite.
   public final boolean collidesWith(int targetX, int targetY, Sprite pointer) {
      // Test the collision
      if (targetX - halfSize < pointer.getX()+pointer.getWidth() &&
          targetX + halfSize > pointer.getX() &&
          targetY - halfSize < pointer.getY()+pointer.getHeight() &&
          targetY + halfSize > pointer.getY())
         return true;
      return false;
   }
   // Set the dimensions of the object.
   public final void setHalfSize(int halfSize) {
      this.halfSize = halfSize;
   }
   // Get the speed of the object.
   public final int getSpeed() {
      return speed;
   }
   // Set the speed of the object.
   public final void setSpeed(int speed) {
      this.speed = Math.abs(speed);
   }
   // Set the builder used to place an animation on a sprite.
   public final void setLocator(SceneBuilder locator) {
      this.locator = locator;
   }
   // Locate the object on a sprite.
   public final AnimationPlayer locate(Sprite cursorSprite) {
      return locator.spawn(cursorSprite.getX(), cursorSprite.getY());   
   }
   // Set the builder used to place an animation on a point.
   public final void setAltLocator(SceneBuilder altLocator) {
      this.altLocator = altLocator;
   }
   // Locate the object on a point.
   public AnimationPlayer locateAt(int x, int y) {
      return altLocator.spawn(x, y);
   }
   // Mark the object that is destroyed.
   public final void markDestroyed(boolean dst) {
      destroyed = true;
   }
   // Check if the object is destroyed.
   public final boolean isDestroyed() {
      return destroyed;
   }
   // Set the zOrder for that object.
   public final void setZOrder(int zOrder) {
      this.zOrder = zOrder;
   }
   // Get the zOrder for that object.
   public final int getZOrder() {
      return zOrder;
   }
   // Mark that the object is done.
   public final void markDone(boolean done) {
      this.done = true;
   }
   // Get the status of the object.
   public final boolean isDone() {
      return done;
   }
}
