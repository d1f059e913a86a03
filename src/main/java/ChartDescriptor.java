import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The selections of one chart: per subsystem name the target and expression check states by list
 * index, the sum state and the user data lists (slot 1 PIDs, slot 2 commands), plus the chart's
 * number, normalize flag and time range.
 */
public class ChartDescriptor implements Serializable, Cloneable {

  private static final long serialVersionUID = 1L;

  private int chartNumber;
  private transient boolean active;     // True while the chart has an open window
  private boolean normalize;
  private Date startTime, endTime;      // null: the data file's whole range
  private HashMap targetStates = new HashMap();   // name -> ArrayList of Boolean
  private HashMap exprStates = new HashMap();     // name -> ArrayList of Boolean
  private HashMap sumStates = new HashMap();      // name -> Boolean
  private HashMap userData = new HashMap();       // name + ":" + slot -> ArrayList

  public int getChartNumber() { return chartNumber; }
  public void setChartNumber(int n) { chartNumber = n; }

  public boolean getActive() { return active; }
  public void setActive(boolean b) { active = b; }

  public boolean getNormalize() { return normalize; }
  public void setNormalize(boolean b) { normalize = b; }

  public Date getStartTime() { return startTime; }
  public void setStartTime(Date d) { startTime = d; }

  public Date getEndTime() { return endTime; }
  public void setEndTime(Date d) { endTime = d; }

  public boolean getTargetListState(String name, int index) { return getState(targetStates, name, index); }
  public void setTargetListState(String name, int index, boolean b) { setState(targetStates, name, index, b); }

  public boolean getExprListState(String name, int index) { return getState(exprStates, name, index); }
  public void setExprListState(String name, int index, boolean b) { setState(exprStates, name, index, b); }

  public boolean getTargetSumState(String name) { return Boolean.TRUE.equals(sumStates.get(name)); }
  public void setTargetSumState(String name, boolean b) { sumStates.put(name, Boolean.valueOf(b)); }

  /** The descriptor's own list for the slot, made empty on first use. */
  public ArrayList getUserData(String name, int slot) {
    ArrayList list = (ArrayList) userData.get(name + ":" + slot);
    if (list == null) {
      list = new ArrayList();
      userData.put(name + ":" + slot, list);
    }
    return list;
  }

  public void addToUserData(String name, int slot, Object item) { getUserData(name, slot).add(item); }

  public void clearUserData(String name, int slot) { getUserData(name, slot).clear(); }

  private static boolean getState(HashMap states, String name, int index) {
    ArrayList list = (ArrayList) states.get(name);
    return list != null && index < list.size() && ((Boolean) list.get(index)).booleanValue();
  }

  private static void setState(HashMap states, String name, int index, boolean b) {
    ArrayList list = (ArrayList) states.get(name);
    if (list == null) {
      list = new ArrayList();
      states.put(name, list);
    }
    while (list.size() <= index) {
      list.add(Boolean.FALSE);
    }
    list.set(index, Boolean.valueOf(b));
  }

  /**
   * Keeps the states that still fit the subsystem panels just built (a list is cut to the panel's
   * count), drops the others, and clears the time range so that the chart takes the new data
   * file's range.
   */
  public void syncWithDataFile() {
    Map uis = SubsystemPanel.getSubsysUIsById();
    dropUnfit(targetStates, uis, true);
    dropUnfit(exprStates, uis, false);
    for (Iterator i = sumStates.keySet().iterator(); i.hasNext(); ) {
      if (!uis.containsKey(i.next())) { i.remove(); }
    }
    for (Iterator i = userData.keySet().iterator(); i.hasNext(); ) {
      String key = (String) i.next();
      if (!uis.containsKey(key.substring(0, key.lastIndexOf(':')))) { i.remove(); }
    }
    startTime = null;
    endTime = null;
  }

  private static void dropUnfit(HashMap states, Map uis, boolean targets) {
    for (Iterator i = states.entrySet().iterator(); i.hasNext(); ) {
      Map.Entry e = (Map.Entry) i.next();
      SubSysUI ui = (SubSysUI) uis.get(e.getKey());
      int count = (ui == null) ? 0 : (targets ? ui.getTargetCount() : ui.getExprCount());
      ArrayList list = (ArrayList) e.getValue();
      if (list.size() > count) { list.subList(count, list.size()).clear(); }
    }
  }

  /** A deep copy that is not active (Clone Chart). */
  public Object clone() {
    try {
      ChartDescriptor cd = (ChartDescriptor) super.clone();
      cd.active = false;
      cd.targetStates = copyLists(targetStates);
      cd.exprStates = copyLists(exprStates);
      cd.sumStates = new HashMap(sumStates);
      cd.userData = copyLists(userData);
      return cd;
    } catch (CloneNotSupportedException e) {
      throw new InternalError(e.toString());
    }
  }

  private static HashMap copyLists(HashMap map) {
    HashMap copy = new HashMap();
    for (Iterator i = map.entrySet().iterator(); i.hasNext(); ) {
      Map.Entry e = (Map.Entry) i.next();
      copy.put(e.getKey(), new ArrayList((ArrayList) e.getValue()));
    }
    return copy;
  }
}
