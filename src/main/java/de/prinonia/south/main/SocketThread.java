package de.prinonia.south.main;

import java.io.DataInputStream;

/**
 * Reads one reply frame from the socket into a 300-byte buffer and hands it to the main frame.
 */
public final class SocketThread extends Thread {
  
  DataInputStream socketInputStream; 
  private volatile boolean stop;
  private static SocketThread current;
  
  private boolean waitFlag = false;
  
  private byte[] inputBytes = new byte[300];

  public SocketThread(DataInputStream socketInputStream) {
    current = this;
    this.socketInputStream = socketInputStream;
  }
  
  public static SocketThread current() {
    return current;
  }
  
  public final void run() {
    byte[] byteArray = new byte[300];    
    
    if(this.socketInputStream == null) return;
    
    while(!stop) {
      try {
        Tools.readFrame(socketInputStream, byteArray);
        // A thread stopped during its read was disconnected by the user and hands nothing on.
        if (stop) return;
        // stop is set after the first read, so the loop runs once per successful read.
        stop = true;
        MainFrame.current().setIncomingData(byteArray);
        inputBytes = byteArray;
        waitFlag = false;
        Thread.yield();
      }  catch(java.io.IOException exc) {
        // A closed or broken stream ends the thread and the connection, unless the user
        // disconnected first.
        if (!stop) {
          exc.printStackTrace();
          stop = true;
          MainFrame.current().disconnect();
        }
      }  catch(Exception exc) {
        exc.printStackTrace();
      }
    }
  }

  public final void stopThread() {
    stop = true;
  }
}
