public class SubSysUIcpu extends SubSysUI {

    // Instance variables specific to the CPU subsystem
    private String expressions[] = {"User+System", "Idle+Wait", "User", "System", "Idle", "Wait", "State Stack", "Interrupts", "System Calls", "Context Switches", "Run Queue", "Load Avg 5s", "Load Avg 30s", "Load Avg 60s", "Fork", "VFork"};
    /**
     * Parallel to expressions and normalization by index. The "State Stack" command holds several
     * colon-separated expressions, which createChartCmnd inserts as one item.
     */
    private String exprCmnds[] = {"USER+SYS", "IDLE+WAIT", "USER", "SYS", "IDLE", "WAIT", "USER+SYS+IDLE+WAIT:USER+SYS+IDLE:USER+SYS:USER", "INTR", "SYSC", "CS", "RUNQ", "AVG5", "AVG30", "AVG60", "FORK", "VFORK"};
    /**
     * The first seven expressions never get the "#" marker. From "Interrupts" onward every
     * expression does.
     */
    private boolean normalization[] = {false,false,false,false,false,false,false, true, true, true, true, true, true, true, true, true};

    /******************************************************************************
    *
    *  Constructor: SubSysUIcpu
    *
    ******************************************************************************/
    public SubSysUIcpu() {
	// Pass expressions, etc. to superclass
	setExpressions(expressions);
	setExprCommands(exprCmnds);
	setNormalization(normalization);
	setCollectSwitch('c');
    }

    /******************************************************************************
    *
    *  Method: getDisplayName
    *
    *  Description: Isolate display name from name used internally for CPU subsystem.
    *
    *  Input parameters: None
    *
    *  Output parameters: None
    *
    *  Return value: String
    *
    ******************************************************************************/
    public String getDisplayName() { return "CPU Summary"; }
}
