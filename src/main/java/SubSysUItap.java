/**
 * Configures SubSysUI for tape devices with seven expression labels, the command tokens written
 * for them and their normalization flags, matched by index, plus collect switch 't'. No device
 * leader or list header is set here.
 */
public class SubSysUItap extends SubSysUI {

    private String[] expressions =     {"Transfers/Sec.",
                                        "KB/Sec.",
                                        "Queue Length",
                                        "Reads/Sec.",
                                        "KB Read/Sec.",
                                        "Writes/Sec.",
                                        "KB Written/Sec."};
    /**
     * Transfers and KB join the read and write tokens with "+", so one entry charts both
     * directions; the other entries are single tokens.
     */
    private String[] exprCmnds =       {"R/S+W/S",
                                        "RKB/S+WKB/S",
                                        "QLEN",
                                        "R/S",
                                        "RKB/S",
                                        "W/S",
                                        "WKB/S"};
    /**
     * Every tape expression is flagged for normalization.
     */
    private boolean[] normalization =   {true,
                                         true,
                                         true,
                                         true,
                                         true,
                                         true,
                                         true};

    
    public SubSysUItap() {
        
        setExpressions(expressions);
        setExprCommands(exprCmnds);
        setNormalization(normalization);
        setCollectSwitch('t');
    }
    
    public String getDisplayName() {return "Tape";}
}
