public class SubSysUInet extends SubSysUI {

    // Instance variables specific to the network subsystem
    private String expressions[] = {"Packets/Sec", "Errors/Sec", "KB/Sec", "InPackets/Sec", "Errors(Incoming)", "OutPackets/Sec", "Errors(Outgoing)", "Collisions", "KB In", "KB Out", "%Bandwidth"};
    /**
     * Parallel to expressions and normalization. Entries like "Inpck+Outpck" combine incoming and
     * outgoing fields.
     */
    private String exprCmnds[] = {"Inpck+Outpck", "InErr+OutErr", "IKB+OKB", "Inpck", "InErr", "Outpck", "OutErr", "Coll", "IKB", "OKB", "%BW"};
    /**
     * Only "%Bandwidth" is never given the "#" marker.
     */
    private boolean normalization[] = {true, true, true, true, true, true, true, true, true, true, false};

    /******************************************************************************
    *
    *  Constructor: SubSysUInet
    *
    ******************************************************************************/
    public SubSysUInet() {
	// Pass expressions, etc. to superclass
	setExpressions(expressions);
	setExprCommands(exprCmnds);
	setNormalization(normalization);
	setCollectSwitch('n');
    }

    /******************************************************************************
    *
    *  Method: getDisplayName
    *
    *  Description: Isolate display name from name used internally for net subsystem.
    *
    *  Input parameters: None
    *
    *  Output parameters: None
    *
    *  Return value: String
    *
    ******************************************************************************/
    public String getDisplayName() { return "Network"; }
}
