/*
 * Runs a membership purchase screen. Setup wires click handling, fills a fixed benefits list and
 * requests the goods catalogue with the stored user token. The reply fills up to two product
 * cards, shows or hides the payment rows and preselects a payment type. Taps then update
 * selectedGoodsIndex and payType, which the buy button reads to build a GoodsPay request. The
 * payment reply goes to PayRespConsumer and PayErrorConsumer, and the companion helpers and
 * showQrDialog are public entry points for exiting, reloading, starting WeChat Pay or showing a QR
 * image.
 */
package com.renmerio.vttools.ui.common

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.renmerio.vttools.R
import com.renmerio.vttools.base.BaseActivity
import com.renmerio.vttools.base.BaseApplication
import com.renmerio.vttools.entity.GoodsPay
import com.renmerio.vttools.entity.GoodsResp
import com.renmerio.vttools.entity.PayComment
import com.renmerio.vttools.entity.PayResp
import com.renmerio.vttools.entity.VTBase
import com.renmerio.vttools.model.ApiModel
import com.renmerio.vttools.ui.adapter.PayCommentAdapter
import com.renmerio.vttools.utils.PayCheck
import com.renmerio.vttools.utils.PrefStore
import com.renmerio.vttools.utils.Prefs
import com.google.gson.Gson
import com.maning.mndialoglibrary.view.MNHudProgressWheel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_pay.*

import okhttp3.MediaType
import okhttp3.RequestBody

import pay.sdk.wechat.WeChatPay

class PayActivity : BaseActivity(), View.OnClickListener {

    /**
     * Index into goodsList of the chosen product, 0 or 1 from the two cards. updateBuyButton
     * checks it against the list size before indexing, and the pay request reads it directly.
     */
    private var selectedGoodsIndex = 0

    //服务端返回的商品列表
    private var goodsList: List<GoodsResp.Good>? = ArrayList()

    //商品的支付类型
    private var payType = -1
    /**
     * The last successful catalogue response. Its goods list fills the cards and its pay_type list
     * decides which payment rows appear.
     */
    private var goodsInfo: GoodsResp.Goods? =null

    companion object {
        /**
         * Sends "login" through BaseApplication.notifyUpdate before finishing, so the notification
         * goes out while this activity still exists.
         */
        fun exitToLogin(activity: PayActivity) {
            BaseApplication.getInstance().notifyUpdate("login")
            activity.finish()
        }

        //重新加载充值信息
        fun reloadGoods(activity: PayActivity) {
            // Gives outside callers access to the private loadGoods. It re-requests the catalogue
            // and rewrites the cards, the payment rows and the preselected type.
            activity.loadGoods()
        }

        /**
         * Same as exitToLogin, but a second notification, "baidu", is sent before finishing.
         */
        fun exitToLoginAndBaidu(activity: PayActivity) {
            BaseApplication.getInstance().notifyUpdate("login")
            BaseApplication.getInstance().notifyUpdate("baidu")
            activity.finish()
        }

        /**
         * Copies the six signing fields from the server response unchanged into the WeChat Pay
         * call. The outcome is not returned; it goes to a WeChatPayCallback bound to this
         * activity.
         */
        fun startWeChatPay(activity: PayActivity,t:PayResp){
            val appId = t.data.appid
            val partnerid = t.data.mch_id
            val prepayId = t.data.prepay_id
            val nonceStr = t.data.noncestr
            val timeStamp = t.data.timestamp
            val sign = t.data.sign

            val wePay = WeChatPay.getInstance(activity)
            val messageRes = WeChatPayCallback(activity)

            //参数校验和微信安装检查由支付工具完成，结果通过回调返回
            wePay.startToWeChatPay(
                appId, partnerid, prepayId, nonceStr, timeStamp,
                sign, messageRes
            )
        }
    }

    //显示扫码支付的对话框
    fun showQrDialog(pay: GoodsPay, resp: PayResp) {
        // Only pay types 3 and 4 get a dialog; for any other pay_type the method does nothing.
        if (pay.pay_type == 3 || pay.pay_type == 4) {
            val customView = LayoutInflater.from(this).inflate(R.layout.image_view, null)
            val imageView = customView.findViewById<ImageView>(R.id.image)
            val wheel = customView.findViewById<MNHudProgressWheel>(R.id.progress)

            // Loads the response's pay_url as an image. GlideWheelListener hides the spinner once
            // the image is ready, so a failed load leaves the spinner showing.
            Glide.with(this@PayActivity).load(resp.data.pay_url).listener(GlideWheelListener(wheel)).into(imageView)

            //弹出对话框，让用户扫码支付即可
            val builder = AlertDialog.Builder(this)
            builder.setTitle("请扫码支付")
            builder.setView(customView)
            // Confirming completion dismisses the dialog and goes through exitToLogin, which
            // notifies "login" and finishes the activity.
            builder.setNegativeButton("支付完成"){
                dialog, _ ->
                dialog.dismiss()
                exitToLogin(this@PayActivity)
            }
            // The close button uses the shared DismissListener, which only dismisses, so the
            // activity stays open.
            builder.setPositiveButton("关闭", DismissListener.DISMISS_LISTENER)
            val dialog: Dialog = builder.create()
            dialog.show()
        }

    }

