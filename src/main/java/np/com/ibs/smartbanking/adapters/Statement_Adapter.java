/*
 * Shows statement lines in a list, one row per line, with serial, date, transaction type, debit
 * and credit. The adapter reads the list passed to its constructor on every call. getView inflates
 * a row only when none can be reused, caches the five text views in a holder kept as the view's
 * tag, fills them from the line at that position, and alternates the row background.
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
import np.com.ibs.smartbanking.dModel.StatementDBModel;

public class Statement_Adapter extends BaseAdapter {

    Context context;
    List<StatementDBModel> statementDataModel;

    public Statement_Adapter(List<StatementDBModel> statementDataModel, Context context) {
        this.statementDataModel = statementDataModel;
        this.context = context;
    }

    @Override
    public int getCount() {
        return statementDataModel.size();
    }

    @Override
    public Object getItem(int position) {
        return statementDataModel.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The model does not override equals, so the same object is found and the id equals the
        // position unless one instance is listed twice.
        return statementDataModel.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        statementHolder holder = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only a missing convertView costs an inflate and five lookups; a reused row returns its
        // holder from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom_ministatement_view, null);
            holder = new statementHolder();
            holder.sn = (TextView) convertView.findViewById(R.id.tvSN);
            holder.miti = (TextView) convertView.findViewById(R.id.tvMiti);
            holder.tranType = (TextView) convertView.findViewById(R.id.tvTranType);
            holder.debit = (TextView) convertView.findViewById(R.id.tvDebit);
            holder.credit = (TextView) convertView.findViewById(R.id.tvCredit);
            convertView.setTag(holder);
        } else {
            holder = (statementHolder) convertView.getTag();
        }
        // Every field is written on each call so a reused row shows nothing of its last line.
        StatementDBModel dataModel = (StatementDBModel) getItem(position);
        holder.sn.setText(dataModel.getSN());
        holder.miti.setText(dataModel.getMiti());
        holder.tranType.setText(dataModel.getTranType());
        holder.debit.setText(dataModel.getDebit());
        holder.credit.setText(dataModel.getCredit());
        // Both branches set a colour because a reused row keeps its old background; position 1
        // gets #BFBFBF, position 2 gets #FFFFFF.
        if(position % 2 == 1){
            convertView.setBackgroundColor(Color.parseColor("#BFBFBF"));
        }else{
            convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        return convertView;
    }

    public class statementHolder {
        TextView sn;
        TextView miti;
        TextView tranType;
        TextView debit;
        TextView credit;
    }
}
