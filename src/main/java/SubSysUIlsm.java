public class SubSysUIlsm extends SubSysUI {

    // Instance variables specific to the lsm subsystem
    private String expressions[] = {"Avg. Read Service Time", "Avg. Write Service Time", "Avg. Read+Write Service Time", "Transfers/Sec.", "KB/Sec.", "Reads/Sec.", "KB Read/Sec.", "Writes/Sec.", "KB Written/Sec."};
    /**
     * Parallel to expressions and normalization. "WAVS+RAVS" combines read and write service time
     * into one expression.
     */
    private String exprCmnds[] = {"RAVS", "WAVS", "WAVS+RAVS", "R/S+W/S", "RKB/S+WKB/S", "R/S", "RKB/S", "W/S", "WKB/S"};
    /**
     * Every expression is flagged, so all get "#" when normalisation is on.
     */
    private boolean normalization[] = {true,true,true,true,true,true,true,true,true};

    /******************************************************************************
    *
    *  Constructor: SubSysUIlsm
    *
    ******************************************************************************/
    public SubSysUIlsm() {
	// Pass expressions, etc. to superclass
	setExpressions(expressions);
	setExprCommands(exprCmnds);
	setNormalization(normalization);
	setCollectSwitch('l');
    }

    /******************************************************************************
    *
    *  Method: getDisplayName
    *
    *  Description: Isolate display name from name used internally for lsm subsystem.
    *
    *  Input parameters: None
    *
    *  Output parameters: None
    *
    *  Return value: String
    *
    ******************************************************************************/
    public String getDisplayName() { return "LSM"; }
}