    override fun getLayoutId(): Int = R.layout.activity_pay

    override fun initView() {
        //标题设置
        tv_title.text = "开通会员/尊享高级特权"
        title_line.visibility = View.GONE

        // All eight tappable views share one listener; onClick tells them apart by view id.
        arrayOf<View>(im_back,llGoods1,llGoods2,llZFB,llWX,llCode1,llCode2,tvPay)
            .forEach { v ->
                v.setOnClickListener(this) }

        //会员说明
        recycler_view?.apply {
            layoutManager = LinearLayoutManager(this@PayActivity)
            adapter = PayCommentAdapter(listOf(
                PayComment(R.mipmap.icon_pay_01,getString(R.string.pay_title_01),getString(R.string.pay_desc_01)),
                PayComment(R.mipmap.icon_pay_02,getString(R.string.pay_title_02),getString(R.string.pay_desc_02)),
                PayComment(R.mipmap.icon_pay_03,getString(R.string.pay_title_03),getString(R.string.pay_desc_03)),
                PayComment(R.mipmap.icon_pay_04,getString(R.string.pay_title_04),getString(R.string.pay_desc_04)),
                PayComment(R.mipmap.icon_pay_05,getString(R.string.pay_title_05),getString(R.string.pay_desc_05)),
                PayComment(R.mipmap.icon_pay_06,getString(R.string.pay_title_06),getString(R.string.pay_desc_06)),
                PayComment(R.mipmap.icon_pay_07,getString(R.string.pay_title_07),getString(R.string.pay_desc_07))
            ))
            // Turns off nested scrolling so the list does not handle nested scroll events itself
            // and moves with its scrolling parent.
            isNestedScrollingEnabled = false
        }
        // Called after the listeners are attached, so the views the response fills are already
        // wired.
        loadGoods()
    }

    private fun loadGoods(){
        val model = ApiModel.getInstance()
        // The body is a VTBase holding only the stored token, serialised to JSON.
        val base=VTBase().apply { token= Prefs.getString("user.token") }
        val login = Gson().toJson(base)
        val requestBody = RequestBody.create(MediaType.parse("application/json"), login)
        model.getGoods(requestBody).subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(autoDisposeScope())
            .subscribe({
                // Only error "200" counts as success. Any other code leaves the screen unchanged
                // and shows no message; transport failures go to showMessage.
                if(it.error=="200") {
                    goodsInfo=it.data
                    // Saves the user level from the response to PrefStore.
                    PrefStore.putString("user.level", goodsInfo?.user?.level)

                    goodsList=goodsInfo?.goods
                    if(goodsList!=null){
                        // Exactly two goods fill both cards, and one good fills the first card and
                        // hides the second. An empty list, or one with more than two goods, leaves
                        // both cards as laid out.
                        if(goodsList!!.size==2){
                            //商品的购买
                            goodsList!![0].apply {
                                name1.text=name
                                desc1.text=describe
                                price1.text=price
                                price2.text="￥$market_price";
                                // Assigning flags replaces every other paint flag with
                                // strike-through only, so the market price is drawn crossed out.
                                price2.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                            }
                            goodsList!![1].apply {
                                name2.text=name
                                desc2.text=describe
                                price3.text=price
                                price4.text="￥$market_price";
                                price4.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                            }
                        }
                        else if(goodsList!!.size==1){
                            goodsList!![0].apply {
                                price1.text=price
                                name1.text=name
                                desc1.text=describe
                                price2.text="￥$market_price";
                                price2.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                            }
                            // Once the second card is gone, selectGoods(1) cannot be reached by
                            // tapping, so selectedGoodsIndex stays 0.
                            llGoods2.visibility= View.GONE
                        }
                    }
                    // Refreshes the button price for the current index; for example, a price of
                    // "98" gives "立即购买（￥98）".
                    updateBuyButton()

                    //支付的方式，显示微信支付
                    llWX.visibility=View.VISIBLE

                    //检测接口返回了哪些支付方式（id 为 1 2 3 4）
                    val isZFB=goodsInfo?.pay_type?.filter { o -> o?.id == "1" }?.singleOrNull()
                    // Each of these four checks is non-null only when exactly one entry has that
                    // id. A duplicated id gives null, just like a missing one.
                    val isWX=goodsInfo?.pay_type?.filter { o -> o?.id == "2" }?.singleOrNull()
                    val isCode1=goodsInfo?.pay_type?.filter { o -> o?.id == "3" }?.singleOrNull()
                    val isCode2=goodsInfo?.pay_type?.filter { o -> o?.id == "4" }?.singleOrNull()

                    // The size counts entries, not distinct ids. For ids [1,2,3,4], type 1 is
                    // preselected and the ZFB and code rows keep their layout visibility.
                    if((goodsInfo?.pay_type?.size ?: 0)>=4){
                        selectPayType(1)
                    }else{
                        if(isZFB!=null) {
                            llZFB.visibility=View.VISIBLE
                            selectPayType(1)
                        } else {
                            llZFB.visibility=View.GONE
                            // Type 2 is preselected whenever id "1" is absent, even if llWX is
                            // hidden just below.
                            selectPayType(2)
                        }

                        if(isWX!=null){
                            llWX.visibility=View.VISIBLE
                        }else{
                            llWX.visibility=View.GONE
                        }

                        //扫码1
                        if(isCode1!=null){
                            llCode1.visibility= View.VISIBLE
                        }else{
                            llCode1.visibility= View.GONE
                        }

                        //扫码2
                        if(isCode2!=null){
                            llCode2.visibility= View.VISIBLE
                        }else{
                            llCode2.visibility= View.GONE
                        }
                    }

                }
            }, { t: Throwable ->
                showMessage(t.localizedMessage)
            })
    }

