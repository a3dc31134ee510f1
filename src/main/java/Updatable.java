/**
 * A single update callback; AlienKiller implements it to leave full screen mode.
 */
public interface Updatable {
   void update();
}
