/*
 * Starts the debugger by creating a TrapHandler and then showing the main window; APP_NAME_FULL
 * adds an unregistered marker to the name.
 */
package de.prinonia.south.main;

public class MainClass {
    public final static String APP_NAME = "southDebugger v1.7";
    public static String APP_NAME_FULL;

    static {
        APP_NAME_FULL = MainClass.APP_NAME + " - UNREGISTERED";
    }

    public MainClass() {
    }

    public static void main(String[] args) {
        new TrapHandler();
        MainFrame mainFrame = new MainFrame();
        mainFrame.show();
    }
}
