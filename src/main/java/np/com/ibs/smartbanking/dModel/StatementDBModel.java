/*
 * Holds one statement line as five strings that the constructor sets and getters only read.
 */
package np.com.ibs.smartbanking.dModel;

public class StatementDBModel {
    private String SN;
    private String Miti;
    private String TranType;
    private String Debit;
    private String Credit;

    /**
     * Debit comes before credit; swapped arguments would put amounts in the wrong columns with no
     * error.
     */
    public StatementDBModel(String SN,String Miti,String TranType,String Debit,String Credit)
    {
        this.SN=SN;
        this.Miti=Miti;
        this.TranType=TranType;
        this.Debit=Debit;
        this.Credit=Credit;
    }

    public String getSN() {
        return SN;
    }

    public String getMiti() {
        return Miti;
    }

    public String getTranType() {
        return TranType;
    }

    public String getDebit() {
        return Debit;
    }

    public String getCredit() {
        return Credit;
    }
}
