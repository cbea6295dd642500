/*
 * Runs a phone-and-password registration screen whose flow depends on the server config's SMS
 * switch: either an SMS code is required, or the user goes straight to the basic-info step. Input
 * is read from the edit fields and checked by checkInput. verifyPhoneNumber then asks the server
 * about the number, and its success Runnable either requests an SMS code or starts
 * JMRegisterUserBasicInfoActivityBase with the area code, phone and MD5 password hash as extras.
 * Sending a code stores the phone in mAuthCodePhone and starts the 60-second countdown in
 * mReckonHandler. Any edit to the phone clears that value, so nextStep proceeds only after a code
 * was sent since the last edit.
 */
package com.lorlatia.waguchat.ui.account

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import cloud.wagukeji.im.waguchat.AppConfig
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.HttpUtils
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.callback.BaseCallback
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.result.ObjectResult

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.lorlatia.waguchat.bean.Code
import com.lorlatia.waguchat.db.InternationalizationHelper
import com.lorlatia.waguchat.helper.DialogHelper
import com.lorlatia.waguchat.ui.base.ActivityBase
import com.lorlatia.waguchat.ui.tool.WebViewActivityBase
import com.lorlatia.waguchat.util.Md5Util
import com.lorlatia.waguchat.util.StringUtils
import com.lorlatia.waguchat.util.ToastUtil

import java.util.HashMap
import java.util.Locale

import okhttp3.Call

import zhishang.com.juyou.R

/**
 * Activity that can be opened without login; every network call and Glide load reports back on its
 * callbacks, which update the views directly.
 */
class RegisterActivityBase : ActivityBase() {

    private var img_finsh: ImageView? = null
    private var tv_finsh: TextView?= null
    private var cb_userxy: CheckBox? = null
    private var tv_userxy: TextView? = null

    private var mPhoneNumEdit: EditText? = null

    private var mPassEdit: EditText? = null

    private var mImageCodeEdit: EditText? = null

    private var mImageCodeIv: ImageView? = null

    private var mRefreshIv: ImageView? = null

    private var mAuthCodeEdit: EditText? = null

    private var mSendAgainBtn: Button? = null

    private var mNextStepBtn: Button? = null

    /**
     * 无验证码注册入口
     */
    private var mNoAuthCodeBtn: Button? = null

    /**
     * 手机号码前缀
     */
    private var mobilePrefix = 86

    /**
     * 已发送验证码的手机号（验证码由服务器在注册时校验）
     */
    private var mAuthCodePhone: String? = null
    /**
     * Shows the selected area code as "+<prefix>" and opens the prefix picker; it is hidden when
     * SMS verification is off.
     */
    private var tv_prefix: TextView? = null
    /**
     * Seconds left in the resend countdown. The handler shows the value and then decrements it, so
     * the button shows 60 down to 0 before being reset to 60.
     */
    private var reckonTime = 60

    /**
     * 图形验证码
     */
    private var mImageCodeStr = ""

    /**
     * Runs in the constructor, so the no-login setting is in place before onCreate is called.
     */
    init {
        // 不需要登录就可以访问的页面加上这句
        noLoginRequired()
    }

