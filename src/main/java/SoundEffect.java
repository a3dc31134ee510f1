/*
 * Keeps its own copy of encoded audio bytes and plays them as a new Clip on each play call, so the
 * same effect can overlap itself. Started clips are kept in a list, and each play closes and drops
 * those that have stopped, except the one just started. update cuts every still-active clip short
 * by moving it to its last frame and stopping it.
 */
import java.io.ByteArrayInputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

public final class SoundEffect implements Updatable {
    
    private ObjectList sounds;
    private byte[] data;
    
    
    public SoundEffect(byte[] fileData) {
        data = new byte[fileData.length];
        System.arraycopy(fileData, 0, data, 0, fileData.length);
        sounds = new ObjectList();
    }
    
    
    public final void play() {
        AudioInputStream ais = null;
        try {
            // If decoding or opening fails, a stack trace is printed and nothing plays or is added
            // to the list.
            ais = AudioSystem.getAudioInputStream(new ByteArrayInputStream(data));
        } catch (Exception e) {e.printStackTrace(); return;}
        
        Clip c = null;
        try {
            c = AudioSystem.getClip();
            c.open(ais);
        } catch (Exception e) {e.printStackTrace(); return;}
        c.start();
        
        sounds.pushFront(c);
        
        ObjectListIterator it = sounds.iterator();
        while (it.currentValue() != null) {
            if (it.currentValue() != c && !((Clip)it.currentValue()).isActive()) {
                ((Clip)it.currentValue()).close();
                sounds.remove(it.currentValue());
            }
            it.advance();
        }
    }
    
    
    @Override
    public final void update() {      
        ObjectListIterator it = sounds.iterator();
        while (it.currentValue() != null) {
            if (((Clip)it.currentValue()).isActive()) {
                ((Clip)it.currentValue()).setFramePosition(((Clip)it.currentValue()).getFrameLength() - 1);
                ((Clip)it.currentValue()).stop();
            }
            it.advance();
        }
    }
    
}
