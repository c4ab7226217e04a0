/*
 * Feeds account records to a list widget, one row per record, showing serial, account number, type
 * and balance. Every call reads the shared list handed to the constructor. getView inflates a row
 * only when none can be reused, keeps its text views in a holder stored as the view's tag, fills
 * them from the record at that position, and shades rows in turn.
 */
package np.com.ibs.smartbanking.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import np.com.ibs.smartbanking.R;
import np.com.ibs.smartbanking.dModel.AccountListDBModel;

public class AccountList_Adapter extends BaseAdapter {

    /**
     * Only used to get the layout inflater when a row is built.
     */
    Context context;
    List<AccountListDBModel> accountDataModel;

    public AccountList_Adapter(List<AccountListDBModel> accountDataModel, Context context) {
        this.accountDataModel = accountDataModel;
        this.context = context;
    }

    @Override
    public int getCount() {
        return accountDataModel.size();
    }

    @Override
    public Object getItem(int position) {
        return accountDataModel.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The model does not override equals, so indexOf finds this same object and the id equals
        // the position, unless one instance sits in the list twice.
        return accountDataModel.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccountListHolder holder = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // No row to reuse means inflating one and looking up its views once; a reused row hands
        // back its holder from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom_accountlist_view, null);
            holder = new AccountListHolder();
            holder.sn = (TextView) convertView.findViewById(R.id.tvSN);
            holder.accountno = (TextView) convertView.findViewById(R.id.tvAccountNo);
            holder.acctype = (TextView) convertView.findViewById(R.id.tvAccountType);
            holder.accbal = (TextView) convertView.findViewById(R.id.tvAccountBal);
            convertView.setTag(holder);
        } else {
            holder = (AccountListHolder) convertView.getTag();
        }
        AccountListDBModel dataModel = (AccountListDBModel) getItem(position);
        holder.sn.setText(dataModel.getSN());
        holder.accountno.setText(dataModel.getAccountNo());
        holder.acctype.setText(dataModel.getAcType());
        holder.accbal.setText(dataModel.getBalance());
        // Both branches set a colour because a reused row keeps its old background; position 3
        // gives 3 % 2 = 1 and gets #BFBFBF, position 4 gets #FFFFFF.
        if(position % 2 == 1){
            convertView.setBackgroundColor(Color.parseColor("#BFBFBF"));
        }else{
            convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        return convertView;
    }

    public class AccountListHolder {
        TextView sn;
        TextView accountno;
        TextView acctype;
        TextView accbal;
    }
}
