/*
 * Membership purchase screen: it requests the goods list through PayVm, fills up to two product
 * cards and the payment-method rows from the reply, and lets the user pick a product and a method.
 * Tapping the buy button builds a GoodsPay from selectedIndex and payType, disables the button and
 * posts the request as JSON through doPay. The pay observer then reads that same request to pick a
 * branch. Alipay runs on a new thread, WeChat goes through WechatPayManager after a short pause,
 * and types 3 and 4 open a QR-code dialog. On the success paths the screen sends SConfig actions
 * and finishes.
 */
package com.misatia.usercommon.ui

import android.content.DialogInterface
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.maning.mndialoglibrary.view.MNHudProgressWheel
import com.misatia.scommon.SConfig
import com.google.gson.Gson
import com.misatia.scommon.base.BaseActivity
import com.misatia.scommon.base.VTBase
import com.misatia.scommon.entity.StateEvent
import com.misatia.scommon.utils.launchTask
import com.misatia.scommon.utils.showToast
import com.misatia.usercommon.R
import com.misatia.usercommon.entity.GoodsPay
import com.misatia.usercommon.entity.GoodsResp
import com.misatia.usercommon.entity.PayComment
import com.misatia.usercommon.entity.PayResp
import com.renmerio.vttools.ui.adapter.PayCommentAdapter
import com.misatia.usercommon.vm.PayVm
import user.ui.helper.PayResultListener
import lib.common.pay.alipay.AlipayClient
import lib.common.pay.alipay.AlipayTask
import lib.common.pay.wechat.WechatPayManager
import common.util.ConnectionChecker
import common.data.FileRepository
import okhttp3.MediaType
import okhttp3.RequestBody
import app.user.common.util.StatusBarHelper

/**
 * The activity is its own click listener: initView wires the eight clickable views to onClick, and
 * initListener registers the LiveData observers that drive the rest of the screen.
 */
class PayActivity : BaseActivity<PayVm>(), View.OnClickListener {
    companion object {
        //扫码支付成功处理
        private fun exitToLogin(activity: PayActivity) {
            // Sends only the "login" action and then closes. It is called straight from the QR
            // dialog's 支付完成 button, without waiting on any server result.
            SConfig.sendAction("login")
            activity.finish()
        }

        /**
         * Lets code outside the class rerun the goods request, since loadGoodsInfo is private; the
         * goods observer then repaints the whole screen.
         */
        fun reloadGoods(activity: PayActivity) {
            activity.loadGoodsInfo()
        }

        //微信支付成功处理
        fun exitToLoginAndBaidu(activity: PayActivity) {
            // Sends "login" and then "baidu", in that order, before finishing; it is reached 2000
            // ms after a WeChat success callback.
            SConfig.sendAction("login")
            SConfig.sendAction("baidu")
            activity.finish()
        }

        //微信支付处理
        private fun payWithWechat(activity: PayActivity, pay: PayResp.VOPay) {
            //微信支付，先构造请求参数，VOPay
            val appid = pay.appid //微信 开放平台申请的appid
            val mch_id = pay.mch_id //商户号
            val prepay_id = pay.prepay_id //预支付交易id
            val noncestr = pay.noncestr //随机字符串
            val timestamp = pay.timestamp //时间戳
            val sign = pay.sign //签名
            // The six VOPay fields go to start() unchanged and in this order; nothing here
            // validates or re-signs them.
            val helper = WechatPayManager.getInstance(activity)
            helper.start(appid, mch_id, prepay_id, noncestr, timestamp, sign, object:
                WechatPayManager.PayCallback {

                override fun onPaySuccess() {
                    // 显示加载，稍后关闭加载并退出
                    activity.showLoading()
                    // Waits a fixed 2000 ms inside launchTask, then hides the loading indicator
                    // and exits; no server confirmation is awaited.
                    activity.launchTask {
                        Thread.sleep(2000)
                        activity.hideLoading()
                        exitToLoginAndBaidu(activity)
                    }
                }

                // code and message are dropped, so the user sees only a generic toast; the buy
                // button was already re-enabled when the pay reply arrived.
                override fun onPayError(code: Int, message: String) {
                    activity.showToast("支付失败")
                }

                override fun onPayCancel() {
                    activity.showToast("支付取消")
                }

            })
        }
    }

