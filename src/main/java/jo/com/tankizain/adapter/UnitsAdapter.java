/*
 * Shows a filterable list of units. Each row has a name, an address and the time since the unit's
 * last message. When a fuel sensor and a tank size are present, the row also shows a fill
 * percentage, a level icon and a volume. The RecyclerView reads mResultData; UnitFilter matches
 * names against its own snapshot of the units and copies the matches back into mResultData. The
 * click listener is the RecyclerView's Context, set on attach and cleared on detach.
 */
package jo.com.tankizain.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivio.tanklevel.core.mvp.model.data.SensorValue;
import com.selrivio.tanklevel.core.mvp.model.data.Unit;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import jo.com.tankizain.R;

import timber.log.Timber;

public class UnitsAdapter extends RecyclerView.Adapter<UnitsAdapter.ViewHolder> implements Filterable {

    private OnUnitClickListener mListener;

    /**
     * Created on the first getFilter call and reused after that.
     */
    private UnitFilter unitFilter;

    public interface OnUnitClickListener {
        void onUnitClick(View view, Unit data);
    }

    /**
     * Both fields start as the same list object passed to the constructor. Filtering clears and
     * refills that object, so the caller's list changes with it.
     */
    private List<Unit> mOriginalData;
    private final List<Unit> mResultData;

    /**
     * Read once in the constructor and appended to every fuel volume.
     */
    private final String litersString;

    private Context mContext;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private GridLayout layout;
        private ImageView image;
        private TextView percents;

        private TextView name;
        private TextView location_tank;
        private TextView fuel_level;
        private TextView latest_connection;

        private Unit data;

        public ViewHolder(View v) {
            super(v);

            layout = (GridLayout) v.findViewById(R.id.layout);

            image = (ImageView) v.findViewById(R.id.image);
            percents = (TextView) v.findViewById(R.id.persents);

            name = (TextView) v.findViewById(R.id.name);
            location_tank = (TextView) v.findViewById(R.id.location_tank);
            fuel_level = (TextView) v.findViewById(R.id.fuel_level);
            latest_connection = (TextView) v.findViewById(R.id.latest_connection);
        }

