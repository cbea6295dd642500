/*
 * Hosts the nearby section. It builds a tab bar above a container holding two child fragments (a
 * hot list and a nearby dynamic feed) and switches between them as tabs are chosen, changing the
 * title bar's right icon per tab. The right icon opens a publish menu whose items launch composer
 * activities through ActResultRequest. On a successful result the dynamic feed reloads, and if the
 * composer marked the post, addToPromote asks for a pay password and posts a signed promote
 * request. The red-packet item starts reverse geocoding into the shared location field, and
 * sendRed then sends the packet with coordinates and that address.
 */
package com.lorlatia.waguchat.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cloud.wagukeji.im.waguchat.App;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.HttpUtils;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.callback.BaseCallback;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.callback.JsonCallback;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.result.ObjectResult;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.lorlatia.util.ActResultRequest;
import com.lorlatia.waguchat.activity.NearDynamicBaseActivityBase;
import com.lorlatia.waguchat.activity.NearGroupActivityBase;
import com.lorlatia.waguchat.activity.NearMeActivityBase;
import com.lorlatia.waguchat.activity.NearPeopleActivityBase;
import com.lorlatia.waguchat.adapter.JMMessageEventHongdian;
import com.lorlatia.waguchat.bean.redpacket.RedPacket;
import com.lorlatia.waguchat.ui.MainActivityBase;
import com.lorlatia.waguchat.ui.base.EasyFragment;
import com.lorlatia.waguchat.ui.circle.JMSelectPicPopupWindow;
import com.lorlatia.waguchat.ui.circle.range.NewZanActivityBase;
import com.lorlatia.waguchat.ui.circle.range.SendAudioActivityBase;
import com.lorlatia.waguchat.ui.circle.range.SendFileActivityBase;
import com.lorlatia.waguchat.ui.circle.range.SendShuoshuoActivityBase;
import com.lorlatia.waguchat.ui.circle.range.SendVideoActivityBase;
import com.lorlatia.waguchat.ui.groupchat.SelectContactsActivityBase;
import com.lorlatia.waguchat.ui.me.redpacket.PayPasswordVerifyDialog;
import com.lorlatia.waguchat.ui.nearby.NearHotFragment;
import com.lorlatia.waguchat.ui.nearby.NearRedPacketActivityBase;
import com.lorlatia.waguchat.ui.nearby.NearbyDynamicFragment;
import com.lorlatia.waguchat.ui.nearby.NearbyMeFragment;
import com.lorlatia.waguchat.ui.nearby.NearbyPreFragment;
import com.lorlatia.waguchat.ui.nearby.NearbyQunFragment;
import com.lorlatia.waguchat.util.Md5Util;
import com.lorlatia.waguchat.util.MyFragmentManager;
import com.lorlatia.waguchat.util.TimeUtils;
import com.lorlatia.waguchat.util.ToastUtil;
import com.lorlatia.waguchat.video.VideoRecorderActivityBase;
import com.lorlatia.waguchat.view.MessagePopupNewWindow;
import com.lorlatia.waguchat.view.NearPopupWindow;
import com.lorlatia.waguchat.view.TabViewNear;
import com.garterio.permission.FloatWindowManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import zhishang.com.juyou.R;

/**
 * Relies on onActivityCreated having run before any menu, tab or result callback, because those
 * callbacks use the views and child fragments it creates.
 */
public class NearFragment extends EasyFragment {

    /**
     * Created in onActivityCreated and inserted at index 0 of ll_content, so the tab bar sits
     * above the fragment container.
     */
    private TabViewNear tabView;
    /**
     * Holds the child fragments in the order they were added: index 0 is mNearDynamicComment and
     * index 1 is mNearDynamic. Every show(i) call depends on that order.
     */
    private MyFragmentManager mMyFragmentManager;

    private TextView mTvTitle;
    private TextView tv_title_left;

    private ImageView mIvTitleRight;
    private EditText ed_title_center;

    /**
     * The feed that every successful publish or red-packet send refreshes through initData. It is
     * assigned only in onActivityCreated.
     */
    private NearbyDynamicFragment mNearDynamic;
    private NearHotFragment mNearDynamicComment;
    private NearbyMeFragment mNearMe;
    private NearbyPreFragment mNearPerson;
    private NearbyQunFragment mNearQun;
    private MessagePopupNewWindow mMessagePopupWindow;

    private final static int REQUEST_CODE_SEND_MSG = 1;

    // Signing key for the promote request
    private static final String APP_SECRET = "APP_SECRET_PLACEHOLDER";

