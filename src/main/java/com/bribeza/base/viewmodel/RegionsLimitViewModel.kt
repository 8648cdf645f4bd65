/*
 * Asks the server whether the app is enabled and requests a whitelist addition, exposing each
 * result through LiveData for observers. Results arrive in OnCompleteListener callbacks.
 */
package com.bribeza.base.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bribeza.base.network.BaseRequest
import com.bribeza.base.network.RequestManager
import com.bribeza.base.network.constants.ErrorCodeConstants
import com.bribeza.base.network.constants.HttpUrlConstants
import com.bribeza.base.task.OnCompleteListener
import com.bribeza.base.task.Task
import com.bribeza.base.viewmodel.bean.RegionsLimitBean

class RegionsLimitViewModel : ViewModel() {

    /**
     * Holds IDLE (-1) until isAppEnable completes, then the error code of the response task.
     */
    val regionsLimitLivedata: MutableLiveData<Int> = MutableLiveData()
    /**
     * Holds false until the whitelist request completes, then that request's success flag.
     */
    val whiteListLivedata: MutableLiveData<Boolean> = MutableLiveData()

    init {
        regionsLimitLivedata.value = ErrorCodeConstants.IDLE
        whiteListLivedata.value = false
    }

    fun isAppEnable() {
        RequestManager.getInstance().doHttpPost(
            HttpUrlConstants.IS_APP_ENABLE, BaseRequest(),
            RegionsLimitBean::class.java, object : OnCompleteListener<RegionsLimitBean> {
                override fun onComplete(task: Task<RegionsLimitBean>) {
                    // LiveData.setValue must run on the main thread, so this relies on
                    // RequestManager delivering completion there.
                    regionsLimitLivedata.value = task.errorCode
                }
            }
        )
    }

    fun addWhitelist() {
        RequestManager.getInstance().doHttpPost(
            HttpUrlConstants.GODDO_BLOCK_WHITE_LIST, BaseRequest(),
            Boolean::class.javaObjectType, object : OnCompleteListener<Boolean> {
                override fun onComplete(task: Task<Boolean>) {
                    whiteListLivedata.value = task.isSuccessful
                }
            }
        )
    }
}
