// Stand-in for macOS's com.apple.eawt.ApplicationEvent, which no JDK on Linux has.
package com.apple.eawt;

/**
 * Unlike the macOS class, this has no setHandled, isHandled or getFilename.
 */
public class ApplicationEvent {
}
