/**
 * TTY panel. The three arrays are aligned by index, and every expression is normalized.
 */
public class SubSysUItty extends SubSysUI {

    private String[] expressions =    {"Input",
                                       "Output",
                                       "Canonical Input",
                                       "Raw Input"};
    /**
     * Short tokens written into the command in place of the label at the same index; for example,
     * Canonical Input becomes Can.
     */
    private String[] exprCmnds =      {"In",
                                       "Out",
                                       "Can",
                                       "Raw"};
    private boolean[] normalization =  {true,
                                       true,
                                       true,
                                       true};
    
    
    /**
     * Passes the three arrays and collect switch 'y' to SubSysUI. No device leader or target
     * header is set here, unlike the RAD and volume panels.
     */
    public SubSysUItty() {
        
        setExpressions(expressions);
        setExprCommands(exprCmnds);
        setNormalization(normalization);
        setCollectSwitch('y');
    }
    
    public String getDisplayName() {return "TTY";}
}