        /**
         * Keeps the unit for onClick, then fills the row. The fuel fields appear only when there
         * is a last message with sensors and the unit has a tank size.
         */
        void bind(Unit data) {
            Log.d("UnitsAdapter", "UNIT: " + data);
            this.data = data;

            name.setText(data.getName());
            // A recycled holder still shows the unit bound before, so what this unit may lack is
            // cleared first.
            location_tank.setText(null);
            latest_connection.setText(null);
            image.setImageDrawable(null);
            percents.setText(null);
            fuel_level.setText(null);

            // Without a last message, the row shows only the name.
            if (data.getLmsg() != null) {
                location_tank.setText(data.getLmsg().getAddress());
                if (data.getLmsg().getTime() != null)
                    latest_connection.setText(timeAgoFormat(data.getLmsg().getTime() * 1000L));

                Log.d("UnitsAdapter", "UNIT SENSORS: " + data.getLmsg().getSensors());
                if (data.getLmsg().getSensors() != null) {
                    // The tank size arrives as text in a custom field and is parsed as a double.
                    // Without that field, no fuel data is shown.
                    String volumeFull = data.getCustomFields().get("cf_TankSize");
                    if (volumeFull != null) {
                        for (SensorValue sensor : data.getLmsg().getSensors()) {
                            // Only the first sensor named exactly Fuel Level is used; the break
                            // stops the loop there.
                            if (sensor.getName().equals("Fuel Level")) {
                                // Example: a value of 150 with a tank size of 600 gives 150 × 100
                                // / 600 = 25.0. That rounds to 25, which picks the below_60 icon,
                                // and the text becomes " 25%", because %3.0f pads to width three.
                                Double calcPercents = sensor.getValue() * 100.0 / Double.parseDouble(volumeFull);
                                image.setImageResource(getImageResId(Math.round(calcPercents.floatValue())));
                                percents.setText(String.format(Locale.ENGLISH, "%3.0f", calcPercents) + "%");

                                // A volume of 150 prints as "150.00" followed by the liters label.
                                fuel_level.setText(String.format(Locale.ENGLISH, "%2.2f %s", sensor.getValue(), litersString));

                                break;
                            }
                        }
                    }
                }
            }

            // The listener sits on the whole row layout, so a tap anywhere in the row reports this
            // unit.
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) mListener.onUnitClick(v, data);
        }
    }

    public UnitsAdapter(Context context, List<Unit> myDataset) {
        Log.d("UnitsAdapter", "UnitsAdapter");
        mContext = context;
        mOriginalData = myDataset;
        mResultData = myDataset;

        litersString = mContext.getString(R.string.liters);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        try {
            mListener = (OnUnitClickListener) recyclerView.getContext();
        } catch (ClassCastException e) {
            throw new ClassCastException(recyclerView.getContext().toString()
                    + " must implement UnitsAdapter.OnUnitClickListener");
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        mListener = null;
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public UnitsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {
        Log.d("UnitsAdapter", "onCreateViewHolder");
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_unit, parent, false);

        return new UnitsAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Log.d("UnitsAdapter", "onBindViewHolder");
        // Binding reads mResultData, the list that publishResults refills.
        holder.bind(mResultData.get(position));
    }


    @Override
    public int getItemCount() {
        return mResultData.size();
    }

    @Override
    public Filter getFilter() {
        // Because the filter is built only once, its snapshot of units is taken here on the first
        // call. Units added to the list later are never searched.
        if (unitFilter == null) {
            unitFilter = new UnitFilter(this, mOriginalData);
        }
        return unitFilter;
    }

    /**
     * Puts the localized "ago" word after the elapsed text.
     */
    private String timeAgoFormat(long timeMillis) {
        return String.format("%s %s", timeDiffFormat(timeMillis, System.currentTimeMillis()), mContext.getString(R.string.ago));
    }

    /**
     * Splits the gap into whole days, hours, minutes and seconds. Days and hours appear together;
     * minutes appear only when there are no days or hours, and seconds only when every larger part
     * is zero. Example: 95,400,000 ms gives d=1, h=2, m=30, so the result is the d label after 1
     * and the h label after 2, with the minutes dropped. Exactly one day uses the d string, and
     * more days use the days string. A gap under one second, or a future time, yields an empty
     * string.
     */
    private String timeDiffFormat(long timeMillisFirst, long timeMillisLast) {
        long offset = timeMillisLast - timeMillisFirst;
        String offsetFormat = "";

        long d = offset / (24 * 60 * 60 * 1000);
        if (d > 0) {
            offsetFormat += String.format(Locale.ENGLISH, "%d%s", d, d > 1 ? mContext.getString(R.string.days) : mContext.getString(R.string.d));
        }

        long h = (offset - (24 * 60 * 60 * 1000 * d)) / (60 * 60 * 1000);
        if (d > 0 || h > 0) {
            offsetFormat += (d > 0 ? " " : "") + String.format(Locale.ENGLISH, "%d%s", h, mContext.getString(R.string.h));
        }

        long m = (offset - (24 * 60 * 60 * 1000 * d) - (60 * 60 * 1000 * h)) / (60 * 1000);
        if (d == 0 && h == 0 && m > 0) {
            offsetFormat += (d > 0 || h > 0 ? " " : "") + String.format(Locale.ENGLISH, "%d%s", m, mContext.getString(R.string.min));
        }

        long s = (offset - (24 * 60 * 60 * 1000 * d) - (60 * 60 * 1000 * h) - (60 * 1000 * m)) / (1000);
        if (d == 0 && h == 0 && m == 0 && s > 0) {
            offsetFormat += (d > 0 || h > 0 || m > 0 ? " " : "") + String.format(Locale.ENGLISH, "%d%s", s, mContext.getString(R.string.sec));
        }
        Log.d("InfoFragment", offsetFormat);

        return offsetFormat;
    }

    /**
     * Maps a rounded percentage to a tank icon for 0, 1–24, 25–59, 60–99 and 100. Anything outside
     * 0–100, such as 110 from a reading above the tank size, keeps the empty-tank default.
     */
    private int getImageResId(Integer value) {
        int res = R.drawable.ic_tank_level_equals_0;

        if (value == 0) {
            res = R.drawable.ic_tank_level_equals_0;
        } else if ((value > 0) && (value < 25)) {
            res = R.drawable.ic_tank_level_below_25;
        } else if ((value >= 25) && (value < 60)) {
            res = R.drawable.ic_tank_level_below_60;
        } else if ((value >= 60) && (value < 100)) {
            res = R.drawable.ic_tank_level_equal_or_over_60;
        } else if (value == 100) {
            res = R.drawable.ic_tank_level_equals_100;
        }

        return res;
    }

    /**
     * Holds its own LinkedList copy of the units, taken when it is built, and reuses one
     * filteredList across passes.
     */
    private static class UnitFilter extends Filter {

        private final UnitsAdapter adapter;

        private final List<Unit> originalList;

        private final List<Unit> filteredList;

        private UnitFilter(UnitsAdapter adapter, List<Unit> originalList) {
            super();
            this.adapter = adapter;
            this.originalList = new LinkedList<>(originalList);
            this.filteredList = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            filteredList.clear();
            final FilterResults results = new FilterResults();

            // The constraint must not be null. An empty constraint restores every unit in the
            // snapshot.
            if (constraint.length() == 0) {
                filteredList.addAll(originalList);
            } else {
                // Matching is a case-insensitive substring test on trimmed text. For example, "
                // Tank" becomes "tank" and matches a unit named "Main TANK 2". Unit names must not
                // be null.
                final String filterPattern = constraint.toString().toLowerCase().trim();

                for (Unit unit : originalList) {
                    Timber.tag("UnitsAdapter").d("filterPattern: " + filterPattern + " NAME: " + unit.getName());
                    if (unit.getName().toLowerCase().trim().contains(filterPattern)) {
                        filteredList.add(unit);
                    }
                }
            }
            // publishResults reads a copy on the main thread while the next pass may refill
            // filteredList here.
            results.values = new ArrayList<>(filteredList);
            results.count = filteredList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // mResultData is final, so it is emptied and refilled in place rather than replaced.
            // Since it is the list handed to the constructor, that list is rewritten as well.
            adapter.mResultData.clear();
            // The values are copied into the adapter's own list, which is the one it shows.
            adapter.mResultData.addAll((ArrayList<Unit>) results.values);
            // The whole list is redrawn because changes are not tracked per item.
            adapter.notifyDataSetChanged();
        }
    }
}
