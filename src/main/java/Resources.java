/*
 * Loads game text and binary assets from a resources directory and serves them through static
 * lookups. loadResources must run first: it picks a Strings.strings file for the system language
 * or the English fallback, parses it into a key table, and reads pack0.pck into a name-to-bytes
 * table. loadSecondPack later adds pack1.pck to that same table. getImage and getSound decode
 * entries on demand, and getString returns the key itself when no text is stored for it.
 */
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;

import javax.imageio.ImageIO;

public final class Resources {
    
    private static File resourceDir;
    private static Hashtable strings;
    private static String language;
    private static Hashtable packedResources;
    
    
    public static void loadResources() throws ResourceException, IOException {
        language = Locale.getDefault().getLanguage();
        // The path is relative to the working directory, so the program must be started from the
        // folder that holds resources.
        resourceDir = new File("." + File.separator + "resources");
        // MissingResourceException is unchecked, so it propagates even though the throws clause
        // does not list it.
        if (!resourceDir.isDirectory())
            throw new MissingResourceException("Missing resources directory.", "Resources", "resources");
        
        // folderList holds only the names the filter accepts; these are compared with the system
        // language code.
        String[] folderList = resourceDir.list(new LanguageDirFilter());
        String stringsFile = null;
        File f;
        
        //Controllare se nella cartella resources è presente una cartella con
        //lo stesso nome della lingua di sistema e usare il file dei Strings
        //in quella cartella, se c'è.
        for (int i = 0, l = folderList.length; i < l; i++) {
            // Setting i to l ends the loop once a matching folder with a strings file is found. A
            // matching folder without the file lets the search continue.
            if (folderList[i].equals(language)) {
                f = new File(resourceDir, folderList[i] + File.separator + "Strings.strings");
                if (f.isFile()) {
                    stringsFile = f.toString();
                    i = l;
                }
            }
        }
        
        //Se non si trova una cartella con la lingua di sistema o il relativo
        //file dei Strings, usare quello di default che deve sempre essere
        //presente (inglese).
        if (stringsFile == null) {
            // The English file is the last resort, and its absence stops loading altogether.
            f = new File(resourceDir, "en" + File.separator + "Strings.strings");
            if (f.isFile())
                stringsFile = f.toString();
            else
                throw new MissingResourceException("Missing default localized strings file.", "Resources", "en");
        }
        
        // Strings are parsed before the pack is read, so the string table is already filled if the
        // pack then throws.
        loadStrings(stringsFile);
        loadPack(new File(resourceDir, "pack0.pck"));
    }
    
    
    /**
     * Parses entries of the form "key" = "value"; with a character-by-character state machine.
     * Each pair goes into the shared strings table, so a repeated key keeps its last value.
     * Example: "Quit" = "Exit"; moves from 0 to 1 at the first quote, to 2 after the key, to 3 at
     * '=', to 4 at the next quote, to 5 after the value, and stores the pair at ';', returning to
     * 0.
     */
    private static void loadStrings(String fileName) throws ResourceException, IOException {
        // Java's UTF-16 charset takes the byte order from a leading byte-order mark and reads
        // big-endian without one.
        InputStreamReader isr = new InputStreamReader(new FileInputStream(fileName), "UTF-16");
        // The table is created once and kept, so a later call adds to it rather than replacing it.
        if (strings == null)
            strings = new Hashtable();
        
        int state = 0, readChar;
        String key = null, value = null;
        
        readChar = isr.read();
        while (readChar != -1) {
            switch (state) {
                case 7:
                    if (readChar == '\n' || readChar == '\r')
                        state = 0;
                    break;
                case 0:
                    switch (readChar) {
                        case '/':
                            readChar = isr.read();
                            if (readChar == '/')
                                state = 7;
                            else
                                if (readChar == '*')
                                    state = 6;
                                else
                                    throw new ResourceException("Bad file syntax.", "Strings.strings");
                            break;
                        case '"':
                            state = 1;
                            key = "";
                            break;
                    }
                    break;
                // Inside the key, \n, \r and \t become control characters and any other escaped
                // character is taken literally, so \" and \\ give a quote and a backslash. An
                // empty key is rejected.
                case 1:
                    if (readChar == '\\') {
                        readChar = isr.read();
                        switch (readChar) {
                            case -1:
                                throw new ResourceException("Bad file syntax.", "Strings.strings");
                            case 'n':
                                key += '\n';
                                break;
                            case 'r':
                                key += '\r';
                                break;
                            case 't':
                                key += '\t';
                                break;
                            default:
                                key += (char)readChar;
                                break;
                        }
                    } else if (readChar == '"') {
                        if (key.length() > 0)
                            state = 2;
                        else
                            throw new ResourceException("Bad file syntax. The key string must have al least 1 char.", "Strings.strings");
                    } else {
                        key += (char)readChar;
                    }
                    break;
                // After the key only whitespace may come before '='.
                case 2:
                    switch (readChar) {
                        case '\n':
                        case '\r':
                        case '\t':
                        case ' ':
                            break;
                        case '=':
                            state = 3;
                            break;
                        default:
                            throw new ResourceException("Bad file syntax.", "Strings.strings");
                    }
                    break;
                case 3:
                    switch (readChar) {
                        case '\n':
                        case '\r':
                        case '\t':
                        case ' ':
                            break;
                        case '"':
                            state = 4;
                            value = "";
                            break;
                        default:
                            throw new ResourceException("Bad file syntax.", "Strings.strings");
                    }
                    break;
                // The value uses the same escapes as the key, but unlike the key it may be empty.
                case 4:
                    if (readChar == '\\') {
                        readChar = isr.read();
                        switch (readChar) {
                            case -1:
                                throw new ResourceException("Bad file syntax.", "Strings.strings");
                            case 'n':
                                value += '\n';
                                break;
                            case 'r':
                                value += '\r';
                                break;
                            case 't':
                                value += '\t';
                                break;
                            default:
                                value += (char)readChar;
                                break;
                        }
                    } else if (readChar == '"') {
                        state = 5;
                    } else {
                        value += (char)readChar;
                    }
                    break;
                // Only ';' commits the pair; the key and value are cleared for the next entry.
                case 5:
                    switch (readChar) {
                        case '\n':
                        case '\r':
                        case '\t':
                        case ' ':
                            break;
                        case ';':
                            state = 0;
                            strings.put(key, value);
                            key = null;
                            value = null;
                            break;
                        default:
                            throw new ResourceException("Bad file syntax.", "Strings.strings");
                    }
                    break;
                // A run of '*' followed by '/' closes the comment. Any other character is consumed
                // and the comment continues, and end of file right after a '*' throws.
                case 6:
                    while (readChar == '*') {
                        readChar = isr.read();
                        switch (readChar) {
                            case '/':
                                state = 0;
                                break;
                            case -1:
                                throw new ResourceException("Bad file syntax.", "Strings.strings");
                        }
                    }
                    break;
                default:
                    throw new ResourceException("Bad file syntax.", "Strings.strings");
            }
            readChar = isr.read();
        }
        isr.close();
    }
    
    
    /**
     * Reads a pack made of a 4-byte signature, a 4-byte version that must be 2, and a 4-byte entry
     * count. Each entry that follows is a length-prefixed name and a length-prefixed data block.
     * Before use, each length byte is XORed with 0x05, each name byte with 0x89 and each data byte
     * with 0x63, and names are decoded as UTF-8. Entries go into packedResources, so a name
     * repeated in a later pack replaces the earlier data.
     */
    private static void loadPack(File packFile) throws ResourceException, IOException {
        byte[] fourBytes = new byte[4];
        
        if (!packFile.isFile())
            throw new MissingResourceException("A resource file is missing.", "Resources", "pack0.pck");
        
        FileInputStream fis = new FileInputStream(packFile);
        
        //Lettura magic
        fis.read(fourBytes);
        if (fourBytes[0] != 0x50 || fourBytes[1] != 0x43 || fourBytes[2] != 0x4B || fourBytes[3] != 0x21)
            throw new ResourceException("Corrupted file.", "pack0.pck");
        
        //Lettura versione
        fis.read(fourBytes);
        if (decodeInt(fourBytes) != 2)
            throw new ResourceException("Corrupted file.", "pack0.pck");
        
        //Lettura numero di risorse
        fis.read(fourBytes);
        // A count of zero or less means the loop below reads no entries.
        int resNumber = decodeInt(fourBytes);
        
        if (packedResources == null)
            packedResources = new Hashtable();
        
        //Lettura di ogni risorsa
        while (resNumber > 0) {
            
            //Lunghezza nome file (crittata)
            fis.read(fourBytes);
            fourBytes[0] ^= 0x05;
            fourBytes[1] ^= 0x05;
            fourBytes[2] ^= 0x05;
            fourBytes[3] ^= 0x05;
            // Example: stored length bytes 05 05 05 0D become 00 00 00 08, which allocates an
            // 8-byte name.
            byte[] fileName = new byte[decodeInt(fourBytes)];
            
            //Lettura nome file (crittato)
            fis.read(fileName);
            for (int i = 0, l = fileName.length; i < l; i++)
                fileName[i] ^= 0x89;
            String fileNameString = new String(fileName, "UTF-8");
            
            
            //Lunghezza file (crittata)
            fis.read(fourBytes);
            fourBytes[0] ^= 0x05;
            fourBytes[1] ^= 0x05;
            fourBytes[2] ^= 0x05;
            fourBytes[3] ^= 0x05;
            // The data length uses the same XOR on its length bytes as the name length.
            byte[] fileData = new byte[decodeInt(fourBytes)];
            
            //Lettura dati (crittati)
            fis.read(fileData);
            for (int i = 0, l = fileData.length; i < l; i++)
                fileData[i] ^= 0x63;
            
            //Memorizzazione dati
            packedResources.put(fileNameString, fileData);
            
            --resNumber;
        }
        fis.close();
    }
    
    
    public static void loadSecondPack() throws ResourceException, IOException {
        loadPack(new File(resourceDir, "pack1.pck"));
    }
    
    
    /**
     * Combines four bytes big-endian. Each term holds its byte in place and ones everywhere else,
     * so ANDing them keeps every byte, and sign extension of bytes from 0x80 up, which only adds
     * ones, has no effect. Example: {0,0,1,2} gives 0x102 = 258, and {0,0,0,0xFF} gives 255, not
     * -1.
     */
    private static int decodeInt(byte[] bytes) {
        return (((int)bytes[0] << 24) | 0xFFFFFF) & (((int)bytes[1] << 16) | 0xFF00FFFF) & (((int)bytes[2] << 8) | 0xFFFF00FF) & ((int)bytes[3] | 0xFFFFFF00);
    }
    
    
    public static String getString(String key) {
        // Before any strings are loaded this returns null rather than the key.
        if (strings == null)
            return null;
        
        String tmp = (String)strings.get(key);
        
        // An unknown key comes back unchanged, so the caller still gets text to show.
        if (tmp == null)
            return key;
        else
            return tmp;
    }
    
    
    public static BufferedImage getImage(String key) {
        try {
            // An unknown key or a call before any pack is loaded raises an exception here, which
            // is caught and gives null. ImageIO.read itself also returns null when no reader
            // recognises the data.
            return ImageIO.read(new ByteArrayInputStream((byte[])packedResources.get(key)));
        }
        catch (Exception e) {
            return null;
        }
    }
    
    
    public static SoundEffect getSound(String key) {
        if (packedResources == null)
            return null;
        else
            try {
                // Each call builds a new SoundEffect, which copies the bytes. An unknown key fails
                // in that constructor and gives null.
                return new SoundEffect((byte[])packedResources.get(key));
            }
            catch (Exception e) {
                return null;
            }
    }
    
    
    public final static String getLanguage() {
        // Holds the default locale's language code, set by loadResources; it is null before that
        // call.
        return language;
    }
    
}
