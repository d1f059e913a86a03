/**
 * Configures the base SubSysUI for RADs. It supplies nine expression labels, the command tokens
 * written for them and their normalization flags, matched by index, along with the "rad=" device
 * leader, collect switch 'c' and the "RADs:" list header. Only the display name is defined here.
 */
public class SubSysUIrad extends SubSysUI {

    private String[] expressions =    {"User",
                                       "System",
                                       "Idle",
                                       "Wait",
                                       "Interrupts",
                                       "System Calls",
                                       "Context Switches",
                                       "Forks",
                                       "VForks"};
    private String[] exprCmnds =      {"USER",
                                       "SYS",
                                       "IDLE",
                                       "WAIT",
                                       "INTR",
                                       "SYSC",
                                       "CS",
                                       "FORK",
                                       "VFORK"};
    /**
     * By index, User, System, Idle and Wait are false, while Interrupts through VForks are true.
     */
    private boolean[] normalization =  {false,
                                       false,
                                       false,
                                       false,
                                       true,
                                       true,
                                       true,
                                       true,
                                       true};
    
    
    public SubSysUIrad() {
        
        setExpressions(expressions);
        setExprCommands(exprCmnds);
        setNormalization(normalization);
        setDeviceLeader("rad=");
        setCollectSwitch('c');
        setTargetHeader("RADs:");
    }
    
    public String getDisplayName() {return "RAD";}
}
