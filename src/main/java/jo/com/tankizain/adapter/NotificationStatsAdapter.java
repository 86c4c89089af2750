/*
 * Shows a list of NotificationStat items, each as a name line and a text line inflated from
 * view_notification_stat. The list is stored by reference, not copied. Changes the caller makes to
 * it reach the screen only after the adapter is notified.
 */
package jo.com.tankizain.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrivio.tanklevel.core.mvp.model.data.NotificationStat;

import java.util.List;

import jo.com.tankizain.R;

public class NotificationStatsAdapter extends RecyclerView.Adapter<NotificationStatsAdapter.ViewHolder> {

    private Context mContext;
    /**
     * This list is shared with the caller, and getItemCount and onBindViewHolder read it directly,
     * so it must not be null.
     */
    private List<NotificationStat> mDataset;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView description;

        public ViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.name);
            description = (TextView) v.findViewById(R.id.description);
        }

        /**
         * Logs the whole item before filling the two text views from its name and text.
         */
        void bind(NotificationStat data) {
            Log.d("NSAdapter", "UNIT: " + data);
            name.setText(data.getName());
            description.setText(data.getText());
        }
    }

    public NotificationStatsAdapter(Context context, List<NotificationStat> myDataset) {
        Log.d("NSAdapter", "NotificationStatsAdapter");
        mContext = context;
        mDataset = myDataset;
    }

    @Override
    public NotificationStatsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {
        Log.d("NSAdapter", "onCreateViewHolder");
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_notification_stat, parent, false);

        return new NotificationStatsAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Log.d("NSAdapter", "onBindViewHolder");
        // The position indexes straight into the shared list, so that list must not shrink without
        // the adapter being notified.
        holder.bind(mDataset.get(position));
    }


    @Override
    public int getItemCount() {
        return mDataset.size();
    }

}
