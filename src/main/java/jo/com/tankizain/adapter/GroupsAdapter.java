/*
 * Shows group names from a cursor in a RecyclerView. Each row is read into a UnitGroup by
 * fromCursor, and a tap passes that object to a click listener. The listener is the RecyclerView's
 * Context, cast when the adapter is attached and cleared on detach. Binding goes through
 * onBindViewHolderCursor, an override of CursorRecyclerAdapter.
 */
package jo.com.tankizain.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrivio.tanklevel.core.mvp.model.data.UnitGroup;

import jo.com.tankizain.R;

public class GroupsAdapter extends CursorRecyclerAdapter<GroupsAdapter.MyViewHolder> {

    private OnUnitGroupsClickListener mListener;

    public interface OnUnitGroupsClickListener {
        void onUnitGroupClick(View view, UnitGroup data);
    }

    public GroupsAdapter(Context context, Cursor cursor) {
        super(cursor);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        try {
            // The host context must implement the listener interface. If it does not, the rethrown
            // exception names that context, so the problem shows up at attach time rather than on
            // the first tap.
            mListener = (OnUnitGroupsClickListener) recyclerView.getContext();
        } catch (ClassCastException e) {
            throw new ClassCastException(recyclerView.getContext().toString()
                    + " must implement GroupsAdapter.OnUnitGroupsClickListener");
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Dropping the reference on detach means onClick's null check discards taps that arrive
        // afterwards.
        mListener = null;
        super.onDetachedFromRecyclerView(recyclerView);
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView name;
        private UnitGroup data;

        MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
        }

        /**
         * A fresh UnitGroup is built from the current row and kept, so a tap reports the group
         * this holder last showed.
         */
        void bind(Cursor cursor) {
            data = fromCursor(cursor);
            name.setText(data.getName());
            name.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) mListener.onUnitGroupClick(v, data);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_unit_group, parent, false);

        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolderCursor(MyViewHolder viewHolder, Cursor cursor) {
        viewHolder.bind(cursor);
    }

    /**
     * The cursor must contain _id, creator and name columns.
     */
    private UnitGroup fromCursor(Cursor cursor) {
        UnitGroup object = new UnitGroup();
        object.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        object.setCreator(cursor.getInt(cursor.getColumnIndex("creator")));
        object.setName(cursor.getString(cursor.getColumnIndex("name")));

        return object;
    }
}
