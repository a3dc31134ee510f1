/**
 * Runs MainPanel.loadAssets on its own thread, which the constructor starts. Once loading returns
 * it sets a volatile flag, which other threads poll through isDone.
 */
final class GameLoader extends Thread {
    
    private MainPanel game;
    private volatile boolean done;
    
    
    public GameLoader(MainPanel gameVar) {
        game = gameVar;
        done = false;
        start();
    }
    
    
    @Override
    public final void run() {
        game.loadAssets();
        done = true;
    }
    
    
    public final boolean isDone() {
        return done;
    }
    
}
