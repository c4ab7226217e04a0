/*
 * Holds one alert message as three strings that only the constructor sets.
 */
package np.com.ibs.smartbanking.dModel;

public class AlertDBModel {
    private String Message_Text;
    private String Message_Date;
    private String Message_Status;

    /**
     * Argument order is text, date, status, unlike the date-first order the alert row shows.
     */
    public AlertDBModel(String Message_Text,String Message_Date,String Message_Status)
    {
        this.Message_Text=Message_Text;
        this.Message_Date=Message_Date;
        this.Message_Status = Message_Status;
    }

    public String getMessage_Text() {
        return Message_Text;
    }

    public String getMessage_Date() {
        return Message_Date;
    }

    public String getMessage_Status() {
        return Message_Status;
    }
}
