/*
 * Unit tests of the parts the game tests depend on: the strings parser and the pack loader in
 * Resources, ObjectList, the sprites' screen edges and collisions, SoundEffect's clips and the
 * default preferences. The loaders are private, so call() reaches them by reflection and unwraps
 * what they throw. Preferences are kept in a temporary home directory unless Player has already
 * made the game window. Tests that replace shared state, such as the beam image or the home
 * directory, put it back in a finally block.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The rules that the jobs rest on.
class RulesTest extends Player {

    @TempDir
    static Path dir;

    @BeforeAll
    static void preferences() throws Exception {
        // If the game window already exists, start() has already moved the user's home, so it is
        // left as it is.
        if (panel == null) {
            System.setProperty("user.home", dir.toString());
            Preferences.load();
        }
    }

    static void call(String method, Object argument) throws Throwable {
        // The method is looked up by the argument's runtime class, String or File, and called as
        // static.
        Method m = Resources.class.getDeclaredMethod(method, argument.getClass());
        m.setAccessible(true);
        try {
            m.invoke(null, argument);
        } catch (InvocationTargetException e) {
            // The cause is thrown in place of the reflection wrapper, so assertThrows sees the
            // ResourceException itself.
            throw e.getCause();
        }
    }

    static String strings(String text) throws Exception {
        Path file = Files.createTempFile(dir, "Strings", ".strings");
        // The strings files are written as UTF-16 text.
        Files.write(file, text.getBytes(StandardCharsets.UTF_16));
        return file.toString();
    }

    @Test
    void stringsSkipCommentsReadEscapesAndAnAbsentKeyReturnsItself() throws Throwable {
        // The file holds a line comment, a block comment, a value with tab, newline and quote
        // escapes, and an entry with no spaces around = and one before the semicolon.
        call("loadStrings", strings("// \"rule_c\" = \"comment\";\n/* \"rule_d\" = \"comment\"; */\n\"rule_a\" = \"one\\ttwo\\n\\\"three\\\"\";\n\"rule_b\"=\"x\" ;"));
        assertEquals("one\ttwo\n\"three\"", Resources.getString("rule_a"));
        assertEquals("x", Resources.getString("rule_b"));
        // Keys that appear only inside comments are absent, so they come back as themselves.
        assertEquals("rule_c", Resources.getString("rule_c"));
        assertEquals("rule_d", Resources.getString("rule_d"));
    }

    @Test
    void malformedStringsRaiseResourceException() throws Exception {
        // In turn: a lone slash, an empty key, a missing =, an unquoted value, trailing text with
        // no semicolon, an unclosed block comment and an escape at the end of the input. The text
        // is passed as the assertion message, so a failure names the input.
        for (String bad : new String[] {"/ \"a\" = \"b\";", "\"\" = \"b\";", "\"a\" \"b\";", "\"a\" = b;", "\"a\" = \"b\" x", "/* open *", "\"a\\"})
            assertThrows(ResourceException.class, () -> call("loadStrings", strings(bad)), bad);
    }

    @Test
    void packWithWrongMagicOrVersionRaisesResourceException() throws Exception {
        // Both files are twelve bytes long; they differ from each other in the fourth byte and in
        // the four bytes that follow it.
        File magic = Files.write(dir.resolve("magic.pck"), new byte[] {'P', 'C', 'K', '?', 0, 0, 0, 2, 0, 0, 0, 0}).toFile();
        File version = Files.write(dir.resolve("version.pck"), new byte[] {'P', 'C', 'K', '!', 0, 0, 0, 1, 0, 0, 0, 0}).toFile();
        assertThrows(ResourceException.class, () -> call("loadPack", magic));
        assertThrows(ResourceException.class, () -> call("loadPack", version));
    }

    @Test
    void objectListRemovesWhileIterating() {
        ObjectList list = new ObjectList();
        for (int i = 1; i <= 5; i++)
            list.pushBack(i);
        StringBuilder seen = new StringBuilder();
        for (ObjectListIterator it = list.iterator(); it.currentValue() != null; it.advance()) {
            seen.append(it.currentValue());
            // Odd values are removed through the list while its iterator is on them.
            if ((Integer)it.currentValue() % 2 == 1)
                list.remove(it.currentValue());
        }
        // The iterator still visits every element, including those removed under it.
        assertEquals("12345", seen.toString());
        seen.setLength(0);
        for (ObjectListIterator it = list.iterator(); it.currentValue() != null; it.advance())
            seen.append(it.currentValue());
        assertEquals("24", seen.toString());
        // Removing a value that is not in the list returns false.
        assertFalse(list.remove(7));
    }

    @Test
    void spriteLeavesTheScreenOnEachSide() {
        BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
        // With a 40-pixel image the screen runs from 0 to 799 across and 0 to 599 down. A sprite
        // is off screen once x reaches 800 or -40, or y reaches 600 or -40.
        assertFalse(new Sprite(image, 799, 0, 1, 1).isOffScreen());
        assertTrue(new Sprite(image, 800, 0, 1, 1).isOffScreen());
        assertFalse(new Sprite(image, -39, 0, 1, 2).isOffScreen());
        assertTrue(new Sprite(image, -40, 0, 1, 2).isOffScreen());
        assertFalse(new Sprite(image, 0, -39, 1, 3).isOffScreen());
        assertTrue(new Sprite(image, 0, -40, 1, 3).isOffScreen());
        assertFalse(new Sprite(image, 0, 599, 1, 4).isOffScreen());
        assertTrue(new Sprite(image, 0, 600, 1, 4).isOffScreen());
        Sprite still = new Sprite(image, 100, 100, 1, 5);
        assertFalse(still.isOffScreen());
        // A sprite with direction 5 does not move: one update leaves x at 100 yet marks it off
        // screen.
        still.update();
        assertTrue(still.isOffScreen());
        assertEquals(100, still.getX());
    }

    @Test
    void collisionsOfWeaponsMinesAndBeams() throws Exception {
        Sprite alien = new Sprite(new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB), 100, 100, 0, 1);
        Actor bomb = new Actor("Bomb", 4);
        bomb.setHalfSize(15);
        // The alien's box spans 100 to 140. A bomb with half size 15 at x 86 reaches 101 and hits,
        // while at 85 it reaches only 100 and misses, so boxes that merely touch do not collide.
        // Likewise at y 154 the bomb's top is 139, but at 155 it is 140.
        assertTrue(bomb.collidesWith(86, 120, alien));
        assertFalse(bomb.collidesWith(85, 120, alien));
        assertTrue(bomb.collidesWith(120, 154, alien));
        assertFalse(bomb.collidesWith(120, 155, alien));

        ImageActor mine = new ImageActor("Mine", 5);
        mine.setImage(new BufferedImage(12, 12, BufferedImage.TYPE_INT_ARGB), -6, -7);
        // The 12-pixel image with offset -6 puts the mine's left edge at x - 6: 140 at x 146 just
        // touches the alien and misses, while 139 at 145 overlaps.
        mine.placeAt(146, 120);
        assertFalse(mine.collidesWithBox(alien));
        mine.placeAt(145, 120);
        assertTrue(mine.collidesWithBox(alien));
        // The mine spans 139 to 151; a bomb at 150 spans 135 to 165 and overlaps it, while one at
        // 175 starts at 160 and does not.
        assertTrue(mine.collidesWithActor(bomb, 150, 120));
        assertFalse(mine.collidesWithActor(bomb, 175, 120));

        // The beam image is static and shared by every beam, so the game's image is saved and put
        // back in the finally block.
        Field shared = field(AngledSprite.class, "image");
        Object gameBeam = shared.get(null);
        AngledSprite.setImage(new BufferedImage(6, 30, BufferedImage.TYPE_INT_ARGB));
        try {
            // The beam starts at x 117, inside the box's 100 to 140 and outside 200 to 240, and at
            // y 160, below the box's bottom at 140.
            AngledSprite beam = new AngledSprite(0, 117, 160);
            assertFalse(beam.collidesWith(100, 100, 40, 40));
            // advance() returns false while the beam is still on screen; its first step brings it
            // into the box.
            assertFalse(beam.advance());
            assertTrue(beam.collidesWith(100, 100, 40, 40));
            assertFalse(beam.collidesWith(200, 100, 40, 40));
            for (int i = 0; i < 5; i++)
                beam.advance();
            // After seven steps in all, advance() returns true once the beam has left the top.
            assertTrue(beam.advance(), "off the top");
        } finally {
            AngledSprite.setImage((BufferedImage)gameBeam);
        }
    }

    @Test
    void soundsSkipDataThatIsNoSoundAndCloseTheClipsThatHaveFinished() throws Exception {
        SoundEffect noSound = new SoundEffect("not a sound".getBytes(StandardCharsets.US_ASCII));
        noSound.play();
        // Bytes that are no audio file give no clip: the list stays empty and play() raises
        // nothing.
        assertNull(((ObjectList)get(noSound, "sounds")).iterator().currentValue());

        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        // 400 silent frames of 8-bit mono at 8000 Hz, which last 50 ms.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[400]), new AudioFormat(8000, 8, 1, true, false), 400), AudioFileFormat.Type.WAVE, wav);
        SoundEffect sound = new SoundEffect(wav.toByteArray());
        ObjectList clips = (ObjectList)get(sound, "sounds");
        sound.play();
        Clip first = (Clip)clips.iterator().currentValue();
        waitFor("the end of the sound", 2, () -> !first.isActive());
        sound.play();
        // The next play() closes the clip that has finished and drops it, so the list keeps only
        // the new, active clip.
        assertFalse(first.isOpen());
        ObjectListIterator it = clips.iterator();
        assertTrue(((Clip)it.currentValue()).isActive());
        it.advance();
        assertNull(it.currentValue());
    }

    @Test
    void preferencesDefaultOnAnEmptyFile() throws Exception {
        String home = System.getProperty("user.home");
        // The preferences are read from Library/Preferences under the user's home, so an empty
        // file is placed there.
        Path empty = Files.createDirectories(dir.resolve("empty/Library/Preferences"));
        Files.write(empty.resolve("AlienKiller preferences.dat"), new byte[0]);
        System.setProperty("user.home", dir.resolve("empty").toString());
        try {
            Preferences.load();
            // With nothing read, the weapon keys default to 1 to 8, the pause key to P and full
            // screen to off.
            for (int i = 0; i < 8; i++)
                assertEquals(KeyEvent.VK_1 + i, Preferences.getKeyCode(i));
            assertEquals(KeyEvent.VK_P, Preferences.getPauseKey());
            assertFalse(Preferences.isFullScreen());
        } finally {
            // The old home directory is restored and reloaded, so that later tests see their own
            // preferences.
            System.setProperty("user.home", home);
            Preferences.load();
        }
    }

}
