/*
 * Holds a subsystem name and the device list given to the constructor, and returns both unchanged.
 * It prints them as the name followed by the devices, each tab-indented on its own line.
 */
import java.util.List;
import java.util.ListIterator;

public class Subsystem {
    
    private String name;
    private List devices;
    
    Subsystem(String subSysName, List subSysDevices) {
        name = subSysName;
        devices = subSysDevices;
    }
    
    public String getName() {return name;}
    public List getDevices() {return devices;}
    
    /**
     * For example, "disk" with dsk0 and dsk1 gives "disk:\tdsk0\n\tdsk1\n", and no devices gives
     * "disk:\n". Every device must be a String, because of the cast.
     */
    public String toString() {
        StringBuffer sBuf = new StringBuffer();
        sBuf.append(name);
        sBuf.append(":");
        
        if(!devices.isEmpty()) {
            ListIterator devIter = devices.listIterator();
            while(devIter.hasNext()) {
                sBuf.append("\t");
                sBuf.append((String)devIter.next());
                sBuf.append("\n");
            }
        } else
            sBuf.append("\n");
        
        return sBuf.toString();
    }
}
