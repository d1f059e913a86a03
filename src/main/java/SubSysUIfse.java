public class SubSysUIfse extends SubSysUI {

    // Instance variables specific to the fileset subsystem
    private String expressions[] = {"File lookups", "File creates", "Get attributes", "File reads", "File writes", "File syncs", "File data syncs", "File removes", "File renames", "Directory reads", "Make directories", "Remove directories", "Links created"};
    private String exprCmnds[] = {"LKUP", "CRT", "GETA", "READ", "WRIT", "FSNC", "DSNC", "RM", "MV", "RDIR", "MKD", "RMD", "LINK"};
    /**
     * Every expression is flagged, so all get "#" when normalisation is on.
     */
    private boolean normalization[] = {true, true, true, true, true, true, true, true, true, true, true, true, true};

    /******************************************************************************
    *
    *  Constructor: SubSysUIfse
    *
    ******************************************************************************/
    public SubSysUIfse() {
	// Pass expressions, etc. to superclass
	setExpressions(expressions);
	setExprCommands(exprCmnds);
	setNormalization(normalization);
	// Targets are written as "fileset=a,b".
	setDeviceLeader("fileset=");
	setCollectSwitch('a');
	// Replaces the default header, getDisplayName() + "s:", which here would read "AdvFS
	// Filesets:".
	setTargetHeader("Filesets:");
    }

    /******************************************************************************
    *
    *  Method: getDisplayName
    *
    *  Description: Isolate display name from (various) name(s) used internally for
    *  fileset subsystem.
    *
    *  Input parameters: None
    *
    *  Output parameters: None
    *
    *  Return value: String
    *
    ******************************************************************************/
    public String getDisplayName() { return "AdvFS Fileset"; }

}
