/*
 * Shows units as clustered, labelled markers on an osmdroid map drawn with a GoogleMapProvider
 * tile source, and opens an info panel for a tapped marker. onViewCreated builds the presenter,
 * the tiles overlay, the clusterer and the location overlay, and wires the zoom, my-location and
 * close buttons. onStart attaches the overlays and starts the presenter, and onStop undoes both.
 * The presenter's results arrive through the two showData overloads, which pass each located unit
 * to updateUnitMarker, where a map keyed by unit id keeps one marker per unit across refreshes.
 * The arguments bundle holds the unit id and two flags that must outlive stop and start: whether
 * location display is on, and whether the first zoom-to-fit has run.
 */
package jo.com.tankizain.fragment

import android.Manifest
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.GridLayout
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.selrivio.tanklevel.MainPrefs
import com.selrivio.tanklevel.core.map.MarkerWithLabel
import com.selrivio.tanklevel.core.mvp.model.data.SensorValue
import com.selrivio.tanklevel.core.mvp.model.data.Unit
import com.selrivio.tanklevel.core.mvp.presenter.MapFragmentPresenter
import com.selrivio.tanklevel.core.mvp.view.MapFragmentView
import com.jakewharton.rxbinding.view.RxView
import com.tbruyelle.rxpermissions.RxPermissions

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale

import jo.com.tankizain.GoogleMapProvider
import jo.com.tankizain.R

import org.osmdroid.bonuspack.clustering.RadiusMarkerClusterer
import org.osmdroid.tileprovider.MapTileProviderBasic
import org.osmdroid.util.BoundingBoxE6
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.TilesOverlay
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay

import rx.functions.Action1

import timber.log.Timber

class MapFragment :BaseFragment(), MapFragmentView {

    companion object {
        /**
         * Attaches an empty Bundle so that arguments is never null. The flag reads and writes
         * below use arguments without a null check, and unitIdArgument then returns 0.
         */
        fun newInstance(): MapFragment {
            val myFragment = MapFragment()
            val args = Bundle()
            myFragment.setArguments(args)
            return myFragment
        }

        /**
         * Stores unitId in the arguments, where unitIdArgument reads it back for getUnitId.
         */
        fun newInstance(unitId: Int): MapFragment {
            val myFragment = MapFragment()
            val args = Bundle()
            args.putInt("unitId", unitId)
            myFragment.arguments = args
            return myFragment
        }
    }

    override fun getUnitId(): Int {
        return unitIdArgument()
    }


