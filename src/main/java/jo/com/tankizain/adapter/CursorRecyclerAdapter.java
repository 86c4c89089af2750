/*
 * Feeds a RecyclerView from a Cursor. Binding moves the cursor to the row's position and hands it
 * to the subclass. Filtering runs the provider's query and swaps the result in as the adapter's
 * cursor, closing the one it replaces.
 */
package jo.com.tankizain.adapter;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;

/**
 * A RecyclerView adapter over a Cursor. Filtering runs the FilterQueryProvider's query and swaps
 * its cursor in.
 */
public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements Filterable {

    private Cursor mCursor;
    private FilterQueryProvider mFilterQueryProvider;
    private Filter mFilter;

    public CursorRecyclerAdapter(Cursor cursor) {
        mCursor = cursor;
    }

    /**
     * Binds the row the cursor has been moved to.
     */
    public abstract void onBindViewHolderCursor(VH holder, Cursor cursor);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Positions come from getItemCount, which is 0 for a null cursor.
        mCursor.moveToPosition(position);
        onBindViewHolderCursor(holder, mCursor);
    }

    @Override
    public int getItemCount() {
        return mCursor == null ? 0 : mCursor.getCount();
    }

    public FilterQueryProvider getFilterQueryProvider() {
        return mFilterQueryProvider;
    }

    public void setFilterQueryProvider(FilterQueryProvider filterQueryProvider) {
        mFilterQueryProvider = filterQueryProvider;
    }

    @Override
    public Filter getFilter() {
        // Built once on first request and reused for every later filter.
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Android runs this off the main thread. With no provider set, the current
                    // cursor comes back unchanged, so publishing it closes nothing.
                    Cursor cursor = mFilterQueryProvider != null ? mFilterQueryProvider.runQuery(constraint) : mCursor;
                    FilterResults results = new FilterResults();
                    results.values = cursor;
                    results.count = cursor == null ? 0 : cursor.getCount();
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    Cursor old = mCursor;
                    mCursor = (Cursor) results.values;
                    // The replaced cursor is closed only when a different one takes its place; the
                    // identity check keeps the cursor from being closed while it is still in use.
                    if (old != null && old != mCursor) old.close();
                    notifyDataSetChanged();
                }
            };
        }
        return mFilter;
    }
}
