import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JOptionPane;
import javax.swing.RepaintManager;

/*
 * This class does the actual drawing on the page.
 * It uses the Printable Interface, using the paint method.  
 */
public class PrintUtilities implements Printable {

	private Component componentToBePrinted;

	/**
	 * Bring up the printer dialog box
	 * then begin printing
	 */
	public static void printComponent(Component c) {
		new PrintUtilities(c).print();
	}

	/**
	 * @param componentToBePrinted  Component to print
	 */
	public PrintUtilities(Component componentToBePrinted) {
		this.componentToBePrinted = componentToBePrinted;
	}

	/** 
	 * Create a printer job in landscape orientation,
	 * show the page and print dialogs, then print
	 */
	public void print() {
		PrinterJob printJob = PrinterJob.getPrinterJob();
		printJob.setJobName("Collgui Print Job");
		PageFormat pf = printJob.defaultPage();
		pf.setOrientation(PageFormat.LANDSCAPE);
		// pageDialog returns the format unchanged if the user cancels it, so printing still goes
		// landscape.
		printJob.setPrintable(this, printJob.pageDialog(pf));
		// Prints only when the user confirms the print dialog.
		if (printJob.printDialog())
			try 
		{
				printJob.print();
		} catch (PrinterException pe) {
			pe.printStackTrace();
			JOptionPane.showMessageDialog(null, "Error printing: " + pe.toString(), " ", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Sets the margins around the graph
	 * 
	 * @param g  graphics
	 * @param pg  page format
	 * @param pgIndex  index of the page to print
	 */
	public int print(Graphics g, PageFormat pg, int pgIndex) {

		final double RELATIVEPGHEIGHT = 375.0;
		final double RELATIVEPGWIDTH = 740.0;
		double xSpace = 0;
		double ySpace = 0;
		double imgTop = 0;
		double imgLeft = 0;
		double xScale = 0;
		double yScale = 0;

		// Everything fits on one page; NO_SUCH_PAGE for later indexes ends the job.
		if (pgIndex > 0) {
			return (NO_SUCH_PAGE);
		} else {
			Graphics2D g2d = (Graphics2D)g;
			// Set the page height/width, and the location
			// of the first pixel, using the imageable variables
			double imgHeight = pg.getImageableHeight();
			double imgWidth = pg.getImageableWidth();
			imgLeft = pg.getImageableX();
			imgTop = pg.getImageableY();
			
			if (CollguiMain.DEBUG)
			{
				System.out.println("imageableHeight = " + imgHeight +
					" imageableWidth = " + imgWidth);
				System.out.println("component size:  height = " +
					componentToBePrinted.getSize().height + " width = " +
					componentToBePrinted.getSize().width );
			}

			// Scale the graph
			yScale = RELATIVEPGHEIGHT/componentToBePrinted.getSize().height;
			// The component is stretched to 740 by 375 units whatever its shape; a width of 600
			// gives xScale 740/600, about 1.23.
			xScale = RELATIVEPGWIDTH/componentToBePrinted.getSize().width;

			
			// xSpace is the x offset and ySpace the y offset, each a quarter
			// of the leftover space: imageable width 780 gives (780 - 740) / 4 = 10.
			xSpace = (pg.getImageableWidth() -
				componentToBePrinted.getSize().width*xScale)/4;
			ySpace = (pg.getImageableHeight() -
				componentToBePrinted.getSize().height*yScale)/4;
			
			if (CollguiMain.DEBUG)
			{
				System.out.println("xSpace = " + xSpace + " xScale = " + xScale);
				System.out.println("ySpace = " + ySpace + " yScale = " + yScale);
			}
			// Translate before scaling so the offsets stay in page units; x gets 10 more.
			g2d.translate(imgLeft+xSpace+10, imgTop+ySpace);
			g2d.scale(xScale,yScale);

			// Makes the component paint straight into the printer graphics instead of an
			// off-screen buffer.
			disableDoubleBuffering(componentToBePrinted);
			componentToBePrinted.paint(g2d);
			enableDoubleBuffering(componentToBePrinted);
			return (PAGE_EXISTS);
		}
	}

	/**
	 * Disable double buffering in anticipation of printing
	 */
	public static void disableDoubleBuffering(Component c) {
		RepaintManager currentManager = RepaintManager.currentManager(c);
		currentManager.setDoubleBufferingEnabled(false);
	}

	/**
	 *  Re-enable double buffering
	 */
	public static void enableDoubleBuffering(Component c) {
		// Always turns buffering on, whatever the setting was before printing.
		RepaintManager currentManager = RepaintManager.currentManager(c);
        
		currentManager.setDoubleBufferingEnabled(true);
	}
} // class PrintUtilities
