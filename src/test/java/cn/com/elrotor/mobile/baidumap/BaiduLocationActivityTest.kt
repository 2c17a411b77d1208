/*
 * Robolectric tests for the location picker. A Geocoder shadow returns two made-up places around
 * each point, so the names in the list show which point was looked up. Before each test the setup
 * grants the location permission, adds a compass sensor, opens the activity and feeds it one fix.
 * The tests cover centring, marking rows, dragging, the result intent, compass steps and failed
 * lookups.
 */
package cn.com.elrotor.mobile.baidumap

import android.Manifest
import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapView
import java.time.Duration
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder

/** Answers the places that a test sets for each point, so that they follow the map's centre. */
@Implements(Geocoder::class)
class PlacesGeocoder {
    /**
     * Robolectric calls this in place of Geocoder.getFromLocation; maxResults is ignored.
     */
    @Implementation
    protected fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        places(latitude, longitude)

    companion object {
        // Shared by all tests; open sets it again before each one, and the default lambda returns
        // no places.
        var places: (Double, Double) -> List<Address> = { _, _ -> emptyList() }
    }
}

/**
 * Config registers PlacesGeocoder for every test in this class.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlacesGeocoder::class])
class BaiduLocationActivityTest {
    private lateinit var activity: BaiduLocationActivity
    private lateinit var map: BaiduMap
    private lateinit var list: RecyclerView

    private fun place(name: String, latitude: Double, longitude: Double) = Address(Locale.CHINA).also {
        it.featureName = name
        it.setAddressLine(0, "$name 路")
        it.latitude = latitude
        it.longitude = longitude
        it.adminArea = "湖南省"
        it.locality = "长沙市"
        it.subLocality = "岳麓区"
    }

    /**
     * Feeds a precise GPS fix at the given point, then runs what it posts to the main looper.
     */
    private fun fix(latitude: Double, longitude: Double) {
        // Fixes come every second (scanSpan 1000).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val location = Location(LocationManager.GPS_PROVIDER).also {
            it.latitude = latitude
            it.longitude = longitude
            it.accuracy = 5f
            // The fix is stamped with the current clock time.
            it.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(location)
        idle()
    }

    /**
     * Runs every task that is due on the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The names of the list's rows, read from the adapter's data and in its order.
     */
    private fun names() = (list.adapter as LocationRvAdapter).data.map { it.name }

    /**
     * Only rows that are laid out count; the result holds the positions whose position_point view
     * is VISIBLE.
     */
    private fun marked() = (0 until list.childCount).map { list.getChildAt(it) }
        .filter { it.findViewById<View>(R.id.position_point)!!.visibility == View.VISIBLE }
        .map { list.getChildAdapterPosition(it) }

    private fun tapRow(position: Int) {
        // The !! fails unless the row at that position is laid out.
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    private fun click(id: Int) {
        activity.findViewById<View>(id)!!.performClick()
        idle()
    }

    @Before
    fun open() {
        // For the point (28.2, 112.9) this gives "北 28.2000" at (28.201, 112.9) and "东 112.9000"
        // at (28.2, 112.901).
        PlacesGeocoder.places = { lat, lng -> listOf(place("北 %.4f".format(lat), lat + 0.001, lng), place("东 %.4f".format(lng), lat, lng + 0.001)) }
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The activity's compass needs a TYPE_ORIENTATION sensor, so one is added before the
        // activity starts.
        shadowOf(app.getSystemService(Context.SENSOR_SERVICE) as SensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION))
        // setup runs the activity through create, start and resume and makes it visible.
        activity = Robolectric.buildActivity(BaiduLocationActivity::class.java).setup().get()
        map = activity.findViewById<MapView>(R.id.map_view)!!.map
        list = activity.findViewById(R.id.location_rv)!!
        // The first fix happens here, so every test starts from a map centred on 28.2, 112.9.
        fix(28.2, 112.9)
    }

    @Test
    fun firstFixCentresTheMapAndListsThePlacesAroundIt() {
        // The first fix centres the map at zoom 18.
        assertEquals(28.2, map.mapStatus.target.latitude, 1e-9)
        assertEquals(18f, map.mapStatus.zoom)
        // Row 0 is the no-address row, row 1 joins the first place's areas, and rows 2 and 3 are
        // the two places.
        assertEquals(listOf("不选择地址", "湖南省长沙市岳麓区", "北 28.2000", "东 112.9000"), names())
        assertEquals("北 28.2000 路", (list.adapter as LocationRvAdapter).data[2].address)
        // The no-address row starts out marked.
        assertEquals(listOf(0), marked())

        fix(28.3, 113.0)
        // A later fix moves the location data but leaves the map centre and the list unchanged.
        assertEquals(28.3, map.locationData.latitude, 1e-9)
        assertEquals(28.2, map.mapStatus.target.latitude, 1e-9)
        assertEquals("北 28.2000", names()[2])
    }

    @Test
    fun tappingARowMarksItAndMovesTheMapWithoutANewLookup() {
        tapRow(2)
        assertEquals(listOf(2), marked())
        // The map moves to the row's place at 28.201, and the list still names 28.2000, so no new
        // lookup ran.
        assertEquals(28.201, map.mapStatus.target.latitude, 1e-9)
        assertEquals("北 28.2000", names()[2])
    }

    @Test
    fun draggingTheMapLooksUpTheNewCentreAndTheButtonReturnsToTheFix() {
        tapRow(2)
        val mapView = activity.findViewById<MapView>(R.id.map_view)!!
        // A 100 px drag to the right, made of down at 100, move to 150 and up at 200, all at y
        // 100.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 150f, MotionEvent.ACTION_UP to 200f)) {
            mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 100f, 0))
        }
        idle()
        // 100 px west of centre at zoom 18: the world is 256 * 2^18 px wide.
        val longitude = 112.9 - 100 * 360 / (256 * Math.pow(2.0, 18.0))
        // The drag is horizontal, so only the longitude changes.
        assertEquals(longitude, map.mapStatus.target.longitude, 1e-9)
        // The new centre is looked up, the list is rebuilt, and the mark goes back to row 0.
        assertEquals("东 %.4f".format(longitude), names()[3])
        assertEquals(listOf(0), marked())

        click(R.id.my_location_fl)
        // The button returns the map to the last fix.
        assertEquals(112.9, map.mapStatus.target.longitude, 1e-9)
    }

    @Test
    fun confirmReturnsTheMarkedRowAndBackReturnsNothing() {
        // Confirming with nothing tapped returns RESULT_OK and the no-address row, with an empty
        // longitude.
        click(R.id.common_right)
        val noAddress = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("不选择地址", noAddress.getStringExtra("name"))
        assertEquals("", noAddress.getStringExtra("location_lon"))

        tapRow(2)
        click(R.id.common_right)
        val chosen = shadowOf(activity).resultIntent
        assertEquals("北 28.2000 路", chosen.getStringExtra("address"))
        // The coordinates come back as strings of the chosen place's point, so 28.201 and 112.9.
        assertEquals("28.201", chosen.getStringExtra("location_lat"))
        assertEquals("112.9", chosen.getStringExtra("location_lon"))

        // A second activity that has no fix is used to check the back button.
        val back = Robolectric.buildActivity(BaiduLocationActivity::class.java).setup().get()
        back.findViewById<View>(R.id.common_left)!!.performClick()
        assertTrue(back.isFinishing)
        // Back finishes the activity with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).resultCode)
    }

    @Test
    fun theCompassTurnsTheMarkerOnlyForStepsOverOneDegree() {
        val sensors = shadowOf(activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
        val compass = (activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager).getDefaultSensor(Sensor.TYPE_ORIENTATION)!!
        // 10 is applied; 10.5 is only 0.5 away and is ignored, so the direction stays 10; 12 is
        // applied.
        for ((degrees, expected) in listOf(10f to 10f, 10.5f to 10f, 12f to 12f)) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(compass).setValues(floatArrayOf(degrees)).build())
            // The direction is read right after each event, with no idle in between.
            assertEquals(expected, map.locationData.direction)
        }
    }

    @Test
    fun aFailedLookupLogsAndKeepsTheList() {
        // From here on every lookup answers no places.
        PlacesGeocoder.places = { _, _ -> emptyList() }
        // The button looks up the current fix again, and this time the lookup finds nothing.
        click(R.id.my_location_fl)
        // The old rows stay in the list.
        assertEquals("北 28.2000", names()[2])
        // Logcat.I logs under the tag Logcat, so the failure message shows up there.
        assertTrue(ShadowLog.getLogsForTag("Logcat").any { it.msg == "定位失败" })
    }
}
