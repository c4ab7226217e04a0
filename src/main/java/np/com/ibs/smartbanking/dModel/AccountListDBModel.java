/*
 * Holds one account row as four strings set only by the constructor and read through getters.
 */
package np.com.ibs.smartbanking.dModel;

public class AccountListDBModel {
    private String SN;
    private String AccountNo;
    private String Balance;
    private String AcType;
    /**
     * Argument order is serial, account number, balance, type, while the row shows type before
     * balance.
     */
    public AccountListDBModel(String SN,String AccountNo,String Balance,String AcType){
        this.SN=SN;
        this.AccountNo=AccountNo;
        this.Balance=Balance;
        this.AcType=AcType;
    }
    public String getSN() {
        return SN;
    }

    public String getAccountNo() {
        return AccountNo;
    }

    public String getBalance() {
        return Balance;
    }

    public String getAcType() {
        return AcType;
    }

}
