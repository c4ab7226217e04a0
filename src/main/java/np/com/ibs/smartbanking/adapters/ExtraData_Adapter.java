/*
 * Lists plain text items, each row showing the single string of its record. Rows are inflated once
 * and then reused, with the one text view cached in a holder kept in the view's tag.
 */
package np.com.ibs.smartbanking.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import np.com.ibs.smartbanking.R;
import np.com.ibs.smartbanking.dModel.ExtraDataDBModel;

public class ExtraData_Adapter extends BaseAdapter {

    Context context;
    List<ExtraDataDBModel> extraDataModel;

    public ExtraData_Adapter(List<ExtraDataDBModel> extraDataModel, Context context) {
        this.extraDataModel = extraDataModel;
        this.context = context;
    }

    @Override
    public int getCount() {
        return extraDataModel.size();
    }

    @Override
    public Object getItem(int position) {
        return extraDataModel.get(position);
    }

    @Override
    public long getItemId(int position) {
        // With identity equality in the model, the id is the position unless the same instance is
        // listed twice.
        return extraDataModel.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExtraDataHolder holder = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only a missing convertView needs a new row; a reused one already carries its holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom_extradatalist_view, null);
            holder = new ExtraDataHolder();
            holder.itemText= (TextView) convertView.findViewById(R.id.tvItemText);
            convertView.setTag(holder);
        } else {
            holder = (ExtraDataHolder) convertView.getTag();
        }
        ExtraDataDBModel dataModel = (ExtraDataDBModel) getItem(position);
        // Set on every call so a reused row drops the text of the item it showed before.
        holder.itemText.setText(dataModel.getItem_Text());
        return convertView;
    }

    public class ExtraDataHolder {
        TextView itemText;

    }
}
