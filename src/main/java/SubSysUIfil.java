public class SubSysUIfil extends SubSysUI {

    // Instance variables specific to the file system subsystem
    private String expressions[] = {"Capacity", "Free"};
    /**
     * Commands equal the display labels, and both arrays must stay the same length.
     */
    private String exprCmnds[] = {"Capacity", "Free"};
    private boolean normalization[] = {true,true};

    /******************************************************************************
    *
    *  Constructor: SubSysUIfil
    *
    ******************************************************************************/
    public SubSysUIfil() {
	// Pass our expressions, etc. to superclass
	setExpressions(expressions);
	setExprCommands(exprCmnds);
	setNormalization(normalization);
	// Targets are written as "Filesystem=a,b" instead of the default "name=a,b".
	setDeviceLeader("Filesystem=");
	setCollectSwitch('f');
    }

    /******************************************************************************
    *
    *  Method: getDisplayName
    *
    *  Description: Isolate display name from name used internally for file system subsystem.
    *
    *  Input parameters: None
    *
    *  Output parameters: None
    *
    *  Return value: String
    *
    ******************************************************************************/
    public String getDisplayName() { return "File System"; }
}
