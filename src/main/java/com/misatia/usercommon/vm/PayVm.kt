/*
 * Fetches goods info and payment results and publishes them through the goods and pay LiveData;
 * each public method hands its API call and a result callback to suspendRequest, and the callback
 * sets the LiveData.
 */
package com.misatia.usercommon.vm

import androidx.lifecycle.MutableLiveData
import com.misatia.scommon.base.BaseViewModel
import com.misatia.usercommon.entity.GoodsResp
import com.misatia.usercommon.entity.PayResp
import okhttp3.RequestBody
import user.api.UserApiCaller
import common.data.FileRepository

class PayVm : BaseViewModel() {
    /**
     * 商品信息
     * */
    val goods = MutableLiveData<GoodsResp.Goods?>()

    fun goodsInfo(requestBody: RequestBody) {
        suspendRequest({
            UserApiCaller.api.getGoodsList(requestBody)
        }, {
            setGoodsResult(it)
        })
    }

    private fun setGoodsResult(info: GoodsResp.Goods?) {
        // The level is written even when info or its user is null; UserVm saves this same key, so
        // whichever result lands later decides the stored level.
        FileRepository.save("user.level", info?.user?.level)
        goods.value = info
    }

    /**
     * 支付结果
     * */
    val pay = MutableLiveData<PayResp.VOPay>()

    fun doPay(requestBody: RequestBody) {
        suspendRequest({
            UserApiCaller.api.pay(requestBody)
        }, {
            setPayResult(it)
        })
    }

    private fun setPayResult(vo: PayResp.VOPay) {
        pay.value = vo
    }
}
