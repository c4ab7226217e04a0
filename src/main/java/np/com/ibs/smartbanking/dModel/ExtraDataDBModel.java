/*
 * Wraps a single string that is set once and then only read.
 */
package np.com.ibs.smartbanking.dModel;

public class ExtraDataDBModel {

    private String Item_Text;
    public ExtraDataDBModel(String Item_Text)
    {
        this.Item_Text=Item_Text;
    }
    public String getItem_Text() {
        return Item_Text;
    }

}
