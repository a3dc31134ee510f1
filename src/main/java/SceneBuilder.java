import java.awt.image.BufferedImage;

/**
 * Collects frames with per-frame timing and offsets, then hands them to new AnimationPlayer
 * instances.
 */
public final class SceneBuilder {
    private ObjectList items;
    private boolean locked;

    public SceneBuilder (boolean locked) {
        items = new ObjectList();
        this.locked = locked;
    }
    
    /**
     * Without an argument, locked keeps Java's default of false.
     */
    public SceneBuilder() {
        items = new ObjectList();
    }

    /**
     * Adds an image to this SceneBuilder
     * @param i image loaded
     * @param time time before next frame passed
     * @param offX X offset
     * @param offY Y offset
     **/
    public void addImage (BufferedImage i, int time, int offX, int offY) {
        Frame aFrame = new Frame (i, time);
        aFrame.setOffset (offX, offY);
        // Frames are appended with pushBack in call order.
        items.pushBack (aFrame);
    }

    /**
     * Returns a new AnimationPlayer containing added images
     * @param x x coordinate
     * @param y y coordinate
     * @return new AnimationPlayer created
     **/
    public AnimationPlayer spawn (int x, int y) {
        // Every player spawned gets this builder's frame list and locked flag.
        AnimationPlayer player = new AnimationPlayer (items, locked);
        player.setPosition (x, y);
        return player;
    }
}
