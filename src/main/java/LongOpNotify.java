import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/** Display a notification on the screen that a long operation is in progress.
 * Provides for a cancel button, if the calling program defines
 * and implements a listener.
 * The notification will display a message, smething like "Working ...".
 * The message will include a growing row of dots as another way
 * of letting the user know the program is still working.
 */
public class LongOpNotify {
    /**
     * All state is static and guarded by lock, so one notice serves the whole program.
     */
    static LongOpNotifyListener myListener;
    static volatile boolean cancel, ended;
    static JDialog theNotification;
    static JOptionPane pane;
    static Object lock;
    /**
     * Both tasks are null until the first start(), so end() must not be called before it.
     */
    private static TimerTask notifyTask, progressTask;
    // one thread each, as the notice task blocks while the dialog shows; end() stops both
    private static Timer notifyTimer, progressTimer;
    private static boolean started;
    static String myMsg;
    private static int progCount;
    static
    {
        started = false;
        ended = false;
        lock = new Object();
    }
    
    
    /*
     * This is simply a utility class.  Make sure you don't create one.
     */
    private LongOpNotify()
    {
        // empty constructor
    }
    
    /** Start the long operation notification 
     * This will bring up the notification dialog box within
     * one second (1 second delay in case the operation is fast and will finish
     * before the notification appears).
     * It is possible for another thread to call this again before 
     * end() has been called.
     * In that case the message and title of the current notice
     * are updated.
     * If this is called multiple times before end() is called,
     * the calling thread must be aware that only the most recent
     * provided LongOpNotifyListener will be retained (earlier ones will
     * be discarded).
     *
     * @param listenerArg An object which implements LongOpNotifyListener
     * that will receive notice if the user should try to cancel the
     * long operation.
     * @param showCancelArg Specificy if a cancel button should be provided
     * to the user.
     * @param messageArg Specify an optional messager string to display
     * to the user (can be null).
     * @param titleArg Specify an optional title for the notification window.
     */
    public static void start (
            LongOpNotifyListener listenerArg,
            boolean showCancelArg,
            final String messageArg,
            final String titleArg )
    {
        synchronized (lock)
        {
            // A repeat start() before end() reuses the running notice; only the newest cancel flag
            // and listener are kept.
            if (started)
            {
                // the notice may not be displayed yet; it and the dot task read myMsg
                if (messageArg != null)
                    myMsg = messageArg;
                if (pane != null)
                    ((JLabel) pane.getMessage()).setText(myMsg);
                if (theNotification != null)
                    theNotification.setTitle(titleArg);
                cancel = showCancelArg;
                myListener = listenerArg;
                return;
            }
            
            cancel = showCancelArg;
            myListener = listenerArg;
            
            // A null message gets the default text; a null title becomes "Working" when the dialog
            // is built.
            if (messageArg == null)
                myMsg = "Working... Please wait";
            else
                myMsg = messageArg;
            
            progCount = 0;
            
            started = true;
            ended = false;
            
            //
            // This task displays the notice after a one second delay
            notifyTask = new TimerTask()
            {
                public void run()
                {
                    final JDialog shown;
                    // Runs on the timer thread; the pane is built under the lock so end() and the
                    // dot task never see it half made.
                    synchronized (lock)
                    {
                        // end() may have run while this task waited for the lock
                        if (ended)
                            return;
                        if (CollguiMain.DEBUG)
                            System.out.println(
                                    "LongOpNotify - Displaying notice.");
                        
                        // Show the user a message and, possibly, a cancel button
                        JComponent infoLabel = new JLabel (myMsg);
                        infoLabel.setFont(MainFrame.bigFont);
                        pane = new JOptionPane(infoLabel, JOptionPane.INFORMATION_MESSAGE);
                        
                        // Without cancel, an empty options array leaves the pane with no buttons
                        // at all.
                        if (cancel)
                           pane.setOptionType (JOptionPane.OK_CANCEL_OPTION);
                        else
                            pane.setOptions(new JButton[]{});
                        
                        if (titleArg == null)
                            theNotification = pane.createDialog(null, "Working");
                        else
                            theNotification = pane.createDialog(null, titleArg);
                        shown = theNotification;
                        // an end() that comes before the dialog opens closes it once it opens; no
                        // lock here, as end() disposes through the event thread while holding it
                        shown.addWindowListener(new WindowAdapter()
                        {
                            public void windowOpened(WindowEvent e)
                            {
                                if (ended)
                                    shown.dispose();
                            }
                        });
                    } // synchronized
                    
                    // Shown outside the lock: the dialog is modal and this call blocks until it
                    // closes, so holding the lock would keep end() from closing it.
                    shown.setVisible(true);
                    
                    // Blocks until notification window is closed.
                    // Check which button was pushed (if it was cancel, notify the
                    // listener, if one was specified.
                    if (ended) return;
                    // Only the cancel button is reported; end() sets ended first, so its closing
                    // is not taken as a cancel.
                    Object btn = pane.getValue();
                    if ((btn instanceof Integer) &&
                        ((Integer)btn).intValue() == JOptionPane.CANCEL_OPTION &&
                        myListener != null &&
                        !ended)
                        myListener.longOpNotifyCancel();
                } // run
            }; //notifyTask
            
            
            // This task displays the growing row of dots
            // the dots are appended to the msg defined by the caller
            // The count varies from 0 to 6 then wraps back to 0.
            progressTask = new TimerTask()
            {
                public void run()
                {
                    // Wraps from 6: ++ gives 7 and 7 % 7 = 0, so zero to six dots repeat.
                    synchronized (lock)
                    {
                        // cycle the count from 0 to 6 and then repeat
                        progCount = ++progCount % 7;
                        // Expects the message to still be the JLabel built by the notice task.
                        JLabel message = (JLabel) pane.getMessage();
                        if (progCount == 0)
                           message.setText(myMsg);
                        else if (progCount == 1)
                            message.setText(myMsg + ".");
                        else if (progCount == 2)
                            message.setText(myMsg + "..");
                        else if (progCount == 3)
                            message.setText(myMsg + "...");
                        else if (progCount == 4)
                            message.setText(myMsg + "....");
                        else if (progCount == 5)
                            message.setText(myMsg + ".....");
                        else if (progCount == 6)
                            message.setText(myMsg + "......");
                    }
                } // run
            }; //progressTask
            
            // With a 1000 ms delay, operations that end sooner never show the notice; dots start
            // 500 ms after it and advance every 750 ms.
            notifyTimer = new Timer();
            notifyTimer.schedule(notifyTask, 1000);
            progressTimer = new Timer();
            progressTimer.scheduleAtFixedRate(progressTask, 1500, 750);
        } // synchronized
    }
    
    /**
     * End the notification process. Closes the notification window if needed
     */
    public static void end()
    {
        synchronized (lock)
        {
            // ended is set before the dialog closes, so the notice task skips the cancel callback;
            // a task cancelled before running never shows the notice.
            started = false;
            ended = true;
            notifyTask.cancel();
            progressTask.cancel();
            notifyTimer.cancel();
            progressTimer.cancel();
            // Null if the notice never appeared or was already closed, so a second end() closes
            // nothing.
            if (theNotification != null)
            {
                theNotification.setVisible(false);
                theNotification.dispose();
                theNotification = null;
            }
        }
    }
} // LongOpNotify