    override fun onAttach(context: Context?) {
        super.onAttach(context)

    }
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.fragment_map, container, false)
    }
    /**
     * These three are created in onViewCreated, and the two overlays are on the map only between
     * onStart and onStop.
     */
    private var mLocationOverlay: MyLocationNewOverlay? = null
    private var mRadiusMarkerClusterer: RadiusMarkerClusterer? = null
    private var markerDrawable: Drawable? = null
    /**
     * Holds one marker per unit id and is filled by updateUnitMarker. Nothing here removes an
     * entry, so a unit missing from a later list keeps its marker.
     */
    private val markers = HashMap<Int, MarkerWithLabel>()

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Created here and started in onStart, which the fragment lifecycle runs after
        // onViewCreated.
        presenter = MapFragmentPresenter(this)
        this.view.findViewById<MapView>(R.id.mapview).setTilesScaledToDpi(false)
        this.view.findViewById<MapView>(R.id.mapview).setMultiTouchControls(true)
        // The zoom range runs from 1 up to the maximum reported by the map's current tile
        // provider, and the view starts fully zoomed out at level 1.
        this.view.findViewById<MapView>(R.id.mapview).setMinZoomLevel(1)
        this.view.findViewById<MapView>(R.id.mapview).setMaxZoomLevel(this.view.findViewById<MapView>(R.id.mapview).tileProvider.maximumZoomLevel)
        this.view.findViewById<MapView>(R.id.mapview).controller.setZoom(1)

        // A separate provider feeds a TilesOverlay that replaces the map's own tiles overlay.
        // Handing it the map's completion handler lets the map redraw as each requested tile
        // arrives.
        val tileProvider = MapTileProviderBasic(context)

        tileProvider.setTileRequestCompleteHandler(this.view.findViewById<MapView>(R.id.mapview).tileRequestCompleteHandler)

        val tilesOverlay = TilesOverlay(tileProvider, context)

        tileProvider.setTileSource(GoogleMapProvider("GoogleMapStandard", GoogleMapProvider.STANDARD))

        this.view.findViewById<MapView>(R.id.mapview).overlayManager.setTilesOverlay(tilesOverlay)

        // markerDrawable is the icon for each single marker, and the clusterer draws grouped
        // markers with the same pin decoded as a Bitmap.
        markerDrawable = resources.getDrawable(R.drawable.ic_map_pin)

        mRadiusMarkerClusterer = RadiusMarkerClusterer(context)
        mRadiusMarkerClusterer?.setIcon(BitmapFactory.decodeResource(resources, R.drawable.ic_map_pin))

        mLocationOverlay = MyLocationNewOverlay(this.view.findViewById<MapView>(R.id.mapview))

        this.view.findViewById<FloatingActionButton>(R.id.btn_zoom_in).setOnClickListener(object: View.OnClickListener {
            override fun onClick(it: View?) {
                this@MapFragment.view.findViewById<MapView>(R.id.mapview).controller.zoomIn()
            }
        })
        this.view.findViewById<FloatingActionButton>(R.id.btn_zoom_out).setOnClickListener(object:View.OnClickListener {
            override fun onClick(it: View?) {
                this@MapFragment.view.findViewById<MapView>(R.id.mapview).controller.zoomOut()
            }
        })
        // RxPermissions asks for fine location on a click when needed and emits whether it was
        // granted. A granted click toggles both location display and following, and the
        // showMyLocation argument records the new state so that onStart can restore it.
        RxView.clicks(this.view.findViewById<FloatingActionButton>(R.id.btn_my_location) )
                .compose<Boolean>(RxPermissions.getInstance(context).ensure(Manifest.permission.ACCESS_FINE_LOCATION))
                .subscribe(object:Action1<Boolean> {
                    override fun call( granted:Boolean) {
                        if (granted) {
                            if (!arguments
                                    .getBoolean("showMyLocation", false)) {
                                mLocationOverlay?.enableMyLocation()
                                mLocationOverlay?.enableFollowLocation()
                                arguments.putBoolean("showMyLocation", true)
                            } else {
                                mLocationOverlay?.disableFollowLocation()
                                mLocationOverlay?.disableMyLocation()
                                arguments.putBoolean("showMyLocation", false)
                            }
                        } else {
                            // Oups permission denied
                            Log.w("MapActivity", "Permissions denied for access finer location")
                        }
                    }
                })

        this.view.findViewById<ImageView>(R.id.unit_info_close).setOnClickListener(object:View.OnClickListener {
            override fun onClick(it: View?) {
                this@MapFragment.view.findViewById<GridLayout>(R.id.unit_info).setVisibility(View.GONE)
            }
        })

    }
    private var presenter: MapFragmentPresenter? = null

    override fun onStart() {
        super.onStart()
        Timber.tag("MapFragment").d("onStart")

        // Overlays draw in list order, so the location overlay is painted above the marker
        // clusters.
        view.findViewById<MapView>(R.id.mapview).overlays.add(mRadiusMarkerClusterer)
        view.findViewById<MapView>(R.id.mapview).overlays.add(mLocationOverlay)
        // Location display that was on when the fragment stopped comes back on.
        if (arguments.getBoolean("showMyLocation", false)) mLocationOverlay?.enableMyLocation()

        presenter?.onStart()
    }

    override fun onResume() {
        super.onResume()
        Timber.tag("MapFragment").d("onResume")

    }
    override fun onPause() {
        Timber.tag("MapFragment").d("onPause")

        super.onPause()
    }

    override fun onStop() {
        // The presenter is stopped before the overlays it feeds are removed. Location updates
        // stop too, and onStart turns them on again.
        presenter?.onStop()
        mLocationOverlay?.disableMyLocation()
        view.findViewById<MapView>(R.id.mapview).overlays.remove(mLocationOverlay)
        view.findViewById<MapView>(R.id.mapview).overlays.remove(mRadiusMarkerClusterer)
        Timber.tag("MapFragment").d("onStop")

        super.onStop()
    }

    /**
     * On the first call for a unit id, this creates the marker and registers it in both the
     * clusterer and the markers map. Every call then refreshes the title, snippet, icon, rotation
     * and position from lmsg, which callers have already checked for null. An exception is logged
     * and ends the update, keeping whatever was set before it.
     */
    fun updateUnitMarker( unit: Unit) {
        try {
            var m = markers.get(unit.id)

            if (m == null) {
                // The label paint uses primary_dark text at size 40, left-aligned and
                // anti-aliased, and is handed to MarkerWithLabel.
                val textPaint = Paint()
                textPaint.setColor(resources.getColor(R.color.primary_dark))
                textPaint.textSize = 40f
                textPaint.isAntiAlias = true
                textPaint.setTextAlign(Paint.Align.LEFT)
                m = MarkerWithLabel(view.findViewById<MapView>(R.id.mapview), textPaint)

                m.setOnMarkerClickListener(object:Marker.OnMarkerClickListener {
                    override
                    fun onMarkerClick(marker:Marker, mapView:MapView):Boolean {
                        // The click reads the Unit stored as the related object. Returning true
                        // consumes the event, so osmdroid's default marker click handling does not
                        // run.
                        showUnitInfo(marker.getRelatedObject() as Unit)
                        return true
                    }
                })

                mRadiusMarkerClusterer?.add(m)
                markers.put(unit.id, m)
            }

            // A click shows the Unit from the latest call. The snippet is left unchanged when
            // lmsg.time is null.
            m.setRelatedObject(unit)
            m.setTitle(unit.name)
            if (unit.lmsg.time != null) {
                val sdf = SimpleDateFormat.getDateTimeInstance()
                // time counts seconds, so 1500000000 becomes 1500000000000 ms before it is
                // formatted in the default locale's date-time style.
                val netDate =  unit.lmsg.time.toLong()?.let { Date(1000 * it) }
                m.setSnippet(sdf.format(netDate))
            }

            m.setIcon(markerDrawable)
            // The anchor (0.5, 1.0) puts the bottom centre of the pin on the position, so the
            // pin's tip marks the unit's location.
            m.setAnchor(0.5f, 1.0f)

            if (unit.lmsg.course != null) {
                m.setRotation(unit.lmsg.course.toInt().toFloat())
            }

            m.setPosition(GeoPoint(unit.lmsg.lat.toDouble(), unit.lmsg.lon.toDouble()))

        } catch (e: Exception) {
            Timber.tag("MapFragment").w(e)
        }
    }

    override fun getUsername(): String? {
        return MainPrefs.username
    }

    override fun getPassword(): String? {
        return MainPrefs.password
    }

    /**
     * Returns 0 when the fragment was made without a unitId.
     */
    fun unitIdArgument(): Int {
        return arguments.getInt("unitId", 0)
    }


    /**
     * In single-unit mode the marker is updated, the map jumps to the tile provider's maximum zoom
     * and then animates to the unit. The clusterer and the map are invalidated even when lmsg is
     * null.
     */
    override fun showData( unit: Unit) {
        // A unit without lmsg gets no marker, as in the list variant.
        if (unit.lmsg != null) {
            updateUnitMarker(unit)

            view.findViewById<MapView>(R.id.mapview).controller.setZoom(view.findViewById<MapView>(R.id.mapview).tileProvider.maximumZoomLevel)
            view.findViewById<MapView>(R.id.mapview).controller.animateTo(GeoPoint(unit.lmsg.lat.toDouble(), unit.lmsg.lon.toDouble()))
        }

        mRadiusMarkerClusterer?.invalidate()
        view.findViewById<MapView>(R.id.mapview).invalidate()
    }

    /**
     * Updates the marker of each unit that has lmsg and collects its point. Units without lmsg are
     * skipped and do not widen the box.
     */
    override fun showData( units: List<Unit>) {
        try {
            val boundingBox = ArrayList<GeoPoint>()

            for (unit in units) {
                if (unit.lmsg != null) {
                    updateUnitMarker(unit)

                    boundingBox.add(
                            GeoPoint(
                                    unit.lmsg.lat.toDouble(),
                                    unit.lmsg.lon.toDouble()
                            )
                    )
                }
            }

            // The flag lives in the fragment arguments, so zoom-to-fit runs once, on the first list
            // with a located unit. Later refreshes leave the user's viewport alone.
            if (boundingBox.isNotEmpty() && !arguments
                    .getBoolean("zoomToBoundingBox", false)) {

                // Zoom is set to the maximum first, and zoomToBoundingBox then fits every
                // collected point. For example, units at (31.9, 35.9) and (32.5, 35.8) give a box
                // spanning latitude 31.9 to 32.5 and longitude 35.8 to 35.9.
                view.findViewById<MapView>(R.id.mapview).controller.setZoom(view.findViewById<MapView>(R.id.mapview).tileProvider.maximumZoomLevel)
                view.findViewById<MapView>(R.id.mapview)
                        .zoomToBoundingBox(BoundingBoxE6.fromGeoPoints(boundingBox), false)
                arguments
                        .putBoolean("zoomToBoundingBox", true)
            }
            // Invalidating the clusterer as well as the map lets new or moved markers be regrouped
            // before the redraw.
            mRadiusMarkerClusterer?.invalidate()
            view.findViewById<MapView>(R.id.mapview).invalidate()
        } catch (e: Exception) {
        }
    }

    override fun showError(error:String) {

    }

    /**
     * A null unit hides the panel. Otherwise the panel shows the name and, when lmsg exists, the
     * address, the time since the last message and the first sensor named "Fuel Level". A text
     * view not set on a call keeps what an earlier call wrote.
     */
    fun showUnitInfo( unit: Unit?) {
        Timber.tag("MapFragment").d("showUnitInfo => Unit: $unit")
        val liters = getString(R.string.liters)

        if (unit == null) {
            view.findViewById<GridLayout>(R.id.unit_info).setVisibility(View.GONE)
        } else {
            view.findViewById<GridLayout>(R.id.unit_info).setVisibility(View.VISIBLE)
            view.findViewById<TextView>(R.id.unit_info_name).setText(unit.name)

            if (unit.lmsg != null) {
                view.findViewById<TextView>(R.id.unit_info_location_tank).text = unit.lmsg.address
                // Seconds to milliseconds, as in updateUnitMarker, which also skips a null time.
                if (unit.lmsg.time != null)
                    view.findViewById<TextView>(R.id.unit_info_latest_connection).text = timeAgoFormat(unit.lmsg.time.toLong() * 1000)

                unit.lmsg?.sensors?.let {
                    for (sensor: SensorValue in it) {
                        Timber.tag("MapFragment").d(sensor.toString())
                        if ("Fuel Level" == sensor.name) {
                            // The English locale keeps the decimal point a dot, and %2.2f gives
                            // two decimals, so 7.5 becomes "7.50" followed by the liters string.
                            view.findViewById<TextView>(R.id.unit_info_fuel_level).setText(String.format(Locale.ENGLISH, "%2.2f %s", sensor.value, liters))
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends the ago string to the span from timeMillis to now, both in milliseconds.
     */
    private fun timeAgoFormat(timeMillis: Long): String {
        return String.format("%s %s", timeDiffFormat(timeMillis, System.currentTimeMillis()), getString(R.string.ago))
    }

    /**
     * Keeps only the largest non-zero unit of the span: days (followed by a space), else hours,
     * else minutes, else seconds. For example, 5,400,000 ms gives d=0, h=1 and m=30, and because
     * h>0 the minutes branch is skipped, so the result is 1 followed by the h string. A span under
     * one second, or a negative one, gives an empty string.
     */
    private fun timeDiffFormat(timeMillisFirst: Long, timeMillisLast: Long): String {
        val offset = (timeMillisLast - timeMillisFirst)

        var offsetFormat = ""

        // Integer division drops the remainder, and each smaller unit is computed from what is
        // left after the larger ones are taken out.
        val d = offset / (24 * 60 * 60 * 1000)

        if (d > 0) {
            val placeholder = String.format(
                    Locale.ENGLISH,
                    "%d%s", d,
                    getString(R.string.d)
            )
            offsetFormat += placeholder
        }

        val h = (offset - d * 24 * 60 * 60 * 1000) / (60 * 60 * 1000)

        if (d > 0 || h > 0) {
            // When days are present only a space is appended, so hours never follow days.
            offsetFormat += (if (d > 0) {
                " "
            } else {
                String.format(
                        Locale.ENGLISH,
                        "%d%s", h,
                        getString(R.string.h)
                )
            })
        }

        val m = (offset - d * 24 * 60 * 60 * 1000 - h * 60 * 60 * 1000) / (60 * 1000)

        // Minutes are written only when days and hours are both zero, so the space branch inside
        // cannot run.
        if (d == 0L && h == 0L && m > 0) {
            offsetFormat += (if (d > 0 || h > 0) {
                " "
            } else {
                String.format(
                        Locale.ENGLISH,
                        "%d%s", m,
                        getString(R.string.min)
                )
            })
        }

        val s = (offset - d * 24 * 60 * 60 * 1000 - h * 60 * 60 * 1000 - m * 60 * 1000) / 1000

        // Seconds appear only for spans under one minute, for example 42,000 ms gives 42 followed
        // by the sec string.
        if (d == 0L && h == 0L && m == 0L && s > 0) {
            offsetFormat += (if (d > 0 || h > 0 || m > 0) {
                " "
            } else {
                String.format(
                        Locale.ENGLISH,
                        "%d%s", s,
                        getString(R.string.sec)
                )
            })
        }

        Log.d("InfoFragment", offsetFormat)
        return offsetFormat
    }
}
