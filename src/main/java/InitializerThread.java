import java.io.File;

/**
 * Used to perform archive intialization outside of the
 * event-dispatch thread.
 */
class InitializerThread extends Thread {
  
  private final File theFile;
  private final MainFrame frame;
  
  InitializerThread(MainFrame frame, File theFile) {
    this.frame = frame;
    this.theFile = theFile;
  }
  
  public void run() {
    frame._createInitializer(theFile);
  }
  
}
