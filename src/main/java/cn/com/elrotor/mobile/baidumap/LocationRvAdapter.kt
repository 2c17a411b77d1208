/*
 * Shows the PoiInfo rows of the location picker, each with a name, an optional address line and a
 * marker on the selected row.
 */
package cn.com.elrotor.mobile.baidumap

import android.text.TextUtils
import cn.com.elrotor.mobile.common.R
import com.baidu.mapapi.search.core.PoiInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 地图选取地址显示列表适配器
 */
class LocationRvAdapter(layoutResId: Int, mData: List<PoiInfo>?): BaseQuickAdapter<PoiInfo, BaseViewHolder>
    (layoutResId, mData){

    /**
     * Changing the selection redraws every row so the marker moves from the old row to the new
     * one.
     */
    var selectedPosition = 0
        set(position) {
            field = position
            notifyDataSetChanged()
        }

    override fun convert(helper: BaseViewHolder?, item: PoiInfo?) {
        if(helper!=null&&item!=null){
            helper.setText(R.id.location_name,item.name)
            // Visibility of the address line depends on whether the address is empty.
            if (!TextUtils.isEmpty(item.address)) {
                helper.setGone(R.id.location_local, true)
                helper.setText(R.id.location_local,item.address)
            } else {
                helper.setGone(R.id.location_local, false)
            }
            // Compared with the holder's layout position, so the marker follows the row index
            // chosen by the activity.
            if (selectedPosition == helper.layoutPosition) {
                helper.setGone(R.id.position_point, true)
            } else {
                helper.setGone(R.id.position_point, false)
            }
        }
    }

}
