/*
 * Stand-in for the KVM viewer's RemoteVideo class (outside code that cannot be had). The screen
 * capture commands only name the class, to find the jar it comes from and run that jar in a
 * separate JVM; here the class lives in the build output, which is no runnable jar, so the
 * capture ends in the commands' own error path.
 */
package tw.com.aten.ikvm.ui;

public class RemoteVideo {
}
