/*
 * Lets the user pick a place on a Baidu map and hands it back to the calling activity. A
 * LocationClient feeds periodic fixes into the map's my-location layer, and the orientation sensor
 * turns that marker. The first fix centres the map and asks for a reverse geocode. After that,
 * each time the map stops moving its centre is reverse geocoded and the results replace the
 * adapter's list. The exception is when a list row was just tapped, which the shared poiSelected
 * flag records. The confirm button returns the selected row's name, address and coordinates as an
 * Intent result.
 */
package cn.com.elrotor.mobile.baidumap

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import cn.com.elrotor.mobile.baidumap.databinding.ActivityBaiduLocationBinding
import cn.com.elrotor.mobile.base.util.ImmersedStatusbarUtils
import cn.com.elrotor.mobile.base.util.Logcat
import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.UiSettings
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.chad.library.adapter.base.BaseQuickAdapter
import java.util.ArrayList
import kotlin.math.abs

/**
 * 百度定位界面
 */
class BaiduLocationActivity : AppCompatActivity(),SensorEventListener, BaiduMap.OnMapStatusChangeListener,
    OnGetGeoCoderResultListener,
    View.OnClickListener {
    /**
     * Heading from the previous sensor event, used only to decide whether the change is big enough
     * to redraw the marker.
     */
    private var lastDirection = 0.0
    /**
     * Latest fix and its accuracy radius, cached so sensor events can rebuild the location data
     * without waiting for a new fix.
     */
    private var latitude:Double = 0.0
    private var longitude:Double = 0.0
    private var direction = 0
    private var accuracy = 0f
    private lateinit var uiSettings:UiSettings
    private lateinit var sensorManager: SensorManager
    private lateinit var baiduMap:BaiduMap
    private lateinit var locClient: LocationClient
    private var locationMode: MyLocationConfiguration.LocationMode?=null
    /**
     * Set when a row is tapped so the map animation that follows does not geocode and replace the
     * list; touching the map or pressing the my-location button clears it.
     */
    private var poiSelected = false
    private lateinit var geoCoder: GeoCoder
    private var isRequesting = false
    /**
     * Only the first fix centres the map and stores currentLocation; later fixes only move the
     * marker.
     */
    private var isFirstLocation = true
    private var currentLocation: LatLng?=null
    private var locationData: MyLocationData?=null
    private lateinit var locationAdapter: LocationRvAdapter
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var viewBinding: ActivityBaiduLocationBinding
    private var locationListener = MyLocationListener()
    // 地图显示数据列表的Item点击事件处理
    private var itemClickListener: BaseQuickAdapter.OnItemClickListener =
        BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            poiSelected = true
            // Animates the map to the tapped row. When the animation ends, onMapStatusChangeFinish
            // runs, but requestReverseGeocode returns early because of the flag set above, so the
            // list and the new selection stay as they are.
            val poiData = adapter.data[position] as PoiInfo
            val builder = MapStatus.Builder()
            builder.target(poiData.location).zoom(18f)
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
            (adapter as LocationRvAdapter).selectedPosition = position
        }

    override fun onStop() {
        sensorManager.unregisterListener(this)
        super.onStop()
    }

    /**
     * 构建PoiInfo
     */
    fun buildPoiList(address:String,location:LatLng): List<PoiInfo> {
        // Builds the two leading rows: a placeholder with only a name and no location, then a row
        // for the geocoded area at the given point. The caller appends the search POIs after them,
        // so the placeholder sits at index 0 and is what a fresh list selects.
        val poiList = mutableListOf<PoiInfo>()

        val poiNotSelected = PoiInfo()
        poiNotSelected.name = "不选择地址"
        val poiCurrent = PoiInfo()
        poiCurrent.name = address
        poiCurrent.location = location
        poiList.add(poiNotSelected)
        poiList.add(poiCurrent)
        return poiList
    }

     override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {

    }

    //位置信息监听
    inner class MyLocationListener : BDLocationListener {

        override fun onReceiveLocation(bdLocation: BDLocation?) {
            if (bdLocation == null) {
                return
            }
            // Stored so onSensorChanged can rebuild the location data with a newer heading.
            latitude = bdLocation.latitude
            longitude = bdLocation.longitude
            accuracy = bdLocation.radius
            // The heading comes from the sensor field, not from the fix.
            locationData = MyLocationData.Builder().accuracy(bdLocation.radius).direction(direction.toFloat()).latitude(bdLocation.latitude).longitude(
                bdLocation.longitude).build()
            baiduMap.setMyLocationData(locationData)
            if (isFirstLocation) {
                isFirstLocation = false
                currentLocation = LatLng(bdLocation.latitude, bdLocation.longitude)
                val builder = MapStatus.Builder()
                builder.target(currentLocation).zoom(18f)
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
                // Seeds the list for the starting point. The animation above also ends in
                // onMapStatusChangeFinish, which requests again for the map centre.
                requestReverseGeocode(currentLocation!!)
            }
        }

    }

    override fun onSensorChanged(event: SensorEvent) {
        // For the orientation sensor, value 0 is the azimuth in degrees.
        val direction = event.values[0].toDouble()
        // Compared with the previous event, not with the last heading drawn. Readings 90.0, 90.8
        // and 91.6 each differ by 0.8, so none of them redraws the marker even though the total
        // change is 1.6.
        if (abs(direction - lastDirection) > 1) {
            this.direction = direction.toInt()
            locationData = MyLocationData.Builder().accuracy(accuracy).direction(this.direction.toFloat()).latitude(
                latitude).longitude(
                longitude).build()
            baiduMap.setMyLocationData(locationData)
        }
        // Updated on every event, whether or not the marker was redrawn.
        lastDirection = direction
    }

    override fun onMapStatusChangeStart(mapStatus: MapStatus?) {
    }

    override fun onMapStatusChangeStart(mapStatus: MapStatus?, reason: Int) {
    }

    override fun onMapStatusChange(mapStatus: MapStatus?) {
    }

    override fun onMapStatusChangeFinish(mapStatus: MapStatus?) {
        // Runs after both user drags and animations started by code; while poiSelected is set,
        // requestReverseGeocode skips the request.
        val mapTargetLatLng = mapStatus!!.target
        requestReverseGeocode(mapTargetLatLng)
    }

    override fun onGetGeoCodeResult(result: GeoCodeResult?) {
    }

    override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            // A null POI list maps to -1, so both null and empty results leave the current list
            // untouched. Only null or failed results reach the log branch.
            if ((result.poiList?.size ?: -1) > 0) {
                // Names are joined directly with no separators between them.
                val address:String = result.addressDetail.province + result.addressDetail.city + result.addressDetail.district
                // The resulting order is placeholder, area row, then the search POIs. With 3 POIs
                // the list has 5 rows, and showPoiList selects row 0.
                val poiList: MutableList<PoiInfo> = buildPoiList(address,result.location) as MutableList<PoiInfo>
                poiList.addAll(result.poiList)
                showPoiList(poiList)
            }
        }else{
            Logcat.I("定位失败")
        }
    }

    override fun onPause() {
        viewBinding.mapView.onPause()
        super.onPause()
    }

    override fun onResume() {
        viewBinding.mapView.onResume()
        super.onResume()
        // Registered here and unregistered in onStop, with heading updates delivered at UI rate.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI)
    }

    private fun initMap() {
        viewBinding.myLocationFl.setOnClickListener(this)
        viewBinding.commonRight.setOnClickListener(this)
        viewBinding.commonLeft.setOnClickListener(this)
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        locationMode = MyLocationConfiguration.LocationMode.NORMAL
        baiduMap = viewBinding.mapView.map
        // Any touch clears the flag, so after a drag the next stop of the map is geocoded again.
        baiduMap.setOnMapTouchListener { event ->
            // 手指触摸地图时，重置poiSelected标志位
            poiSelected = false
        }
        // 开启地图定位图层
        baiduMap.isMyLocationEnabled = true
        // 定位初始化
        locClient = LocationClient(this)
        // Fixes arrive in MyLocationListener.onReceiveLocation once start() is called below.
        locClient.registerLocationListener(locationListener)

        uiSettings = baiduMap.uiSettings
        uiSettings.isOverlookingGesturesEnabled = false
        viewBinding.mapView.showScaleControl(false)
        viewBinding.mapView.showZoomControls(false)
        val option = LocationClientOption()
        option.isOpenGps = true // 打开 GPS
        option.setCoorType("bd09ll") // 设置坐标类型
        // Asks for a fix every 1000 ms; each one updates the marker, but only the first moves the
        // map.
        option.setScanSpan(1000)
        locClient.locOption = option

        locClient.start()

        baiduMap.setOnMapStatusChangeListener(this)

        // 反地理编码搜索初始化
        geoCoder = GeoCoder.newInstance()
        // Results come back through onGetReverseGeoCodeResult.
        geoCoder.setOnGetGeoCodeResultListener(this)
    }

    private fun initList() {
        viewBinding.locationRv.setHasFixedSize(true)
        viewBinding.locationRv.layoutManager = LinearLayoutManager(this)
        locationAdapter = LocationRvAdapter(R.layout.item_location_layout, ArrayList())
        locationAdapter.setOnItemClickListener(itemClickListener)
        viewBinding.locationRv.adapter = locationAdapter
        // Kept so scrollToPosition can scroll with an offset.
        linearLayoutManager = viewBinding.locationRv.layoutManager as LinearLayoutManager
    }

    /**
     * Recentres on the point stored from the first fix. Clearing the flag lets the map's stop
     * trigger a fresh reverse geocode.
     */
    fun moveToCurrentLocation() {
        poiSelected = false
        val builder = MapStatus.Builder()
        builder.target(currentLocation).zoom(18f)
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
    }

    private fun resetListPosition(position: Int) {
        // Stops any fling first so it cannot carry the list past the requested row.
        viewBinding.locationRv.stopScroll()
        scrollToPosition(position)
    }

    // 发起反地理编码请求(从经纬度获取地址信息)
    fun requestReverseGeocode(location: LatLng) {
        // While a tapped row is selected, map movement leaves the list alone.
        if (poiSelected) {
            return
        }
        geoCoder.reverseGeoCode(ReverseGeoCodeOption().location(location))
    }

    private fun showPoiList(poiList: List<PoiInfo>) {
        // Replaces the whole list, selects the first row (the placeholder) and scrolls it to the
        // top.
        locationAdapter.setNewData(poiList)
        locationAdapter.selectedPosition = 0
        resetListPosition(0)
    }

    private fun scrollToPosition(position: Int) {
        linearLayoutManager.scrollToPositionWithOffset(position, 0)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.my_location_fl -> {
                moveToCurrentLocation()
            }
            R.id.common_left -> {
                finish()
            }
            R.id.common_right -> {
                // With an empty list nothing is returned and the screen stays open.
                if (locationAdapter.data != null) {
                    if (locationAdapter.data.size > 0) {
                        val intent = Intent()
                        // The placeholder and area rows get no address from buildPoiList. Rows
                        // with no location send empty strings for both coordinates.
                        intent.putExtra("name",locationAdapter.data[locationAdapter.selectedPosition].name)
                        intent.putExtra("address",locationAdapter.data[locationAdapter.selectedPosition].address)
                        if(locationAdapter.data[locationAdapter.selectedPosition].location!=null){
                            intent.putExtra("location_lon",locationAdapter.data[locationAdapter.selectedPosition].location.longitude.toString())
                            intent.putExtra("location_lat",locationAdapter.data[locationAdapter.selectedPosition].location.latitude.toString())
                        }else{
                            intent.putExtra("location_lon","")
                            intent.putExtra("location_lat","")
                        }
                        // The caller receives RESULT_OK with the name, address, location_lon and
                        // location_lat extras.
                        setResult(Activity.RESULT_OK,intent)
                        finish()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the layout that contains the map view is inflated.
        BaiduLocationManager.init()
        viewBinding = ActivityBaiduLocationBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        ImmersedStatusbarUtils.initAfterSetContentViewForActivity(this, true, false, viewBinding.topView)
        // The list is set up before initMap starts location and geocoding, because their callbacks
        // write into the adapter and the layout manager.
        initList()
        initMap()
    }

    override fun onDestroy() {
        // 停止定位
        locClient.stop()
        // 关闭定位图层
        baiduMap.isMyLocationEnabled = false
        geoCoder.destroy()
        viewBinding.mapView.onDestroy()
        super.onDestroy()
    }

}