    /**
     * Glide listener that hides the progress wheel once the QR image is ready. Both callbacks
     * return false, so Glide carries on with its normal handling and the drawable is still set on
     * the ImageView; on failure the wheel stays visible.
     */
    class WheelHidingListener(private val wheel: MNHudProgressWheel?) :
        RequestListener<Drawable> {
        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            wheel?.visibility = View.GONE
            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }
    }

    /**
     * One shared, stateless instance serves as the 关闭 button handler, and it only dismisses the
     * dialog.
     */
    private object DismissListener: DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    }

    private fun showQrCodeDialog(pay: GoodsPay, data: PayResp.VOPay) {
        // Only QR pay types 3 and 4 get a dialog; any other type returns without showing anything.
        if (pay.pay_type == 3 || pay.pay_type == 4) {
            val contentView = LayoutInflater.from(this@PayActivity).inflate(R.layout.image_view, null)
            val image = contentView.findViewById<ImageView>(R.id.image)
            val progress = contentView.findViewById<MNHudProgressWheel?>(R.id.progress)
            // pay_url is loaded as an image, so the dialog shows a code only if that URL points to
            // a picture Glide can decode.
            Glide.with(this@PayActivity)
                .load(data.pay_url)
                .listener(WheelHidingListener(progress))
                .into(image)

            val builder = AlertDialog.Builder(this@PayActivity)
            builder.setTitle("请扫码支付")
            builder.setView(contentView)
            // Tapping 支付完成 dismisses the dialog and leaves through exitToLogin. Tapping 关闭 only
            // dismisses it, which keeps the user on this screen.
            builder.setNegativeButton("支付完成") { dialog, _ ->
                dialog.dismiss()
                exitToLogin(this@PayActivity)
            }
            builder.setPositiveButton("关闭", DismissListener)
            val dlg = builder.create()
            dlg.show()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_pay

    /**
     * goods holds the last reply and goodsList holds its goods. Both are replaced on every goods
     * emission and are read by the buy click and by the button text.
     */
    var goods: GoodsResp.Goods? = null

    var goodsList: List<GoodsResp.Good>? = ArrayList()
    private fun loadGoodsInfo() {
        // The body is the Gson JSON of a fresh VTBase, sent as application/json; the reply arrives
        // through viewModel.goods.
        viewModel.goodsInfo(RequestBody.create(MediaType.parse("application/json"), Gson().toJson(VTBase())))
    }

    /**
     * payType starts at -1. It becomes 1 or 2 when goods data arrives, or changes when the user
     * taps a method row; a buy click before either happens sends -1.
     */
    private var payType = -1
    private fun updatePayButtonText() {
        // Copies the list into a local so the null check smart-casts. The text changes only when
        // selectedIndex is inside the list: with one good and selectedIndex 1 the button keeps its
        // old text, and with price "30" it reads 立即购买（￥30）.
        val list = goodsList
        if (list != null) {
            if (list.size > selectedIndex) {
                val pay = findViewById<TextView>(R.id.tvPay)
                if (pay != null) {
                    pay.text = "立即购买（￥${list[selectedIndex]?.price}）"
                }
            }
        }
    }

    /**
     * Index into goodsList of the highlighted card; it is 0 or 1, since only two cards exist.
     */
    var selectedIndex = 0
    override fun initListener() {
        // Each goods emission repaints the cards, the button text and the payment rows.
        viewModel.goods.observe(this, {
            goods = it
            goodsList = it?.goods
            // Exactly two goods fill both cards, and one good fills the first card and hides the
            // second. Any other count, including null or empty, leaves the cards as laid out.
            if (goodsList != null && goodsList!!.size == 2) {
                val good = goodsList!![0]
                val name1 = findViewById<TextView>(R.id.name1)
                name1.text = good.name
                val desc1 = findViewById<TextView>(R.id.desc1)
                desc1.text = good.describe
                val price1 = findViewById<TextView>(R.id.price1)
                price1.text = good.price
                val price2 = findViewById<TextView>(R.id.price2)
                price2.text = "￥${good.market_price}"
                // OR-ing STRIKE_THRU_TEXT_FLAG into the existing paint flags draws the market
                // price struck through without clearing the other flags.
                price2.paint.flags = price2.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG

                val good2 = goodsList!![1]

                val name2 = findViewById<TextView>(R.id.name2)
                name2.text = good2.name
                val desc2 = findViewById<TextView>(R.id.desc2)
                desc2.text = good2.describe
                val price3 = findViewById<TextView>(R.id.price3)
                price3.text = good2.price
                val price4 = findViewById<TextView>(R.id.price4)
                price4.text = "￥${good2.market_price}"
                price4.paint.flags = price4.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            } else if (goodsList != null && goodsList!!.size == 1) {
                val good = goodsList!![0]
                val price1 = findViewById<TextView>(R.id.price1)
                price1.text = good.price
                val name1 = findViewById<TextView>(R.id.name1)
                name1.text = good.name
                val desc1 = findViewById<TextView>(R.id.desc1)
                desc1.text = good.describe
                val price2 = findViewById<TextView>(R.id.price2)
                price2.text = "￥${good.market_price}"
                price2.paint.flags = price2.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG

                // Hiding the second card also removes the only way to call selectGoods(1), so
                // selectedIndex stays 0 for a single good.
                val llGoods2 = findViewById<LinearLayout>(R.id.llGoods2)
                llGoods2.visibility = View.GONE
            }
            updatePayButtonText()

            val llWX = findViewById<LinearLayout>(R.id.llWX)
            // The WeChat row is shown first; the id "2" check below may hide it again, except when
            // the four-or-more branch returns early.
            llWX.visibility = View.VISIBLE

            // With four or more entries, Alipay is selected and the per-id checks are skipped, so
            // the Alipay and QR rows keep whatever visibility they already have.
            if ((it?.pay_type?.size ?: 0) >= 4)  {
                selectPayType(1)

                return@observe
            }
            // singleOrNull yields null when id "1" appears zero times or more than once, so only a
            // single match counts. let returns Unit, which is non-null, so run executes only in
            // that null case. Example: ids ["2","3"] hide the Alipay row and select type 2, show
            // WeChat and QR row 1, and hide QR row 2.
            it?.pay_type?.filter {type -> type?.id == "1"}?.singleOrNull()?.let {
                _ ->
                selectPayType(1)
                val llZFB = findViewById<LinearLayout>(R.id.llZFB)
                llZFB.visibility = View.VISIBLE
            } ?: run {
                val llZFB = findViewById<LinearLayout>(R.id.llZFB)
                llZFB.visibility = View.GONE
                selectPayType(2)
            }

            it?.pay_type?.filter {type -> type?.id == "2" }?.singleOrNull()?.let {
                _ ->
                val llWX = findViewById<LinearLayout>(R.id.llWX)
                llWX.visibility = View.VISIBLE
            } ?: run {
                val llWX = findViewById<LinearLayout>(R.id.llWX)
                llWX.visibility = View.GONE
            }

            // The same single-match rule covers the QR rows: id "3" drives llCode1 and id "4"
            // drives llCode2.
            it?.pay_type?.filter {type -> type?.id == "3" }?.singleOrNull()?.let {
                _ ->
                val llCode1 = findViewById<LinearLayout>(R.id.llCode1)
                llCode1.visibility = View.VISIBLE
            } ?: run {
                val llCode1 = findViewById<LinearLayout>(R.id.llCode1)
                llCode1.visibility = View.GONE
            }

            it?.pay_type?.filter {type -> type?.id == "4" }?.singleOrNull()?.let {
                _ ->
                val llCode2 = findViewById<LinearLayout>(R.id.llCode2)
                llCode2.visibility = View.VISIBLE
            } ?: run {
                val llCode2 = findViewById<LinearLayout>(R.id.llCode2)
                llCode2.visibility = View.GONE
            }

        })
        // Every pay response re-enables the button that the tvPay click disabled, whichever branch
        // follows.
        // A failed order leaves the button usable again too: LOADED ends every request.
        viewModel.state.observe(this) { if (it.type == StateEvent.LOADED) findViewById<TextView>(R.id.tvPay)?.isEnabled = true }
        viewModel.pay.observe(this, {
            // The button is re-enabled here before branching, so a second tap is possible while
            // the external payment is still running.
            findViewById<TextView>(R.id.tvPay)?.isEnabled = true
            when {
                // The branch follows request, the GoodsPay built by the last tvPay click, not the
                // reply itself. Because request is lateinit, a tvPay click must have set it before
                // any pay emission.
                request.pay_type == 1 -> {
                    //阿里支付，后台给了支付字符串
                    val alipayString = it.paystring //支付字符串
                    val client = AlipayClient.getInstance(this)
                    // The listener is set on the client before the task starts, so the result
                    // reaches PayResultListener; the task itself runs on a new plain thread.
                    client.listener = PayResultListener(this@PayActivity)
                    val task = AlipayTask(client, alipayString)
                    Thread(task).start()
                }
                request.pay_type == 2 -> {
                    //微信支付，先构造请求参数，VOPay
                    FileRepository.save("wechat.appid", it.appid)
                    launchTask {
                        Thread.sleep(300)
                        PayActivity.payWithWechat(this@PayActivity, it)
                    }

                }
                request.pay_type == 3 || request.pay_type == 4 -> {
                    // The request is passed along so showQrCodeDialog can recheck the type.
                    showQrCodeDialog(request, it)
                }
            }
        })
    }

    override fun initView() {
        StatusBarHelper.setColor(this, SConfig.getColor(R.color.white))
        findViewById<TextView>(R.id.tv_title).text = "开通会员/尊享高级特权"
        findViewById<View>(R.id.title_line).visibility = View.GONE

        // All eight views share this activity as their listener, and onClick tells them apart by
        // id. Adding a clickable view means adding it to this list and adding a branch in onClick.
        val list = listOf(
            findViewById<ImageView>(R.id.im_back),
            findViewById<LinearLayout>(R.id.llGoods1),
            findViewById<LinearLayout>(R.id.llGoods2),
            findViewById<LinearLayout>(R.id.llZFB),
            findViewById<LinearLayout>(R.id.llWX),
            findViewById<LinearLayout>(R.id.llCode1),
            findViewById<LinearLayout>(R.id.llCode2),
            findViewById<TextView>(R.id.tvPay)
        )
        for (i in 0 until list.size) {
            list[i].setOnClickListener(this)
        }
        findViewById<RecyclerView?>(R.id.recycler_view)?.apply {
            layoutManager = LinearLayoutManager(this@PayActivity)
            // Seven static rows are built from paired icon and string resources; their numbering
            // has to match across the mipmap and string resources.
            val comments = listOf(
                PayComment(
                    R.mipmap.icon_pay_01,
                    getString(R.string.pay_title_01),
                    getString(R.string.pay_desc_01)
                ),
                PayComment(
                    R.mipmap.icon_pay_02,
                    getString(R.string.pay_title_02),
                    getString(R.string.pay_desc_02)
                ),
                PayComment(
                    R.mipmap.icon_pay_03,
                    getString(R.string.pay_title_03),
                    getString(R.string.pay_desc_03)
                ),
                PayComment(
                    R.mipmap.icon_pay_04,
                    getString(R.string.pay_title_04),
                    getString(R.string.pay_desc_04)
                ),
                PayComment(
                    R.mipmap.icon_pay_05,
                    getString(R.string.pay_title_05),
                    getString(R.string.pay_desc_05)
                ),
                PayComment(
                    R.mipmap.icon_pay_06,
                    getString(R.string.pay_title_06),
                    getString(R.string.pay_desc_06)
                ),
                PayComment(
                    R.mipmap.icon_pay_07,
                    getString(R.string.pay_title_07),
                    getString(R.string.pay_desc_07)
                )
            )
            adapter = PayCommentAdapter(comments)
            isNestedScrollingEnabled = false
        }

        // The goods request starts once the views are wired; its reply drives the cards and the
        // default payment type.
        loadGoodsInfo()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.im_back -> finish()
            R.id.llGoods1 -> selectGoods(0)
            R.id.llGoods2 -> selectGoods(1)
            R.id.llZFB -> {
                //支付宝支付
                selectPayType(1)
            }
            R.id.llWX -> {
                //微信支付，选择
                selectPayType(2)
            }
            R.id.llCode1 -> {
                //扫码支付，选择
                selectPayType(3)
            }
            R.id.llCode2 -> {
                //扫码支付，选择
                selectPayType(4)
            }
            R.id.tvPay -> {
                //支付
                if (ConnectionChecker.isConnected(this)) {
                    // The button stays disabled until the pay or state observer re-enables it,
                    // which blocks double orders while the request is in flight.
                    findViewById<TextView>(R.id.tvPay)?.isEnabled = false
                    // Each tap creates a new GoodsPay and replaces request, which the pay observer
                    // later reads.
                    request = GoodsPay()
                    val list = goodsList
                    // Sends the id of the chosen good, or 0 when the list is null or empty. For
                    // example, selectedIndex 1 with two goods sends the second good's id.
                    request.pay_goods = if ((list?.size ?: 0) > 0) {
                        list!![selectedIndex].id
                    } else {
                        0
                    }
                    request.pay_type = payType
                    viewModel.doPay(RequestBody.create(MediaType.parse("application/json"), Gson().toJson(request)))
                }
            }
        }
    }

    /**
     * Assigned only in the tvPay branch of onClick.
     */
    lateinit var request: GoodsPay
    /**
     * Gives the chosen card the orange border and the other card the d8 border, then refreshes the
     * price on the button.
     */
    private fun selectGoods(index: Int) {
        selectedIndex = index
        findViewById<LinearLayout?>(R.id.llGoods1)?.apply {
            setBackgroundResource(
                if (index == 0) {
                    R.drawable.border_orange
                } else {
                    R.drawable.border_d8
                }
            )
        }
        findViewById<LinearLayout?>(R.id.llGoods2)?.apply {
            setBackgroundResource(
                if (index == 1) {
                    R.drawable.border_orange
                } else {
                    R.drawable.border_d8
                }
            )
        }
        updatePayButtonText()

    }

    /**
     * Records the type the next buy click will send and checks the icon that matches it. A type of
     * -1, or any value outside 1 to 4, leaves all four icons unchecked.
     */
    private fun selectPayType(type: Int) {
        payType = type
        findViewById<ImageView?>(R.id.ivZFB)?.setImageResource(if (type == 1) {
            R.mipmap.icon_pay_check
        } else {
            R.mipmap.icon_pay_uncheck
        })
        findViewById<ImageView?>(R.id.ivWX)?.setImageResource(if (type == 2) {
            R.mipmap.icon_pay_check
        } else {
            R.mipmap.icon_pay_uncheck
        })
        findViewById<ImageView?>(R.id.ivCode1)?.setImageResource(if (type == 3) {
            R.mipmap.icon_pay_check
        } else {
            R.mipmap.icon_pay_uncheck
        })
        findViewById<ImageView?>(R.id.ivCode2)?.setImageResource(if (type == 4) {
            R.mipmap.icon_pay_check
        } else {
            R.mipmap.icon_pay_uncheck
        })
    }
}
