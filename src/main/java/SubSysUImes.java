public class SubSysUImes extends SubSysUI {

    // Instance variables specific to the message queue subsystem
    private String expressions[] = {"Bytes in Queue", "Messages in Queue"};
    /**
     * Parallel to expressions and normalization, so the two arrays must stay the same length.
     */
    private String exprCmnds[] = {"BYTES", "Cnt"};
    private boolean normalization[] = {true,true};

    /******************************************************************************
    *
    *  Constructor: SubSysUImes
    *
    ******************************************************************************/
    public SubSysUImes() {
	// Pass expressions, etc. to superclass
	setExpressions(expressions);
	setExprCommands(exprCmnds);
	setNormalization(normalization);
	// Targets are written as "ID=a,b". createChartCmnd adds an "ID" legend prefix only when the
	// subsystem name is "mes".
	setDeviceLeader("ID=");
	setCollectSwitch('q');
    }

    /******************************************************************************
    *
    *  Method: getDisplayName
    *
    *  Description: Isolate display name from (multiple) name(s) used internally for message queue subsystem.
    *
    *  Input parameters: None
    *
    *  Output parameters: None
    *
    *  Return value: String
    *
    ******************************************************************************/
    public String getDisplayName() { return "Message Queue"; }
}
