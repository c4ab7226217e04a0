/*
 * Holds one counter row as serial, name and value strings, set by the constructor and exposed only
 * through getters.
 */
package np.com.ibs.smartbanking.dModel;

public class NeaCounterListDBModel {
    private String SN;
    private String CounterName;
    private String CounterValue;
    public NeaCounterListDBModel(String SN,String CounterName,String CounterValue){
        this.SN=SN;
        this.CounterName=CounterName;
        this.CounterValue=CounterValue;
    }

    public String getSN() {
        return SN;
    }

    public String getCounterName() {
        return CounterName;
    }

    public String getCounterValue() {
        return CounterValue;
    }
}