    /**
     * Order matters: the layout must be set before the views are looked up, and initEvent
     * dereferences views with !!, so it must run after initView assigns them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        initActionBar()
        initView()
        initEvent()
    }


    private fun initActionBar() {
        findViewById<View>(R.id.iv_title_left).setOnClickListener { finish() }
        val title = findViewById<View>(R.id.tv_title_center) as TextView
        title.text = InternationalizationHelper.getString("JX_Register")
    }

    private fun initView() {
        mPhoneNumEdit = findViewById<View>(R.id.phone_numer_edit) as EditText
        tv_prefix = findViewById<View>(R.id.tv_prefix) as TextView
        tv_finsh = findViewById<View>(R.id.tex_finsh) as TextView
        mPassEdit = findViewById<View>(R.id.password_edit) as EditText
        mImageCodeEdit = findViewById<View>(R.id.image_tv) as EditText
        mImageCodeIv = findViewById<View>(R.id.image_iv) as ImageView
        img_finsh = findViewById<View>(R.id.img_finsh) as ImageView
        mRefreshIv = findViewById<View>(R.id.image_iv_refresh) as ImageView
        mAuthCodeEdit = findViewById<View>(R.id.auth_code_edit) as EditText
        mSendAgainBtn = findViewById<View>(R.id.send_again_btn) as Button
        mNextStepBtn = findViewById<View>(R.id.next_step_btn) as Button
        mNoAuthCodeBtn = findViewById<View>(R.id.go_no_auth_code) as Button
        cb_userxy = findViewById<View>(R.id.cb_userxy) as CheckBox
        tv_userxy = findViewById<View>(R.id.tex_userxy) as TextView

        /**
         * 是否开启注册验证
         */
        if (coreManager.config.isOpenSMSCode) {
            // With SMS verification on, the code row and prefix are shown and the phone field uses
            // the phone keyboard; otherwise any text can be typed, but mobilePrefix is still sent
            // with its default of 86.
            findViewById<View>(R.id.auth_code_ll).visibility = View.VISIBLE
            mPhoneNumEdit?.inputType = InputType.TYPE_CLASS_PHONE
            tv_prefix?.visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.auth_code_ll).visibility = View.GONE
            mPhoneNumEdit?.inputType = InputType.TYPE_CLASS_TEXT
            tv_prefix?.visibility = View.GONE
        }

        // Both close controls only finish the activity.
        img_finsh!!.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        tv_finsh!!.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // Opens the user agreement in the web view activity, with isChat false.
        tv_userxy!!.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@RegisterActivityBase, WebViewActivityBase::class.java)
                intent.putExtra("url", "http://www.app.example/static/AotherPage/user-protocol/user-protocol.html")
                intent.putExtra("isChat",false)
                startActivity(intent)
            }
        })

    }

    /**
     * 获取验证码 加载图片.
     */
    private fun requestImageCode() {
        // An empty phone field shows a toast and loads nothing, because the image code is tied to
        // the number.
        if (TextUtils.isEmpty(mPhoneNumEdit!!.text.toString())) {
            ToastUtil.showToast(mContext, getString(R.string.tip_no_phone_number_get_v_code))
            return
        }
        // The prefix is joined straight onto the number with no separator; for example, prefix 86
        // and phone 12345 give telephone=8612345.
        val loadImgUrl = (
            coreManager.config.USER_GETCODE_IMAGE
                + "?telephone=" + mobilePrefix + mPhoneNumEdit!!.text.toString())
        Log.d(TAG, "requestImageCode: $loadImgUrl")
        // Disk and memory caches are both skipped so that each call fetches a new image, even when
        // the URL is the same as last time.
        Glide.with(mContext).load(loadImgUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true).into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
                        mImageCodeIv!!.setImageBitmap(resource)
                        // A new image makes any typed code stale, so the stored and shown image
                        // codes are cleared.
                        mImageCodeStr = ""
                        mImageCodeEdit!!.setText("")
                    }

                    override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                        Toast.makeText(this@RegisterActivityBase, R.string.tip_img_code_load_failed, Toast.LENGTH_SHORT).show()
                    }
                })
    }

    /**
     * 验证手机是否已经注册.
     *
     * @param phoneNumber
     * @param onSuccess
     */
    private fun verifyPhoneNumber(phoneNumber: String, onSuccess: Runnable) {
        // The server replies with resultCode 1 when the number may be used; any other code reloads
        // the image code and shows the server's message, or a default "already registered" text.
        val params = HashMap<String, String>()
        params["telephone"] = phoneNumber
        params["areaCode"] = mobilePrefix.toString()
        HttpUtils.get().url(coreManager.config.VERIFY_TELEPHONE)
                .params(params)
                .build()
                .execute(object : BaseCallback<Void?>(Void::class.java) {
                    override fun onResponse(result: ObjectResult<Void?>) {
                        // The progress dialog is dismissed on every outcome, success or error.
                        DialogHelper.dismissProgressDialog()
                        if (result.resultCode == 1) {
                            onSuccess.run()
                        } else {
                            // A failed check brings in a fresh image code before the user tries
                            // again.
                            requestImageCode()
                            if (!TextUtils.isEmpty(result.resultMsg)) {
                                ToastUtil.showToast(this@RegisterActivityBase, result.resultMsg)
                            } else {
                                ToastUtil.showToast(this@RegisterActivityBase, R.string.telphone_already_rigister)
                            }
                        }
                    }

                    override fun onError(call: Call, e: Exception) {
                        DialogHelper.dismissProgressDialog()
                        ToastUtil.showErrorNet(this@RegisterActivityBase)
                    }
                })
    }

    /**
     * 进入下一步
     *
     */
    private fun nextStepWithOutAuthCode(phoneStr: String, passStr: String) {
        // 验证手机是否已经注册。
        verifyPhoneNumber(phoneStr, Runnable {
            // EXTRA_AUTH_CODE carries the area code as a string (for example "86"), not an SMS
            // code. The password is passed only as its MD5 hash, and finish removes this screen
            // from the back stack.
            val intent = Intent(this,
                    JMRegisterUserBasicInfoActivityBase::class.java)
            intent.putExtra(EXTRA_AUTH_CODE, "" + mobilePrefix)
            intent.putExtra(EXTRA_PHONE_NUMBER, phoneStr)
            intent.putExtra(EXTRA_PASSWORD, Md5Util.toMD5(passStr))
            startActivity(intent)
            finish()
        })
    }

    /**
     * 验证手机是否已经注册.
     *
     * @param phoneStr
     * @param imageCodeStr
     */
    private fun verifyPhoneIsRegistered(phoneStr: String, imageCodeStr: String) {
        // An SMS code is requested only after the server accepts the number.
        verifyPhoneNumber(phoneStr, Runnable { requestAuthCode(phoneStr, imageCodeStr) })
    }

    /**
     * 获取短信验证码，
     *
     * @param phoneStr
     * @param imageCodeStr
     */
    private fun requestAuthCode(phoneStr: String, imageCodeStr: String) {
        // isRegister and version are sent as the fixed value "1"; imageCode is the typed image
        // code.
        val params = HashMap<String, String>()
        params["language"] = Locale.getDefault().language
        params["areaCode"] = mobilePrefix.toString()
        params["telephone"] = phoneStr
        params["isRegister"] = "1"
        params["version"] = "1"
        params["imageCode"] = imageCodeStr

        // Shown before the request and dismissed in both callbacks.
        DialogHelper.showDefaulteMessageProgressDialog(this)
        HttpUtils.get().url(coreManager.config.SEND_AUTH_CODE)
                .params(params)
                .build()
                .execute(object : BaseCallback<Code?>(Code::class.java) {
                    override fun onResponse(result: ObjectResult<Code?>) {
                        DialogHelper.dismissProgressDialog()
                        if (result.resultCode == 1) {
                            Log.d(TAG, "onResponse: auth code sent")
                            // Sending stays disabled until the countdown's reset message enables
                            // it again. Storing the phone is what later allows nextStep to
                            // proceed.
                            mSendAgainBtn!!.isEnabled = false
                            mAuthCodePhone = phoneStr
                            // Message 1 starts the countdown right away; each tick queues the next
                            // one.
                            mReckonHandler.sendEmptyMessage(1)
                            ToastUtil.showToast(this@RegisterActivityBase, "短息验证码请求成功")
                        } else {
                            if (!TextUtils.isEmpty(result.resultMsg)) {
                                ToastUtil.showToast(this@RegisterActivityBase, result.resultMsg)
                            } else {
                                ToastUtil.showToast(this@RegisterActivityBase, "图形验证失败，请刷新图形码")
                            }
                        }
                    }

                    override fun onError(call: Call, e: Exception) {
                        DialogHelper.dismissProgressDialog()
                        ToastUtil.showNetError(mContext)
                    }
                })
    }

    /**
     * 事件
     */
    private fun initEvent() {
        // Leaving the phone field loads an image code for the number that was entered.
        mPhoneNumEdit!!.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                requestImageCode()
            }
        }
        mPhoneNumEdit!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // Any edit makes earlier codes refer to a different number, so the sent-code record
            // and both code fields are cleared.
            override fun afterTextChanged(s: Editable) {
                mAuthCodePhone = null
                mImageCodeEdit!!.setText("")
                mAuthCodeEdit!!.setText("")
            }
        })
        tv_prefix!!.setOnClickListener {
            val intent = Intent(this@RegisterActivityBase, JMSelectPrefixActivityBase::class.java)
            // The result is matched by its result code 110 in onActivityResult; request code 11123
            // is not checked there.
            startActivityForResult(intent, 11123)
        }
        mRefreshIv!!.setOnClickListener { requestImageCode() }
        // This button is hidden at first; the countdown shows it at 30 seconds when
        // AppConfig.isNewView is true.
        mNoAuthCodeBtn!!.setOnClickListener { nextStepWithoutAuthCode() }
        mSendAgainBtn!!.setOnClickListener(object:View.OnClickListener {
            override fun onClick(v: View?) {
                // trim with this predicate removes every leading and trailing character up to and
                // including space, which covers control characters as well.
                val phoneStr = mPhoneNumEdit!!.text.toString().trim({ it <= ' ' })
                if (TextUtils.isEmpty(phoneStr)) {
                    ToastUtil.showToast(mContext,
                            getString(R.string.tip_phone_number_empty))
                    return
                }
                if (!StringUtils.isMobileNumber(phoneStr)) {
                    ToastUtil.showToast(mContext,
                            getString(R.string.tip_phone_number_wrong))
                    return
                }

                val passStr = mPassEdit!!.text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(passStr)) {
                    ToastUtil.showToast(mContext,
                            getString(R.string.tip_password_empty))
                    return
                }
                // The length limit counts the trimmed password, so "  12345 " fails with 5
                // characters.
                if (passStr.length < 6) {
                    ToastUtil.showToast(mContext,
                            getString(R.string.tip_password_too_short))
                    return
                }

                // Codes can only be sent after the agreement box is ticked.
                if (!cb_userxy!!.isChecked) {
                    ToastUtil.showToast(mContext,
                            getString(R.string.ty_users_xy))
                    return
                }
                // The typed image code is kept in mImageCodeStr and sent with the SMS request
                // after the phone check passes.
                mImageCodeStr = mImageCodeEdit!!.text.toString().trim { it <= ' ' }
                verifyPhoneIsRegistered(phoneStr, mImageCodeStr)
            }
        })
        // The agreement box is checked first. After that, the SMS switch decides between the
        // SMS-code path (nextStep) and the direct path.
        mNextStepBtn!!.setOnClickListener(object:View.OnClickListener {
            override fun onClick(v: View?) {
                if (!cb_userxy!!.isChecked) {
                    ToastUtil.showToast(mContext,
                            getString(R.string.ty_users_xy))
                    return
                }

                /**
                 * 是否开启注册验证
                 */
                if (coreManager.config.isOpenSMSCode) {
                    if (coreManager.config.isOpenSMSCode) {
                        nextStep()
                    } else {
                        nextStepWithoutAuthCode()
                    }
                } else {
                    nextStepWithoutAuthCode()
                }
            }
        })
    }

    private fun nextStepWithoutAuthCode() {
        val phoneStr = mPhoneNumEdit!!.text.toString().trim { it <= ' ' }
        val passStr = mPassEdit!!.text.toString().trim { it <= ' ' }
        // checkInput returns true when input is invalid and has already shown a toast, so true
        // means stop here.
        if (checkInput(phoneStr, passStr)) {
            return
        }

        nextStepWithOutAuthCode(phoneStr, passStr)
    }

    /**
     * Checks run in order and stop at the first failure. For example, phone "abc" fails
     * isMobileNumber and shows the wrong-number toast without checking the password. The method
     * returns false only when every check passes.
     */
    private fun checkInput(phoneStr: String, passStr: String): Boolean {
        if (TextUtils.isEmpty(phoneStr)) {
            ToastUtil.showToast(mContext, getString(R.string.tip_phone_number_empty))
            return true
        }
        if (!StringUtils.isMobileNumber(phoneStr)) {
            ToastUtil.showToast(mContext, getString(R.string.tip_phone_number_wrong))
            return true
        }
        if (TextUtils.isEmpty(passStr)) {
            ToastUtil.showToast(mContext, getString(R.string.tip_password_empty))
            return true
        }
        if (passStr.length < 6) {
            ToastUtil.showToast(mContext, getString(R.string.tip_password_too_short))
            return true
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result code, including a cancelled picker, leaves the prefix unchanged. With
        // 110, data is expected to be present.
        if (resultCode != 110) {
            return
        }
        // If the picker sends no prefix extra, the value falls back to 86.
        mobilePrefix = data!!.getIntExtra("MOBILE_PREFIX", 86)
        tv_prefix!!.text = "+$mobilePrefix"
    }

    /**
     * 开启定时器,进行倒计时
     */
    private val mReckonHandler: Handler = object : Handler() {
        // Message 1 is a countdown tick and message 2 resets the button. Both run on the thread
        // the Handler was created on, which lets them update views.
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                mSendAgainBtn!!.text = reckonTime.toString() + " S"
                // When 30 seconds remain, the entry without a code is shown, but only if
                // AppConfig.isNewView is true.
                if (reckonTime == 30 && AppConfig.isNewView()) {
                    mNoAuthCodeBtn!!.visibility = View.VISIBLE
                }
                // Tracing from 60: the button shows "60 S" and the value drops to 59, with the
                // next tick in one second. After "0 S" it drops to -1, and message 2 is sent with
                // no delay.
                reckonTime--
                if (reckonTime < 0) {
                    this.sendEmptyMessage(2)
                } else {
                    this.sendEmptyMessageDelayed(1, 1000)
                }
            } else if (msg.what == 2) {
                // The reset restores the send label, enables the button and sets the counter back
                // to 60 for the next send.
                mSendAgainBtn!!.text = InternationalizationHelper.getString("JX_Send")
                mSendAgainBtn!!.isEnabled = true
                reckonTime = 60
            }
        }
    }

    override fun onDestroy() {
        // Pending ticks are removed so that the handler does not touch this activity's views after
        // it is destroyed.
        mReckonHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun nextStep() {
        val phoneStr = mPhoneNumEdit!!.text.toString().trim { it <= ' ' }
        val passStr = mPassEdit!!.text.toString().trim { it <= ' ' }
        if (checkInput(phoneStr, passStr)) {
            return
        }
        val authCodeStr = mAuthCodeEdit!!.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(authCodeStr)) {
            ToastUtil.showToast(mContext, getString(R.string.please_input_auth_code))
            return
        }
        // mAuthCodePhone is non-null only after a successful send with no later phone edit; the
        // typed SMS code itself is not compared here.
        if (mAuthCodePhone != null) {
            // This static flag stays at 1 after the activity is gone; setting it marks the SMS
            // registration path.
            isSmsRegister = 1
            val intent = Intent(this, JMRegisterUserBasicInfoActivityBase::class.java)
            intent.putExtra(EXTRA_SMS_CODE, authCodeStr)
            intent.putExtra(EXTRA_AUTH_CODE, "" + mobilePrefix)
            intent.putExtra(EXTRA_PHONE_NUMBER, phoneStr)
            intent.putExtra(EXTRA_PASSWORD, Md5Util.toMD5(passStr))
            startActivity(intent)
            finish()
        } else {
            Toast.makeText(this, R.string.auth_code_error, Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        /**
         * Extra keys read by the basic-info activity; EXTRA_AUTH_CODE holds the area code and
         * EXTRA_SMS_CODE holds the typed SMS code.
         */
        const val EXTRA_AUTH_CODE = "auth_code"
        const val EXTRA_PHONE_NUMBER = "phone_number"
        const val EXTRA_PASSWORD = "password"
        const val EXTRA_SMS_CODE = "sms_code"

        /**
         * 1 新的注册，发验证码
         */
        @JvmField
        var isSmsRegister = 0
    }
}
