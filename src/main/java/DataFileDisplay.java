/*
 * Builds a non-modal dialog summarising one data archive: its name, location, size and
 * modification time, the start and end times and sample intervals, and host details from the
 * Initializer. The constructor fills a read-only styled text pane and places Print and Close
 * buttons under it. It shows the dialog itself, and the dialog then reacts to those two buttons
 * through actionPerformed.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class DataFileDisplay extends JDialog implements ActionListener {

  /**
   * Pattern for the Last Modified line, for example 2024-01-31 13:05:09 with a 24-hour clock.
   */
  private final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
  private SimpleDateFormat myDateFormater = new SimpleDateFormat(DATE_TIME_FORMAT);

  JPanel mainPanel;
  JTextPane textPane;
  /**
   * Document offset just after the title paragraph; it feeds the dialog width calculation.
   */
  int labelLength = 0;
  /**
   * Document offset just after the "File Location: " label; this is always labelLength plus 15,
   * because that label is inserted right after the title.
   */
  int locLength = 0;
  
  public DataFileDisplay(File dataFile, Initializer collect) {

    super((Frame)null, "Data Archive Information", false);

    // If either argument is null the dialog is left empty and is never made visible.
    if ((dataFile == null) || (collect == null))
      return;
    
    setLocation(100, 50);
    
  	mainPanel = new JPanel();
	mainPanel.setLayout(new BorderLayout(5,5));

	Border etch = BorderFactory.createEtchedBorder();
    	mainPanel.setBorder(etch);

	textPane = new JTextPane();
	textPane.setMargin(new Insets(5,5,5,5));
	textPane.setEditable(false);
    
	SimpleAttributeSet titleParaAS = new SimpleAttributeSet();
	StyleConstants.setBold(titleParaAS, true);
	StyleConstants.setForeground(titleParaAS, Color.black);
	StyleConstants.setAlignment (titleParaAS, StyleConstants.ALIGN_CENTER);
	StyleConstants.setFontSize(titleParaAS, 10);
	SimpleAttributeSet noteParaAS = new SimpleAttributeSet();
	StyleConstants.setItalic(noteParaAS, true);
	StyleConstants.setFontSize(noteParaAS, 6);
	SimpleAttributeSet paraAS = new SimpleAttributeSet();
	StyleConstants.setForeground(paraAS, Color.black);
	StyleConstants.setFontSize(paraAS, 8);
	StyleConstants.setAlignment( paraAS, StyleConstants.ALIGN_LEFT );

	try { 

		Document doc = textPane.getDocument();
    	
		// The paragraph attributes are set before inserting, so the title paragraph is bold,
		// centred and in 10-point type.
		textPane.setParagraphAttributes(titleParaAS, true); 
		doc.insertString(doc.getLength(),dataFile.getName() + " Archive Summary\n\n",titleParaAS);
		labelLength = doc.getLength();

		textPane.setParagraphAttributes(paraAS, true); 
		doc.insertString(doc.getLength(),"File Location: ",paraAS);
		locLength = doc.getLength();
		doc.insertString(doc.getLength(),dataFile.getAbsolutePath()+"\n",paraAS);
		doc.insertString(doc.getLength(),"File Size: ",paraAS);
    		doc.insertString(doc.getLength(),Long.toString(dataFile.length())+" bytes\n",paraAS);
		doc.insertString(doc.getLength(),"Start Time: ",paraAS);
    		// Start and end times come from static Initializer methods, not from the collect
    		// instance that was passed in.
    		doc.insertString(doc.getLength(),Initializer.getStartTime() + "\n",paraAS);
		doc.insertString(doc.getLength(),"End Time: ",paraAS);
    		doc.insertString(doc.getLength(),Initializer.getEndTime()+"\n",paraAS);
		doc.insertString(doc.getLength(),"Last Modified: ",paraAS);
    		doc.insertString(doc.getLength(),myDateFormater.format(new Date(dataFile.lastModified()))+"\n",paraAS);
		doc.insertString(doc.getLength(),"\nSample Interval: ",paraAS);
    		// false asks for the general sample interval and true for the process sample interval,
    		// matching the two labels.
    		doc.insertString(doc.getLength(),collect.getSampleInterval(false)+" seconds\n",paraAS);
		doc.insertString(doc.getLength(),"Process Sample Interval: ",paraAS);
    		doc.insertString(doc.getLength(),collect.getSampleInterval(true)+" seconds\n",paraAS);
		doc.insertString(doc.getLength(),"\nHost Name: ",paraAS);
    		doc.insertString(doc.getLength(),collect.getHost()+"\n",paraAS);
		doc.insertString(doc.getLength(),"Operating System: ",paraAS);
    		doc.insertString(doc.getLength(),collect.getHostOS()+"\n",paraAS);
		doc.insertString(doc.getLength(),"OS Version: ",paraAS);
    		doc.insertString(doc.getLength(),collect.getHostOSVersion()+"\n",paraAS);
		doc.insertString(doc.getLength(),"OS Revision: ",paraAS);
    		doc.insertString(doc.getLength(),collect.getHostOSRevision()+"\n",paraAS);
		doc.insertString(doc.getLength(),"Platform: ",paraAS);
    		doc.insertString(doc.getLength(),collect.getHostPlatform()+"\n",paraAS);
		doc.insertString(doc.getLength(),"Platform Hardware: ",paraAS);
    		doc.insertString(doc.getLength(),collect.getHostHardware()+"\n",paraAS);
		doc.insertString(doc.getLength(),"\nPlatform Hardware = number of cpus/cpu speed/total memory\n",noteParaAS);
        } catch (BadLocationException ble) {
		// If an insert fails, an error message is shown, but construction continues, so the dialog
		// still opens with whatever text was inserted.
		JOptionPane.showMessageDialog(this, "Internal Error", "Cannot show summary", JOptionPane.ERROR_MESSAGE);
	}
    
        Container bp = new JPanel();
        JButton cb = new JButton("Close");
        cb.addActionListener(this);
        JButton pb = new JButton("Print");
        pb.addActionListener(this);
        bp.add(pb);
        bp.add(cb);
    
        // Uses the string-constraint add, so "Center" and "South" are BorderLayout region names.
        mainPanel.add("Center", textPane);
        mainPanel.add("South", bp);

        getContentPane().add(mainPanel);
        setSize(new Dimension( 
		(locLength > labelLength ? locLength : labelLength) * 12,400));
        setVisible(true);
  }
  
  public void actionPerformed(ActionEvent e) {
    // Neither button sets an action command, so each button's label text is the command compared
    // here.
    String command=e.getActionCommand();
    if (command.equals("Close")) {
        // Only hides the dialog; it is not disposed.
        setVisible(false);
    } else if (command.equals("Print")) {
        // Prints the text pane's contents, not the whole dialog.
        PrintUtilities.printComponent(textPane);
    }
  }

}
