/**
 * Configures SubSysUI for AdvFS volumes with thirteen expression labels, their command tokens and
 * their normalization flags, aligned by index and all true. It also sets the "domain.vol=" device
 * leader, collect switch 'a' and the "Domains:" list header.
 */
public class SubSysUIvol extends SubSysUI {

    private String[] expressions =    {"Reads on volume",
                                       "Writes",
                                       "Consolidated reads",
                                       "Avg. consolidated reads",
                                       "Consolidated writes",
                                       "Avg. consolidated writes",
                                       "Blocking queue requests",
                                       "Flush queue requests",
                                       "Wait lazy queue requests",
                                       "Smooth sync. queue requests",
                                       "Ready lazy queue requests",
                                       "Consol queue requests",
                                       "Device queue requests"};
    /**
     * Each token stands in for the label at the same index; for example, index 3, Avg.
     * consolidated reads, is written as ARG. Adding an expression means adding one entry to each
     * of the three arrays at the same position.
     */
    private String[] exprCmnds =      {"RD",
                                       "WR",
                                       "RG",
                                       "ARG",
                                       "WG",
                                       "AWG",
                                       "BLK",
                                       "FLSH",
                                       "WLS",
                                       "SMS",
                                       "RLZ",
                                       "CON",
                                       "DEV"};
    /**
     * Thirteen flags, one per label, so every volume expression can be normalized.
     */
    private boolean[] normalization =  {true,
                                        true,
                                        true,
                                        true,
                                        true,
                                        true,
                                        true,
                                        true,
                                        true,
                                        true,
                                        true,
                                        true,
                                        true};
    
    
    public SubSysUIvol() {
        
        setExpressions(expressions);
        setExprCommands(exprCmnds);
        setNormalization(normalization);
        setDeviceLeader("domain.vol=");
        setCollectSwitch('a');
        setTargetHeader("Domains:");
    }
    
    public String getDisplayName() {return "AdvFS Volume";}
}
