/*
 * Holds the views of the location screen's layout, and builds them through one inflate call that
 * looks each view up by its id.
 */
package cn.com.elrotor.mobile.baidumap.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.elrotor.mobile.baidumap.R
import com.baidu.mapapi.map.MapView

/** What view binding generates for activity_baidu_location.xml. */
class ActivityBaiduLocationBinding(
    val root: LinearLayout,
    val topView: LinearLayout,
    val commonLeft: TextView,
    val commonRight: TextView,
    val mapView: MapView,
    val myLocationFl: TextView,
    val locationRv: RecyclerView
) {
    companion object {
        fun inflate(inflater: LayoutInflater): ActivityBaiduLocationBinding {
            // The layout is inflated with no parent, so the caller must set root as the content
            // view; the cast fails if the layout's root is not a LinearLayout.
            val root = inflater.inflate(R.layout.activity_baidu_location, null, false) as LinearLayout
            // The !! throws at inflate time when an id is missing from the layout.
            fun <T : View> find(id: Int): T = root.findViewById<T>(id)!!
            return ActivityBaiduLocationBinding(
                root, find(R.id.top_view), find(R.id.common_left), find(R.id.common_right),
                find(R.id.map_view), find(R.id.my_location_fl), find(R.id.location_rv)
            )
        }
    }
}
