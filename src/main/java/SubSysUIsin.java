/**
 * Configures SubSysUI for CPUs with seven expression labels, their command tokens and their
 * normalization flags, aligned by index and all false. The device leader and list header depend on
 * Initializer.isNuma(), so the same panel names CPUs either plainly or in rad.cpu form.
 */
public class SubSysUIsin extends SubSysUI {

    private String[] expressions =     {"User+System",
                                        "Idle+Wait",
                                        "User",
                                        "System",
                                        "Idle",
                                        "Wait",
                                        "SMP Stack"};
    private String[] exprCmnds =       {"USER+SYS",
                                        "IDLE+WAIT",
                                        "USER",
                                        "SYS",
                                        "IDLE",
                                        "WAIT",
                      "USER+SYS+IDLE+WAIT+(cpu*100):USER+SYS+IDLE+(cpu*100):"
                     +"USER+SYS+(cpu*100):USER+(cpu*100)"};
    private boolean[] normalization =   {false,
                                         false,
                                         false,
                                         false,
                                         false,
                                         false,
                                         false};

    
    public SubSysUIsin() {
        
        setExpressions(expressions);
        setExprCommands(exprCmnds);
        setNormalization(normalization);
        setCollectSwitch('c');
        setTargetHeader("CPUs:");
        
        //
        // Check for NUMA
        //
        if(!Initializer.isNuma()) {
            setDeviceLeader("cpu=");
            setTargetHeader("CPUs:");
        } else {
            setDeviceLeader("rad.cpu=");
            setTargetHeader("CPUs (rad.cpu):");
        }
    }
    
    public String getDisplayName() {return "CPU";}
}
