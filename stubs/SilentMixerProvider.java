// Stand-in for a sound device, which these machines lack: a MixerProvider whose one mixer gives
// Clips that take the sound's data and stay active for its length, without playing it.
// Only the members that AudioSystem.getClip() and SoundEffect reach, and isOpen for the tests; registered by
// META-INF/services/javax.sound.sampled.spi.MixerProvider, which counts only where stubs/ is
// on the class path, so a machine with a real sound device keeps its sound.
import java.lang.reflect.Proxy;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public final class SilentMixerProvider extends MixerProvider {
    
    private static final Mixer.Info info = new Mixer.Info("Silent mixer", "AlienKiller stubs", "Stand-in for a sound device", "1.0") {};
    
    
    @Override
    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] {info};
    }
    
    
    @Override
    public Mixer getMixer(Mixer.Info mixerInfo) {
        if (mixerInfo != info)
            throw new IllegalArgumentException("Mixer not supported: " + mixerInfo);
        return implement(Mixer.class, (method, args) -> {
            switch (method) {
                case "isLineSupported":
                    return ((Line.Info)args[0]).getLineClass() == Clip.class;
                case "getMaxLines":
                    return AudioSystem.NOT_SPECIFIED;
                case "getLine":
                    return implement(Clip.class, new SilentClip());
                default:
                    throw new UnsupportedOperationException(method);
            }
        });
    }
    
    
    private interface Handler {
        Object call(String method, Object[] args) throws Exception;
    }
    
    
    // Implements the interface with the handler; equals, hashCode and toString go by identity.
    private static <T> T implement(Class<T> type, Handler handler) {
        return type.cast(Proxy.newProxyInstance(SilentMixerProvider.class.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "toString":
                    return "Silent " + type.getSimpleName();
                default:
                    return handler.call(method.getName(), args);
            }
        }));
    }
    
    
    // A clip that counts its frames as time passes, from start() to stop() or the end of the sound.
    private static final class SilentClip implements Handler {
        
        private AudioFormat format;
        private int frameLength, framePosition;
        private long startTime;
        private boolean running, open;
        
        
        @Override
        public Object call(String method, Object[] args) throws Exception {
            switch (method) {
                case "open":
                    AudioInputStream stream = (AudioInputStream)args[0];
                    format = stream.getFormat();
                    frameLength = stream.readAllBytes().length / format.getFrameSize();
                    open = true;
                    return null;
                case "close":
                    open = running = false;
                    return null;
                case "isOpen":
                    return open;
                case "start":
                    // Start only notes the time; unlike a real clip, no sound is sent to a device.
                    startTime = System.nanoTime();
                    running = true;
                    return null;
                case "stop":
                    framePosition = currentFrame();
                    running = false;
                    return null;
                case "isActive":
                    return running && currentFrame() < frameLength;
                case "getFrameLength":
                    return frameLength;
                case "setFramePosition":
                    framePosition = (Integer)args[0];
                    startTime = System.nanoTime();
                    return null;
                // Any other Clip method throws here, where a real clip would answer.
                default:
                    throw new UnsupportedOperationException(method);
            }
        }
        
        
        private int currentFrame() {
            if (!running)
                return framePosition;
            return (int)Math.min(frameLength, framePosition + (System.nanoTime() - startTime) * (double)format.getFrameRate() / 1e9);
        }
        
    }
    
}
