import java.io.File;
import java.util.TimerTask;

import javax.swing.JPanel;
import javax.swing.ProgressMonitor;

/**
 * TimerTask used to give positive feedback when opening an archive
 * file.
 */
class ArchiveProgressTask extends TimerTask {
  
  private boolean firstSetProg;
  private final File theFile;
  private final MainFrame frame;
        
  ArchiveProgressTask(MainFrame frame, File theFile) {
    this.frame = frame;
    this.theFile = theFile;
    this.firstSetProg = true;
  }
  
  public void run() {
    
    //Don't do nothing until Initializer begins processing the file (a live scan sets no end time)
    if (Initializer.getStartTime() == null || Initializer.getEndTime() == null) { return; }
    
    if (frame.monitor == null) {
      frame.monitor = new ProgressMonitor(new JPanel(),"Processing archive file...","Read up to: ", 0, 100);  
      frame.monitor.setMillisToDecideToPopup(0);
      frame.monitor.setMillisToPopup(50);
    }
    
    //If Initialzer has finished then just catch it here
    if (MainFrame.dataFileInfo != null) {          
      cancel();          //Kill the timer
      frame.monitor.setProgress(100); //Close the progress monitor
      frame.monitor.close();
      MainFrame.currentDataFile = theFile;
      frame.setTitle("Collgui  (" + MainFrame.dataFileInfo.getFileName() + ")");
      frame.filePropertiesItem.setEnabled(true);
      MainFrame.fireSessionChanged();
      return;
    } 
    
    if (frame.monitor.isCanceled()) {
      frame.monitor.setProgress(100);  //Close the progress monitor
      Initializer.cancel(); //Cancel the init.
      return;
    } 
    
    // -- do this here so if initializer finishes / cancels we make it out above
    long startTimeMillis = Initializer.getStartTime().getTime(); 
    long endTimeMillis = Initializer.getEndTime().getTime();     
    
    long duration = endTimeMillis - startTimeMillis;
    long currentTimeMillis = Initializer.getCurrentTime().getTime() - startTimeMillis;
    double durationProgress = (double) currentTimeMillis / (double) duration;
    int percentProcessed = (int) (durationProgress * 100);

    StringBuffer noteLabel = new StringBuffer("Read up to: ");
    noteLabel.append(MainFrame.myDateFormater.format(Initializer.getCurrentTime()));
    frame.monitor.setNote(noteLabel.toString());
    if (percentProcessed == 0) { 
      
      if (firstSetProg) {
        firstSetProg = false;   //Leave 0 the first time only.
      } else {
        percentProcessed = 1;
      }
    }
    
    frame.monitor.setProgress(percentProcessed);
  }
  
}
