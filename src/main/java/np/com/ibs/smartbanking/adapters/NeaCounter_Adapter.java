/*
 * Shows counter records in a list, one row per record, with serial, name and value. The adapter
 * reads the list it was given on every call. getView builds a row only when none can be reused,
 * caches its three text views in a holder set as the view's tag, fills them, and shades odd and
 * even rows differently.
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
import np.com.ibs.smartbanking.dModel.NeaCounterListDBModel;

public class NeaCounter_Adapter extends BaseAdapter {

    Context context;
    List<NeaCounterListDBModel> neaDataModel;

    public NeaCounter_Adapter(List<NeaCounterListDBModel> neaDataModel, Context context) {
        this.neaDataModel = neaDataModel;
        this.context = context;
    }

    @Override
    public int getCount() {
        return neaDataModel.size();
    }

    @Override
    public Object getItem(int position) {
        return neaDataModel.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The model keeps Object equality, so indexOf finds this same object and the id equals the
        // position unless one instance appears twice.
        return neaDataModel.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NeaCounterHolder holder = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null convertView means inflating a new row and finding its views once; a reused row
        // gives its holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom_neacounter_view, null);
            holder = new NeaCounterHolder();
            holder.sn = (TextView) convertView.findViewById(R.id.tvSN);
            holder.countername = (TextView) convertView.findViewById(R.id.tvCounterName);
            holder.countervalue = (TextView) convertView.findViewById(R.id.tvCounterValue);
            convertView.setTag(holder);
        } else {
            holder = (NeaCounterHolder) convertView.getTag();
        }
        NeaCounterListDBModel dataModel = (NeaCounterListDBModel) getItem(position);
        holder.sn.setText(dataModel.getSN());
        holder.countername.setText(dataModel.getCounterName());
        holder.countervalue.setText(dataModel.getCounterValue());
        // Both colours are set because a recycled row keeps its old background; position 5 gives 5
        // % 2 = 1 and gets #BFBFBF, position 0 gets #FFFFFF.
        if(position % 2 == 1){
            convertView.setBackgroundColor(Color.parseColor("#BFBFBF"));
        }else{
            convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        return convertView;
    }

    public class NeaCounterHolder {
        TextView sn;
        TextView countername;
        TextView countervalue;
    }
}
