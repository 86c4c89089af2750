/*
 * Lists notification names from a cursor in a RecyclerView. Each row is turned into a
 * Notification, and a tap sends that object to a click listener. The listener is the attached
 * RecyclerView's Context: it is cast in onAttachedToRecyclerView and cleared in
 * onDetachedFromRecyclerView. Each step logs a tagged debug message through Timber.
 */
package jo.com.tankizain.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrivio.tanklevel.core.mvp.model.data.Notification;

import jo.com.tankizain.R;

import timber.log.Timber;

public class NotificationsAdapter extends CursorRecyclerAdapter<NotificationsAdapter.MyViewHolder> {

    private OnNotificationClickListener mListener;

    public interface OnNotificationClickListener {
        void onNotificationClick(View view, Notification data);
    }

    public NotificationsAdapter(Context context, Cursor cursor) {
        super(cursor);
        Timber.tag("NotificationAdapter").d("NotificationsAdapter");
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        Timber.tag("NotificationAdapter").d("onAttachedToRecyclerView");
        try {
            // The RecyclerView's context must implement OnNotificationClickListener. Otherwise
            // attaching fails with an exception that names the context, rather than failing
            // silently on the first tap.
            mListener = (OnNotificationClickListener) recyclerView.getContext();
        } catch (ClassCastException e) {
            throw new ClassCastException(recyclerView.getContext().toString()
                    + " must implement NotificationsAdapter.OnNotificationClickListener");
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Clearing the listener lets onClick ignore taps once the adapter is detached.
        mListener = null;
        Timber.tag("NotificationAdapter").d("onDetachedFromRecyclerView");
        super.onDetachedFromRecyclerView(recyclerView);
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView name;
        private Notification data;

        MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
        }

        /**
         * Stores a newly built Notification for the current row. This way onClick reports the item
         * this holder shows, without reading the cursor again later.
         */
        void bind(Cursor cursor) {
            Timber.tag("MyViewHolder").d("bind");
            data = fromCursor(cursor);
            name.setText(data.getName());
            name.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) mListener.onNotificationClick(v, data);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Timber.tag("NotificationAdapter").d("onCreateViewHolder");
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_notification, parent, false);

        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolderCursor(MyViewHolder viewHolder, Cursor cursor) {
        // The row is read once here for the log call and again inside bind. Both reads use the
        // cursor at the same position.
        Timber.tag("NotificationAdapter").d("onBindViewHolder", fromCursor(cursor));
        viewHolder.bind(cursor);
    }

    /**
     * Columns are looked up by name on every call. The cursor must provide _id, id_user and name.
     */
    private Notification fromCursor(Cursor cursor) {
        Timber.tag("NotificationAdapter").d("fromCursor");
        Notification object = new Notification();
        object.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        object.setIdUser(cursor.getInt(cursor.getColumnIndex("id_user")));
        object.setName(cursor.getString(cursor.getColumnIndex("name")));

        return object;
    }
}
