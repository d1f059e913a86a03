public class SubSysUIdis extends SubSysUI {

    // Instance variables specific to the disk subsystem
    private String expressions[] = {"Transfers/Sec.", "KB/Sec.", "Avg. Service Time", "Avg. Wait Time", "Total Wait Time", "Active Queue Lenth", "Wait Queue Length", "Total Queue Length", "% Busy", "Reads/Sec.", "KB Read/Sec.", "Writes/Sec.", "KB Written/Sec."};
    /**
     * Parallel to expressions and normalization. Entries joined with "+", like "R/S+W/S", combine
     * two fields into one expression.
     */
    private String exprCmnds[] = {"R/S+W/S", "RKB/S+WKB/S", "AVS", "AVW", "AVW+AVS", "ACTQ", "WTQ", "WTQ+ACTQ", "%BSY", "R/S", "RKB/S", "W/S", "WKB/S"};
    /**
     * Only "% Busy" is never given the "#" marker.
     */
    private boolean normalization[] = {true, true, true, true, true, true, true, true, false, true, true, true, true};

    /******************************************************************************
    *
    *  Constructor: SubSysUIdis
    *
    ******************************************************************************/
    public SubSysUIdis() {
	// Pass expressions, etc. to superclass
	setExpressions(expressions);
	setExprCommands(exprCmnds);
	setNormalization(normalization);
	setCollectSwitch('d');
    }

    /******************************************************************************
    *
    *  Method: getDisplayName
    *
    *  Description: Isolate display name from name used internally for disk subsystem.
    *
    *  Input parameters: None
    *
    *  Output parameters: None
    *
    *  Return value: String
    *
    ******************************************************************************/
    public String getDisplayName() { return "Disk"; }
}
