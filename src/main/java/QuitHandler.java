/*
 * Registers itself with the macOS application when constructed, so a Quit request calls
 * EntityManager.updateAll and then exits with status zero.
 */
import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

public final class QuitHandler extends ApplicationAdapter {
    
    public QuitHandler() {
        Application.getApplication().addApplicationListener(this);
    }
    
    
    public final void handleQuit(ApplicationEvent e) {
        EntityManager.updateAll();
        System.exit(0);
    }
    
}