    private fun updateBuyButton() {
        // Guards against an index past the end, for example index 1 when only one good came back.
        // If the element at that index is null, the text shows "null".
        if(goodsList!=null&&goodsList!!.size>selectedGoodsIndex)
            tvPay?.text = "立即购买（￥${goodsList!![selectedGoodsIndex]?.price}）"
    }

    fun selectGoods(index: Int) {
        selectedGoodsIndex = index

        // Only indexes 0 and 1 highlight a card; any other value greys both.
        llGoods1?.setBackgroundResource(if (index == 0) R.drawable.border_orange else R.drawable.border_d8)
        llGoods2?.setBackgroundResource(if (index == 1) R.drawable.border_orange else R.drawable.border_d8)
        updateBuyButton()
    }

    /**
     * Values 1 to 4 match the pay_type ids and the four rows. The check icon moves to the matching
     * row, and any other value unchecks all four.
     */
    fun selectPayType(type: Int) {
        payType = type

        ivZFB?.setImageResource(if (type == 1) R.mipmap.icon_pay_check else R.mipmap.icon_pay_uncheck)
        ivWX?.setImageResource(if (type == 2) R.mipmap.icon_pay_check else R.mipmap.icon_pay_uncheck)
        ivCode1?.setImageResource(if (type == 3) R.mipmap.icon_pay_check else R.mipmap.icon_pay_uncheck)
        ivCode2?.setImageResource(if (type == 4) R.mipmap.icon_pay_check else R.mipmap.icon_pay_uncheck)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            com.shcksm.vttools.R.id.im_back -> finish()
            com.shcksm.vttools.R.id.llGoods1 -> selectGoods(0)
            com.shcksm.vttools.R.id.llGoods2 -> selectGoods(1)
            com.shcksm.vttools.R.id.llZFB -> selectPayType(1)
            com.shcksm.vttools.R.id.llWX -> selectPayType(2)
            com.shcksm.vttools.R.id.llCode1 -> selectPayType(3)
            com.shcksm.vttools.R.id.llCode2 -> selectPayType(4)
            com.shcksm.vttools.R.id.tvPay -> {
                // Runs only when PayCheck.canPay passes. Disabling the button stops further taps
                // from sending more pay requests.
                if(PayCheck.canPay(this)) {
                    tvPay?.isEnabled = false
                    //扫码支付时显示加载
                    if(payType==3||payType==4) {
                        showLoading("")
                    }
                    val goods = GoodsPay()
                    // An empty goods list sends goods id 0. Otherwise the id is the selected
                    // good's id.
                    goods.pay_goods = if((goodsList?.size?:0)>0) goodsList!![selectedGoodsIndex].id else 0
                    goods.pay_type = payType
                    val gson = Gson().toJson(goods)
                    val requestBody =
                        RequestBody.create(MediaType.parse("application/json"), gson)
                    val model = ApiModel.getInstance()
                    model.payGoods(requestBody).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .`as`(autoDisposeScope() )
                        .subscribe(PayRespConsumer(this,goods), PayErrorConsumer( this ));
                }
            }
        }
    }

    //Glide Listener
    class GlideWheelListener(private val wheel: MNHudProgressWheel?): RequestListener<Drawable>{
        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            // Hides the spinner. Returning false lets Glide put the drawable into the ImageView
            // itself.
            wheel?.visibility=View.GONE
            return false
        }

        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            // Returning false leaves failure handling to Glide; the spinner is not touched here.
            return false
        }
    }

    /**
     * 关闭Dialog类
     */
    class DismissListener : DialogInterface.OnClickListener {
        /**
         * Holds no state, so one instance can serve every dialog.
         */
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

        companion object {
            /**
             * The single shared instance used by showQrDialog's close button.
             */
            val DISMISS_LISTENER = DismissListener()
        }
    }

}