    /**
     * Rebuilt each time tab 5 is selected. Its item handler dismisses whichever instance this
     * field holds at click time.
     */
    NearPopupWindow mNearPopupWindow;
    /**
     * Last tab position from onSelected, starting at 0. The publish menu reads it: only 0 makes
     * the composer intents carry ARG_IS_COMMENT true.
     */
    int type = 0;
    boolean issousuo = false;

    /**
     * Returns true when coreManager reports no login, and in that case also calls askReconnect, so
     * callers such as sendRed can simply return.
     */
    public boolean isLoggedOut() {
        boolean login = coreManager.isLogin();
        if (!login) {
            coreManager.askReconnect();
        }
        return !login;
    }

    /**
     * Rebuilt on every tap of the right title icon. itemsOnClick dismisses it before handling the
     * chosen item.
     */
    private JMSelectPicPopupWindow menuWindow;
    /**
     * Builds one Intent before the switch, so the ARG_IS_COMMENT flag set for tab 0 reaches the
     * picture, voice, video, file and red-packet branches. The new_comment branch builds its own
     * intent and never carries that flag.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            menuWindow.dismiss();
            Intent intent = new Intent();
                // When tab 0 is active, composers receive ARG_IS_COMMENT true. Each result
                // callback below promotes the post only if the composer returns that flag as true.
                if (type==0){
                intent.putExtra(NearbyDynamicFragment.ARG_IS_COMMENT, true);
                }
            switch (v.getId()) {
                // Opens the like and comment list in nearby mode with OpenALL set, then posts
                // JMMessageEventHongdian(0) on EventBus without waiting for any result.
                case R.id.new_comment:
                    Intent newZanIntent = new Intent(getActivity(), NewZanActivityBase.class);
                    newZanIntent.putExtra("type", "ISNEAR");
                    newZanIntent.putExtra("OpenALL",true);
                    startActivity(newZanIntent);
                    EventBus.getDefault().post(new JMMessageEventHongdian(0));
                    break;
                case R.id.btn_send_picture:
                    intent.setClass(getActivity(), SendShuoshuoActivityBase.class);
                    intent.putExtra("type", "ISNEAR");
                    // ActResultRequest delivers the result to this callback rather than to the
                    // fragment's onActivityResult, so each menu branch owns its own follow-up.
                    new ActResultRequest(getActivity())
                            .startForResult(intent, new ActResultRequest.Callback() {
                                @Override
                                public void onActivityResult(int resultCode, Intent data) {
                                    // Any result other than RESULT_OK, including cancellation,
                                    // does nothing. The returned data is read only on the OK path.
                                    if (resultCode == Activity.RESULT_OK) {
                                        mNearDynamic.initData();
                                        // Promotion needs the returned message id and a money
                                        // extra. addToPromote parses money as an Integer before
                                        // showing its dialog.
                                        if (data.getBooleanExtra(NearbyDynamicFragment.ARG_IS_COMMENT, false)) {
                                            String messageId = data.getStringExtra(NearbyDynamicFragment.ARG_MESSAGE_ID);
                                            String money = data.getStringExtra("money");
                                            addToPromote(messageId, money);
                                        }
                                    }
                                }
                            });
                    break;
                case R.id.btn_send_voice:
                    intent.setClass(getActivity(), SendAudioActivityBase.class);
                    intent.putExtra("type", "ISNEAR");
                    new ActResultRequest(getActivity())
                            .startForResult(intent, new ActResultRequest.Callback() {
                                @Override
                                public void onActivityResult(int resultCode, Intent data) {
                                    if (resultCode == Activity.RESULT_OK) {
                                        // Same handling as the picture branch: reload the feed,
                                        // then promote only when the returned ARG_IS_COMMENT is
                                        // true.
                                        mNearDynamic.initData();
                                        if (data.getBooleanExtra(NearbyDynamicFragment.ARG_IS_COMMENT, false)) {
                                            String messageId = data.getStringExtra(NearbyDynamicFragment.ARG_MESSAGE_ID);
                                            String money = data.getStringExtra("money");
                                            addToPromote(messageId, money);
                                        }
                                    }
                                }
                            });
                    break;
                case R.id.btn_send_video:
                    intent.setClass(getActivity(), VideoRecorderActivityBase.class);
                    // Asks the recorder for a path result. Its returned Intent is then forwarded
                    // to a composer instead of being consumed here.
                    intent.putExtra("requirePath", true);
                    new ActResultRequest(getActivity())
                            .startForResult(intent, new ActResultRequest.Callback() {
                                @Override
                                public void onActivityResult(int resultCode, Intent data) {
                                    if (resultCode == Activity.RESULT_OK) {
                                        // The recorder's result Intent is reused as the composer
                                        // Intent, so all its extras pass through. Mode 0, or no
                                        // mode extra at all, goes to the picture and text
                                        // composer; any other mode goes to the video composer.
                                        // Both get type ISNEAR.
                                        if (data.getIntExtra("mode", 0)==0){
                                            data.setClass(getActivity(), SendShuoshuoActivityBase.class);
                                            data.putExtra("type", "ISNEAR");
                                            // A second, nested request. Its result is handled like
                                            // the other branches, so the feed reloads and
                                            // promotion follows the composer's own returned flag.
                                            new ActResultRequest(getActivity())
                                                    .startForResult(data, new ActResultRequest.Callback() {
                                                        @Override
                                                        public void onActivityResult(int resultCode, Intent data) {
                                                            if (resultCode == Activity.RESULT_OK) {
                                                                mNearDynamic.initData();
                                                                if (data.getBooleanExtra(NearbyDynamicFragment.ARG_IS_COMMENT, false)) {
                                                                    String messageId = data.getStringExtra(NearbyDynamicFragment.ARG_MESSAGE_ID);
                                                                    String money = data.getStringExtra("money");
                                                                    addToPromote(messageId, money);
                                                                }
                                                            }
                                                        }
                                                    });
                                        }else {
                                            // Non-zero mode: the recorded media goes to the video
                                            // composer with the same reload and promote handling.
                                            data.setClass(getActivity(), SendVideoActivityBase.class);
                                            data.putExtra("type", "ISNEAR");
                                            new ActResultRequest(getActivity())
                                                    .startForResult(data, new ActResultRequest.Callback() {
                                                        @Override
                                                        public void onActivityResult(int resultCode, Intent data) {
                                                            if (resultCode == Activity.RESULT_OK) {
                                                                mNearDynamic.initData();
                                                                if (data.getBooleanExtra(NearbyDynamicFragment.ARG_IS_COMMENT, false)) {
                                                                    String messageId = data.getStringExtra(NearbyDynamicFragment.ARG_MESSAGE_ID);
                                                                    String money = data.getStringExtra("money");
                                                                    addToPromote(messageId, money);
                                                                }
                                                            }
                                                        }
                                                    });
                                        }
                                    }
                                }
                            });
                    break;
                case R.id.btn_send_file:
                    // 更多 文件
                    intent.setClass(getActivity(), SendFileActivityBase.class);
                    intent.putExtra("type", "ISNEAR");
                    new ActResultRequest(getActivity())
                            .startForResult(intent, new ActResultRequest.Callback() {
                                @Override
                                public void onActivityResult(int resultCode, Intent data) {
                                    if (resultCode == Activity.RESULT_OK) {
                                        // The file composer follows the same OK, reload, then
                                        // optional promote sequence.
                                        mNearDynamic.initData();
                                        if (data.getBooleanExtra(NearbyDynamicFragment.ARG_IS_COMMENT, false)) {
                                            String messageId = data.getStringExtra(NearbyDynamicFragment.ARG_MESSAGE_ID);
                                            String money = data.getStringExtra("money");
                                            addToPromote(messageId, money);
                                        }
                                    }
                                }
                            });
                    break;
                case R.id.btn_send_redpakeage:
                    // 点击发红包
                    getLocation();
                    intent.setClass(getActivity(), NearRedPacketActivityBase.class);
                    intent.putExtra("isnear",true);
                    new ActResultRequest(getActivity())
                            .startForResult(intent, new ActResultRequest.Callback() {
                                @Override
                                public void onActivityResult(int resultCode, Intent data) {
                                    // Codes 10 and 11 carry red-packet details. RESULT_OK passes
                                    // the outer test but sends nothing. Code 10 reads greetings as
                                    // the content and 11 reads password. Either value is then sent
                                    // as redPacket.greetings.
                                    if (resultCode == Activity.RESULT_OK || resultCode == 10 || resultCode == 11) {
                                        if (resultCode == 10 || resultCode == 11) {
                                            Bundle mBundle = data.getExtras();
                                            // This local type shadows the fragment's tab field and
                                            // holds the packet type chosen in the red-packet
                                            // screen.
                                            String type = mBundle.getString("type");
                                            String money = mBundle.getString("money");
                                            String size = mBundle.getString("count");
                                            String content;
                                            if (resultCode == 10) {
                                                content = mBundle.getString("greetings");
                                            } else {
                                                content = mBundle.getString("password");
                                            }
                                            String payPassword = mBundle.getString("payPassword");
                                            // The payPassword from the bundle is handed to
                                            // sendRed, which attaches it through addSecret rather
                                            // than as a plain parameter.
                                            sendRed(type, money, size, content, payPassword, mBundle.getBoolean(NearbyDynamicFragment.ARG_IS_COMMENT));
                                        }
                                    }
                                }
                            });
                    break;
            }
        }
    };
    /**
     * Address text from the most recent successful reverse geocode. It starts empty and keeps its
     * old value when a later lookup fails.
     */
    private String location = "";
    // 定位
    public void getLocation() {
         SendShuoshuoActivityBase.latLngToAddress(new LatLng(App.getInstance().getBdLocationHelper().getLatitude(), App.getInstance().getBdLocationHelper().getLongitude()), new SendShuoshuoActivityBase.OnAddressListener() {
            @Override
            public void onError(String error) {

            }

            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onAddress(String address) {
                location = address;
            }
        });
    }

