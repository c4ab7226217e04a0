/*
 * Shows alert messages in a list, one row per record, with date, text and status. The adapter
 * reads the list it was given on every call. getView inflates a row only when none can be reused,
 * and keeps its three text views in a holder set as the view's tag.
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
import np.com.ibs.smartbanking.dModel.AlertDBModel;

public class AlertMessage_Adapter extends BaseAdapter {

    Context context;
    List<AlertDBModel> alertMessageDataModel;

    public AlertMessage_Adapter(List<AlertDBModel> alertMessageDataModel, Context context) {
        this.alertMessageDataModel = alertMessageDataModel;
        this.context = context;
    }

    @Override
    public int getCount() {
        return alertMessageDataModel.size();
    }

    @Override
    public Object getItem(int position) {
        return alertMessageDataModel.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The model does not override equals, so this finds the same object and returns its
        // position, unless one instance appears twice in the list.
        return alertMessageDataModel.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlertMessageHolder holder = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null convertView means inflating a fresh row and finding its views once; otherwise the
        // tag already holds them.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom_alertmessage_view, null);
            holder = new AlertMessageHolder();
            holder.messageDate= (TextView) convertView.findViewById(R.id.messageDate);
            holder.messageText = (TextView) convertView.findViewById(R.id.messageText);
            holder.messageStatus = (TextView) convertView.findViewById(R.id.messageStatus);
            convertView.setTag(holder);
        } else {
            holder = (AlertMessageHolder) convertView.getTag();
        }
        // All three fields are set on every call, since a reused row still shows the previous
        // record's text.
        AlertDBModel dataModel = (AlertDBModel) getItem(position);
        holder.messageDate.setText(dataModel.getMessage_Date());
        holder.messageText.setText(dataModel.getMessage_Text());
        holder.messageStatus.setText(dataModel.getMessage_Status());
        return convertView;
    }

    public class AlertMessageHolder {
        TextView messageDate;
        TextView messageText;
        TextView messageStatus;
    }
}
