/**
 * Base for a selectable actor: key binding, sounds, hit rules, shot timing and the builders that
 * place its animations. The constructor reads the key from Preferences, so Preferences.load must
 * have run first.
 */
public class Actor {
   protected String name;                     // Name of the actor.
   protected int id;                          // Id of the actor.
   private int key;                           // Key code associated to the actor.
   private SoundEffect shotSound;             // Effect played on a shot.
   private SoundEffect hitSound;              // Effect played on a hit.
   private boolean multiHit;                  // Does a shot hit all the sprites under it?
   protected int halfSize;                    // Half size of the actor.
   private int penalty;                       // Points lost for a wasted shot.
   protected SceneBuilder locator;            // Builder of the animation placed on a sprite.
   private SceneBuilder altLocator;           // Builder of the animation placed on a point.
   private boolean shotEffect;                // Is the shot effect shown on a hit too?
   /**
    * Defaults to 0 until set.
    */
   private int shotDelay;                     // Milliseconds between two shots.
   private boolean automatic;                 // Does it keep shooting while the button is held?
   /**
    * True until markHorizontalOnly is called.
    */
   private boolean hitsVertical = true;       // Can it hit the sprites that move vertically?
   private int minLevel = 1;                  // First level where it can be chosen.

   // Constructor.
   public Actor(String name, int id) {
      this.name = name;                                            // Name of the actor.
      this.id = id;                                                // Id of the object.
      // For ids 0 to 7 this reads the loaded preferences table; any other id gives key 0.
      this.key = Preferences.getKeyCode(id);                       // Key associated.
      // A half size of 1 makes collidesWith test a 2 by 2 square around the target.
      halfSize = 1;                                                // Half size of the actor.
   }
   // Set the first level of the object.
   public final void setMinLevel(int level) {
      minLevel = level;
   }
   // Get the first level of the object.
   public final int getMinLevel() {
      return minLevel;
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
   // Set the effect played on a shot.
   public final void setShotSound(SoundEffect sound) {
      shotSound = sound;
   }
   // Set the effect played on a hit.
   public final void setHitSound(SoundEffect sound) {
      hitSound = sound;
   }
   // Play the shot effect.
   public void playShotSound() {
      if (shotSound != null)
         shotSound.play();
   }
   // Play the hit effect.
   public final void playHitSound() {
      if (hitSound != null) 
         hitSound.play();
   }
   // Mark that a shot hits all the sprites under it.
   public final void markMultiHit(boolean multiHit) {
      this.multiHit = true;
   }
   // Does a shot hit all the sprites under it?
   public final boolean isMultiHit() {
      return multiHit;
   }
   // Mark that the object misses the sprites that move vertically.
   public final void markHorizontalOnly(boolean horizontalOnly) {
      hitsVertical = false;
   }
   // Can the object hit the sprites that move vertically?
   public final boolean hitsVertical()  {
      return hitsVertical;
   }
   // Test the collision between the square around a point and the sprite.
   public final boolean collidesWith(int targetX, int targetY, Sprite sprite) {
      // Test the collision
      if (targetX - halfSize < sprite.getX()+sprite.getWidth() &&
          targetX + halfSize > sprite.getX() &&
          targetY - halfSize < sprite.getY()+sprite.getHeight() &&
          targetY + halfSize > sprite.getY())
         return true;
      // Reached when the square of side 2*halfSize around the target and the sprite box do not
      // overlap. The tests are strict, so touching edges miss: halfSize 1, target x 10 and a
      // sprite at x 11 give 11 > 11, which is false.
      return false;
   }
   // Set the dimensions of the object.
   public final void setHalfSize(int halfSize) {
      this.halfSize = halfSize;
   }
   // Get the points lost for a wasted shot.
   public final int getPenalty() {
      return penalty;
   }
   // Set the points lost for a wasted shot.
   public final void setPenalty(int penalty) {
      // Stored as a magnitude, so -5 and 5 both give a penalty of 5.
      this.penalty = Math.abs(penalty);
   }
   // Set the builder used to place an animation on a sprite.
   public final void setLocator(SceneBuilder locator) {
      this.locator = locator;
   }
   // Locate the object on a sprite.
   public final AnimationPlayer locate(Sprite sprite) {
      // Needs setLocator first. The animation is spawned at the sprite's top-left corner, not its
      // centre.
      return locator.spawn(sprite.getX(), sprite.getY());   
   }
   // Set the builder used to place an animation on a point.
   public final void setAltLocator(SceneBuilder altLocator) {
      this.altLocator = altLocator;
   }
   // Locate the object on a point.
   public AnimationPlayer locateAt(int x, int y) {
      // Needs setAltLocator first. This uses a different builder from locate.
      return altLocator.spawn(x, y);
   }
   // Mark that the shot effect is shown on a hit too.
   public final void markShotEffect(boolean shotEffect) {
      this.shotEffect = true;
   }
   // Is the shot effect shown on a hit too?
   public final boolean hasShotEffect() {
      return shotEffect;
   }
   // Set the milliseconds between two shots.
   public final void setShotDelay(int shotDelay) {
      this.shotDelay = shotDelay;
   }
   // Get the milliseconds between two shots.
   public final int getShotDelay() {
      return shotDelay;
   }
   // Mark that the object keeps shooting while the button is held.
   public final void markAutomatic(boolean automatic) {
      this.automatic = true;
   }
   // Does the object keep shooting while the button is held?
   public final boolean isAutomatic() {
      return automatic;
   }
}
