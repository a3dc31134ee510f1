// Stand-in for macOS's com.apple.eawt.ApplicationAdapter, which no JDK on Linux has:
// only the handleQuit that QuitHandler overrides.
package com.apple.eawt;

public class ApplicationAdapter {
    
    public void handleQuit(ApplicationEvent e) {
    }
    
}
