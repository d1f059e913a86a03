/**
 * Configures the memory subsystem panel with one of two parallel sets of menu labels, command
 * tokens and normalization flags, chosen by Initializer.isNuma(). The NUMA set also changes the
 * device leader and the target header. Both sets use the collect switch 'm'.
 */
public class SubSysUImem extends SubSysUI {

    // Instance variables specific to the memory subsystem
    private String expressions[] = {"Memory Used", "Free Mem", "Free Swap", "Active Mem(+UBC)", "Inactive Mem", "Wired Mem", "UBC Mem", "Pages In", "Pages Out", "Pages Zeroed", "Reactivated", "Copy-on-Write", "Swapped Processes", "UBC Hits", "UBC pushed pages", "UBC Alloc"};
    /**
     * This array runs in parallel with expressions and normalization: index i pairs a label with
     * its command token, so "Memory Used" sends "Act+InAc+Wire+UBC".
     */
    private String exprCmnds[] = {"Act+InAc+Wire+UBC", "Free", "Swap", "Act", "InAc", "Wire", "UBC", "PI", "PO", "Zer", "Re", "COW", "SW", "HIT", "PP", "ALL"};
    private boolean normalization[] = {true,true,true,true,true,true,true,true,true,true,true,true,true,true,true,true};

    /**
     * This is the NUMA set, with 17 entries; its command and normalization arrays must keep the
     * same length and order.
     */
    private String expressions_rad[] = {"Swap Space", "Free Mem", "Active Mem", "Active Count", "Inactive Mem",  "UBC Mem", "Wired Mem", "VM Wired Mem", "UBC Wired Mem", "Pages In", "Pages Out", "Zero Fill Pages", "Reactivated Pages", "Copy on Writes Count", "Swapped out Tasks", "UBC Cache Hits", "Faults"};
    private String exprCmnds_rad[] = {"Swap", "Free", "Acts", "Act", "InAc",  "UBC", "Wire", "WirV", "WirU", "PI", "PO", "Zer", "Re", "Cow", "Sw", "Hit", "Ft"};
    private boolean normalization_rad[] = {true,true,true,true,true, true,true,true,true, true,true,true,true, true,true,true,true};

    /******************************************************************************
    *
    *  Constructor: SubSysUImem
    *
    ******************************************************************************/
    public SubSysUImem() {
	// Pass expressions, etc. to superclass
	if ( !Initializer.isNuma()) {
	    // These calls run in the constructor body, after the field initializers, so the arrays are
	    // already filled. This branch keeps the default leader "name=" and the header "Memory &
	    // Swaps:".
	    setExpressions(expressions);
	    setExprCommands(exprCmnds);
	    setNormalization(normalization);
	}
	else {
 	    setExpressions(expressions_rad);
	    setExprCommands(exprCmnds_rad);
	    setNormalization(normalization_rad);
	    // With this leader, createChartCmnd writes the selected targets as "RAD=" followed by the
	    // names joined by commas.
	    setDeviceLeader("RAD=");
	    setTargetHeader("RADs:");
	}
	// This runs in both branches, and getCollectSwitch passes it into each ChartMeta.
	setCollectSwitch('m');
    }

    /******************************************************************************
    *
    *  Method: getDisplayName
    *
    *  Description: Isolate display name from various names used internally for
    *  memory subsystem.
    *
    *  Input parameters: None
    *
    *  Output parameters: None
    *
    *  Return value: String
    *
    ******************************************************************************/
    public String getDisplayName() { return "Memory & Swap"; }
}