    /**
     * Sends the packet as a GET to MSG_ADD_NEAR_URL with the token, packet fields, coordinates and
     * location, and attaches payPassword via addSecret. It returns early when logged out.
     * resultCode 1 reloads the feed; any other code shows the server message; a transport error
     * shows a network toast.
     */
    public void sendRed(String type, String money, String count, String greetings, String payPassword, boolean isPay) {
        if (isLoggedOut()) {
            return;
        }
        Map<String, String> params = new HashMap();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("redPacket.money", money);
        params.put("redPacket.count", count);
        params.put("redPacket.greetings", greetings);
        params.put("redPacket.type", type);
        params.put("type", "28");
        params.put("flag", "3");
        params.put("visible",  1 + "");
        // Coordinates are read again at send time, so they can differ from those used when
        // getLocation geocoded the address.
        params.put("longitude", String.valueOf(App.getInstance().getBdLocationHelper().getLongitude()));
        params.put("latitude", String.valueOf(App.getInstance().getBdLocationHelper().getLatitude()));
        params.put("location", location);
        HttpUtils.get().url(coreManager.getConfig().MSG_ADD_NEAR_URL)
                .params(params)
                .addSecret(payPassword)
                .build()
                .execute(new BaseCallback<RedPacket>(RedPacket.class) {

                    @Override
                    public void onResponse(ObjectResult<RedPacket> result) {
                        // Only result code 1 counts as success. Every other code surfaces
                        // getResultMsg to the user.
                        if (result.getResultCode() != 1) {
                            ToastUtil.showToast(getActivity(), result.getResultMsg());
                        } else {
                            mNearDynamic.initData();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(getActivity());
                    }
                });

    }
    private int selectedSex = -1;// 保存用户所选的性别
    private long selectedActive = -1;

    /**
     * If the overlay permission is missing, requests it and returns without showing the dialog, so
     * the promotion is not retried automatically. Otherwise it shows a pay-password dialog on
     * MainActivityBase.mainActivity and, once the password is entered, posts a signed promote
     * request.
     */
    private void addToPromote(final String messageId, final String money) {
        if (!FloatWindowManager.getInstance().checkPermission(getActivity())) {
            FloatWindowManager.getInstance().checkOrApplyPermission(getActivity());
        } else {
            final PayPasswordVerifyDialog dialog = new PayPasswordVerifyDialog(MainActivityBase.mainActivity);
            dialog.setAction("竞价");
            // money must be an integer string. For example, "5" is shown as 5, while "5.0" or null
            // throws before the dialog appears.
            dialog.setMoney(String.valueOf(Integer.valueOf(money)));

            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // A vertical offset of 100. It is measured from the top edge once the gravity is set
            // to TOP after show.
            lp.y = 100;
            dialogWindow.setAttributes(lp);

            dialog.setOnInputFinishListener(new PayPasswordVerifyDialog.OnInputFinishListener() {
                @Override
                public void onInputFinish(String password) {
                    String accessToken = coreManager.getSelfStatus().accessToken;
                    String userId = coreManager.getSelf().getUserId();
                    // The timestamp is both hashed into the secret and sent as the time field, so
                    // the server can rebuild the same signature.
                    String time = String.valueOf(TimeUtils.chat_time_current_time());

                    // secret = MD5(APP_SECRET + userId + MD5(accessToken + money + time) +
                    // MD5(password)). Concatenation order and exact string forms matter: money is
                    // hashed as received, for example "5", and time is the decimal string of the
                    // timestamp.
                    final String addSecret = Md5Util.toMD5(APP_SECRET + userId
                            + Md5Util.toMD5(accessToken + money + time)
                            + Md5Util.toMD5(password));

                    // Logs only userId, money and time, none of the inputs that go into the
                    // password hash.
                    Log.d(HttpUtils.TAG, String.format(Locale.CHINA, "addSecret: userId=%s, money=%s, time=%s",
                            userId, money, time));


                    // Sends every input the signature needs except the password and the app key,
                    // which reach the server only inside secret.
                    Map<String, String> data = new HashMap<>();
                    data.put("access_token", accessToken);
                    data.put("msgId", messageId);
                    data.put("money", money);
                    data.put("userId", coreManager.getSelf().getUserId());
                    data.put("time", time);
                    data.put("secret", addSecret);

                    // 竞价
                    HttpUtils.post().url(coreManager.getConfig().MSG_NEAR_ADD_PROMOTE)
                            .params(data)
                            .build()
                            .execute(new JsonCallback() {
                                @Override
                                public void onResponse(String response) {
                                    // Defaults of -1 and an empty message mean that a body without
                                    // resultCode, or one that fails JSON parsing, is treated as a
                                    // failure and shows an empty toast.
                                    int resultCode = -1;
                                    String resultMsg = "";
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        if (jsonObject.has("resultCode")) {
                                            resultCode = jsonObject.getInt("resultCode");
                                        }
                                        if (jsonObject.has("data")) {
                                            // The failure text comes from the data field, not from
                                            // a message field.
                                            resultMsg = jsonObject.getString("data");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    if (resultCode == 1) {
                                        ToastUtil.showToast(getActivity(), "发布热门信息成功");
                                    } else {
                                        ToastUtil.showToast(getActivity(), resultMsg);
                                    }

                                    // 不论成功和失败，都要关闭窗口
                                    dialog.dismiss();
                                }

                                @Override
                                public void onError(Call call, Exception e) {
                                    // The dialog is closed on transport errors too, so it never
                                    // stays open after a request finishes.
                                    dialog.dismiss();
                                    ToastUtil.showErrorData(getActivity());
                                }
                            });
                }
            });
            dialog.show();
            // Gravity is set after show. Together with lp.y = 100 it places the dialog 100 pixels
            // below the top of the window.
            dialogWindow.setGravity(Gravity.TOP);
        }
    }

    /**
     * Builds the title bar, inserts the tab view, registers the two child fragments, installs the
     * tab listener and finally shows index 0. The child fragments must exist before the listener
     * can call show.
     */
    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean isCreate) {


            initActionBar();
            tabView = new TabViewNear(getActivity());
            ((LinearLayout) findViewById(R.id.ll_content))
                    .addView(tabView.getView(), 0);
            mNearDynamic = new NearbyDynamicFragment();
            mNearDynamicComment = NearHotFragment.newInstance();
            mMyFragmentManager = new MyFragmentManager(getActivity(),
                    R.id.fl_fragmentsNear);
            // Add order fixes the indices: the hot fragment is 0 and the dynamic feed is 1.
            mMyFragmentManager.add(mNearDynamicComment,mNearDynamic);
            tabView.setOnTabSelectedLisenter(new TabViewNear.OnTabSelectedLisenter() {

                @Override
                public void onSelected(int position, View btnView) {
                    // Tab 0 shows the hot list and tab 2 shows the feed. Other positions leave the
                    // current fragment visible but still update type and the right icon.
                    if (position == 0) {
                        mMyFragmentManager.show(0);
                    }  else if (position == 2) {
                        mMyFragmentManager.show(1);
                    }
                    type = position;
                    // Positions 0, 3 and 4 clear the right icon; 1 sets the filter icon; 5 opens
                    // the nearby popup. Position 2 leaves the icon as it was.
                    if (position == 0 ||position == 3||position == 4){
                        try {
                            mIvTitleRight.setImageBitmap(null);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else if (position==1){
                        mIvTitleRight.setImageResource(R.drawable.ic_near_saixuan);
                    }else if (position==5){

                        // Each item opens a nearby people, group or me screen and then dismisses
                        // the popup. isHideSearchFriend from config is passed to the popup.
                        mNearPopupWindow = new NearPopupWindow(getActivity(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()){
                                    case R.id.a1:
                                        startActivity(new Intent(getActivity(), NearPeopleActivityBase.class));
                                        mNearPopupWindow.dismiss();
                                        break;
                                    case R.id.a2:
                                        startActivity(new Intent(getActivity(), NearGroupActivityBase.class));
                                        mNearPopupWindow.dismiss();
                                        break;
                                    case R.id.a3:
                                        startActivity(new Intent(getActivity(), NearMeActivityBase.class));
                                        mNearPopupWindow.dismiss();
                                        break;
                                }
                            }
                        }, coreManager.getConfig().isHideSearchFriend);
                        // Measures the content view first so its width is known before the offset
                        // is computed.
                        mNearPopupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

                        // Offset -(popupWidth - buttonWidth/2 - 40). For example, with popupWidth
                        // 300 and buttonWidth 80 it is -(300 - 40 - 40) = -220, so the popup's
                        // right edge lands 40 pixels right of the button's centre.
                        mNearPopupWindow.showAsDropDown(btnView, -(mNearPopupWindow.getContentView().getMeasuredWidth() - btnView.getWidth() / 2 - 40), 0);
                    }
                }

                @Override
                public void onAdd(View view) {
                    // The tab bar's add button is routed to appendClick.
                    appendClick(view);
                }
            });
            // Shows the hot list at start, before any tab event arrives.
            mMyFragmentManager.show(0);
    }

    /**
     * Shows a back arrow only when the static
     * NearDynamicBaseActivityBase.nearDynamicBaseActivityBase is non-null; that arrow finishes the
     * host activity. The centre and left titles are hidden, and the right icon starts empty and
     * routes clicks to onClick.
     */
    private void initActionBar() {
        ed_title_center = (EditText) findViewById(R.id.edit_title_center);
        if (NearDynamicBaseActivityBase.nearDynamicBaseActivityBase != null) {
            findViewById(R.id.iv_title_left).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        } else {
            findViewById(R.id.iv_title_left).setVisibility(View.GONE);
        }
        mTvTitle = (TextView) findViewById(R.id.tv_title_center);
        mTvTitle.setTypeface(null,Typeface.BOLD);
        mTvTitle.setText("");
        mTvTitle.setVisibility(View.GONE);
        tv_title_left = (TextView) findViewById(R.id.tv_title_left);
        tv_title_left.setTypeface(null,Typeface.BOLD);
        tv_title_left.setText(getResources().getString(R.string.nearby));
        tv_title_left.setTextColor(getResources().getColor(R.color.text_color_333));
        tv_title_left.setVisibility(View.GONE);
        mIvTitleRight = (ImageView) findViewById(R.id.iv_title_right);
        mIvTitleRight.setImageBitmap(null);
        appendClick(mTvTitle);
        // The right icon uses this fragment's onClick, which dispatches on view id.
        mIvTitleRight.setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Opens the publish menu below the icon. Its items use itemsOnClick, which reads the
            // current type when a choice is made.
            case R.id.iv_title_right:
                menuWindow = new JMSelectPicPopupWindow(getActivity(), itemsOnClick);
                //显示窗口
                menuWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                // Uses the same offset formula as the nearby popup, so the menu's right edge sits
                // 40 pixels right of the icon's centre.
                menuWindow.showAsDropDown(v, -(menuWindow.getContentView().getMeasuredWidth() - v.getWidth() / 2 - 40), 0);
                break;
            case R.id.create_call_one:
                mMessagePopupWindow.dismiss();
                // Switches back to the hot list at index 0.
                mMyFragmentManager.show(0);
                break;
            case R.id.create_call_all:
                mMessagePopupWindow.dismiss();
                // The two meeting branches differ only in the boolean passed to
                // startQuicklyInitiateMeeting: false here, true in create_video_all.
                SelectContactsActivityBase.startQuicklyInitiateMeeting(getActivity(), false);
                break;
            case R.id.create_clean_all:
                mMessagePopupWindow.dismiss();
                // Posts a plain String event. Subscribers must match this exact text.
                EventBus.getDefault().post("清除记录");
                break;
            case R.id.create_video_all:
                mMessagePopupWindow.dismiss();
                SelectContactsActivityBase.startQuicklyInitiateMeeting(getActivity(), true);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Calls super first, then unregisters the host activity from EventBus.
        super.onDestroy();
        EventBus.getDefault().unregister(getActivity());
    }

    @Override
    protected int inflateLayoutId() {
        // The layout must provide ll_content, fl_fragmentsNear and the title views that
        // initActionBar looks up.
        return R.layout.fragment_near;
    }
}
