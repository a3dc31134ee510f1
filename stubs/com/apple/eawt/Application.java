// Stand-in for macOS's com.apple.eawt.Application (the application menu that QuitHandler joins),
// which no JDK on Linux has. Only what QuitHandler calls: the one instance, which keeps the listener.
package com.apple.eawt;

public class Application {
    
    private static final Application application = new Application();
    private ApplicationAdapter listener;
    
    
    public static Application getApplication() {
        return application;
    }
    
    
    public void addApplicationListener(ApplicationAdapter newListener) {
        listener = newListener;
    }
    
}
