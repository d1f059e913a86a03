/*
 * Runs a process search on a background thread behind a modal "Searching..." dialog with an
 * animated status label and a Cancel button. showDialog starts the FindThread and a two-second
 * Timer, then blocks in setVisible until the dialog closes. It returns whether the search
 * finished. The worker thread writes the results, error code and volatile flags, and the Swing
 * timer or the Cancel handler reads them to decide when to close. Afterwards, callers inspect
 * isCanceled, hasError, getError and getData.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

import org.apache.regexp.RESyntaxException;

public class FindDialog extends JDialog {

    /**
     * The error codes are 0 for none, 1 for an out-of-range date, 2 for I/O, interruption or
     * initialization failures, and 3 for a regular-expression syntax error.
     */
    private int recordTotal,error=0, arb=0;
    private String totalRecord;
    private volatile boolean canceled = false;
    private Vector data;
    private volatile boolean searchFinished = false;
    private volatile boolean searchError = false;
    private Date date;
    private Timer timer;
    private JLabel status, purpose;
    private JButton cancel;
    private JProgressBar jbar;
    private FindThread ft;

    private static final int TIMER_PERIOD = 2000;
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static SimpleDateFormat myDateFormater = new SimpleDateFormat(DATE_TIME_FORMAT);
    /**
     * Static, so each new dialog replaces the Initializer that every FindThread reads.
     */
    private static Initializer collect;

    public FindDialog(Initializer collect, Date date, Component location) {
	// Each dialog gets a new private Frame as owner, and close disposes that frame.
	super(new Frame(), "Searching...", true);

	FindDialog.collect = collect;
	this.date = date;

	setSize(306,135);
	// The window's close button is ignored, so only Cancel or the timer can close the dialog.
	setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
	setLocationRelativeTo(location);
	setResizable(false);
	
	Container panel = new JPanel();
	panel.setLayout(new BorderLayout());
	Container topPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	purpose = new JLabel("Locating process");
	purpose.setForeground(Color.black);
	topPanel.add(purpose);

	Container centerPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	status = new JLabel("Working      "); 
	centerPanel.add(status);

	Container bottomPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	cancel = new JButton("Cancel");
	cancel.addActionListener(new ButtonListener());
	bottomPanel.add(cancel);
	
	panel.add(topPanel, BorderLayout.NORTH);
	panel.add(centerPanel, BorderLayout.CENTER);
	panel.add(bottomPanel, BorderLayout.SOUTH);
	
	getContentPane().add(panel, BorderLayout.CENTER);
    }

    public Vector getData() {
	return data;
    }

    public int getError() {
	return error;
    }

    public boolean hasError() {
	return searchError;
    }

    public boolean isCanceled() {
	return canceled;
    }

    public boolean showDialog() {
	timer = new Timer(TIMER_PERIOD, new TimerListener());
	ft = new FindThread(this, date);
	ft.start();
	timer.start();
	// The dialog is modal, so this call blocks until close runs from Cancel or from the timer.
	setVisible(true);
	return searchFinished;
    }

    private void close() {
	jbar = null;
	purpose = null;
	status = null;
	setVisible(false);
	// each search has its own owner frame; disposing it disposes this dialog too
	getOwner().dispose();
    }

    private class ButtonListener implements ActionListener {
	 public void actionPerformed (ActionEvent ev){
	     // The search is only asked to stop while the worker is still running.
	     if(ft.isAlive())
		Initializer.cancel();
	     timer.stop();
	     canceled = true;
	     // Discards any partial results, so a cancelled search always reports null data.
	     data = null;
	     searchFinished = false;
	     close();	
	}
    }

    private static class FindThread extends Thread {

	private Date searchDate;
	private final FindDialog dialog;
	
	public FindThread(FindDialog dialog, Date searchDate) {
	    this.dialog = dialog;
	    this.searchDate = searchDate;
	    // The flags are reset here on the Swing thread before start, so the timer never sees
	    // results left over from an earlier search.
	    dialog.searchFinished = false;
	    dialog.searchError = false;
	}

	public void run() {
	    try {
		dialog.data = collect.getProcessInfo(searchDate);
		// If Cancel was pressed mid-search, the finished flag stays false even though data was
		// assigned.
		if (!dialog.canceled)
		    dialog.searchFinished = true;
	    } catch (OutOfRangeException e) {
		dialog.searchError = true;
		dialog.error = 1;
	    } catch (IOException ioe) {
		dialog.searchError = true;
		dialog.error = 2;
	    } catch (InterruptedException e) {
		dialog.searchError = true;
		dialog.error = 2;
	    } 
	      catch (InitializationException e) {
		dialog.searchError = true;
		dialog.error = 2;
            }
	      
	      catch (RESyntaxException e) {
		dialog.searchError = true;
                dialog.error = 3;
            }

	}
    }

    private class TimerListener implements ActionListener {
	
	int count = 0;

	public void actionPerformed(ActionEvent e) {
	    if (!searchFinished && !searchError) {
		// count cycles through 1 to 6 and then 0, showing zero to six dots. The padding keeps each
		// label 13 characters wide.
		count++;
		count = count % 7;
		if (count == 0) {
		    status.setText("Working      ");
		} else if (count == 1) {
		    status.setText("Working.     ");
		} else if (count == 2) {
		    status.setText("Working..    ");
		} else if (count == 3) {
		    status.setText("Working...   ");
		} else if (count == 4) {
		    status.setText("Working....  ");
		} else if (count == 5) {
		    status.setText("Working..... ");
		} else if (count == 6) {
		    status.setText("Working......");
		}
	    } else {
		// The dialog closes on the first tick after completion or error, so it can stay open up to
		// two seconds after the search ends.
		timer.stop();
		close();
	    }
	}
    }
}
