/*
 * The fields shared by server answers; stateCode stays 0 until it is set.
 */
package cn.com.elrotor.composebase.network.beans

open class VocBaseResponse {
    var message: String? = null
    var stateCode: Int = 0
}
