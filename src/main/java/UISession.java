/*
 * Keeps one user session's state: display options, a list of chart descriptors and the data file
 * they show. Charts are numbered by their 1-based position in the list, and lookups and resets
 * depend on that numbering. syncWithDataFile compares a signature built from the file's name and
 * modification time to skip work when the file is unchanged; otherwise it stores the file and asks
 * every chart to resync.
 */
import java.io.File;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class UISession implements Serializable {
    private CollguiOptions options;
    private Vector allChartDescriptors;
    private File dataFile;
    private boolean dataFileValid;
    private String dataFileSignature;
    private boolean live;

    public UISession() {
        allChartDescriptors = new Vector();
        options = new CollguiOptions();
    }

    /////////////////////////////////////////////////////////////////////////
    //	addChartDescriptor (cd)                                                                 //
    /////////////////////////////////////////////////////////////////////////

    public int addChartDescriptor(ChartDescriptor cd) {
        // The number equals the chart's future position: with two charts stored, the new one gets
        // 3 and the method returns 3. Nothing here removes charts, so numbers stay aligned with
        // positions.
        cd.setChartNumber(allChartDescriptors.size() + 1);
        allChartDescriptors.add(cd);
        return allChartDescriptors.size();
    }

    public ChartDescriptor resetChartDescriptor(ChartDescriptor cd) {
        ChartDescriptor new_cd = new ChartDescriptor();
        new_cd.setChartNumber(cd.getChartNumber());
        // The replacement takes the old number, so it goes back into the same slot; chart 2
        // replaces index 1.
        allChartDescriptors.set(new_cd.getChartNumber() - 1, new_cd);
        return new_cd;
    }

    public ChartDescriptor getChartDescriptor(int x) {
        // An empty list gives null; otherwise x must be from 1 to the count, or Vector throws.
        if (allChartDescriptors.size() == 0)
            return (null);
        return (ChartDescriptor) (allChartDescriptors.elementAt(x - 1));
    }

    public int getChartCount() {
        return allChartDescriptors.size();
    }

    public void syncWithDataFile(File file, Initializer init) {
        if (CollguiMain.DEBUG)
            System.out.println("Inside syncWithDataFile(): " + file);
        if ((dataFileSignature != null) && file != null)
            if (dataFileSignature.equals(computeDataFileSignature(file))) { //data file unchanged since last sync
				return;
			}
        dataFile = file;
        // A null file clears the signature, so the next file gets a full sync.
        if (dataFile != null)
            dataFileSignature = computeDataFileSignature(file); //set new datafile signature
        else
            dataFileSignature = null;

        // A first sync with no charts creates one, so there is always a chart to show.
        if (allChartDescriptors.size() == 0) {
            ChartDescriptor cd = new ChartDescriptor();
            addChartDescriptor(cd);
        }
        for (Enumeration e = allChartDescriptors.elements(); e.hasMoreElements(); ) {
            ((ChartDescriptor) e.nextElement()).syncWithDataFile();
        }
        if (CollguiMain.DEBUG)
            System.out.println("Leaving syncWithDataFile().");
    }

    public File getDataFile() {
        return dataFile;
    }

    public String getDataFileSignature() {
        return dataFileSignature;
    }

    private String computeDataFileSignature(File file) {
        // A rename or a newer modification time changes the signature and forces a full sync.
        return file.getName() +
                Long.toString(file.lastModified());
    }

    public CollguiOptions getOptions() {
        // Callers get a copy, so their edits only take effect through setOptions.
        return (CollguiOptions) options.clone();
    }

    public void setOptions(CollguiOptions p) {
        options = p;
    }
}
