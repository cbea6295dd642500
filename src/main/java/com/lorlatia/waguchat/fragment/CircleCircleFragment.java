/*
 * Builds a tab screen of entry rows, each of which opens another screen: a feature screen, a QR
 * scan, or a web view loaded with a fixed mobile site address. The host base class inflates the
 * layout from inflateLayoutId and then calls onActivityCreated, which wires the title bar, then
 * the rows, then data loading, all through findViewById on that layout. Two network loads use the
 * signed-in user's access token from coreManager. One fills a list of server-defined links shown
 * in a RecyclerView through the inner adapter, and the other caches the gift catalogue into
 * preferences.
 */
package com.lorlatia.waguchat.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cloud.wagukeji.im.waguchat.App;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.HttpUtils;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.callback.ListCallback;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.result.ArrayResult;

import com.bumptech.glide.Glide;
import com.lorlatia.util.ActResultRequest;
import com.lorlatia.waguchat.activity.NearDynamicBaseActivityBase;
import com.lorlatia.waguchat.activity.NearGroupActivityBase;
import com.lorlatia.waguchat.activity.NearPeopleActivityBase;
import com.lorlatia.waguchat.activity.SHQActivityBase;
import com.lorlatia.waguchat.ui.MainActivityBase;
import com.lorlatia.waguchat.ui.base.EasyFragment;
import com.lorlatia.waguchat.ui.circle.JMSelectPicPopupWindow;
import com.lorlatia.waguchat.ui.live.LiveActivityBase;
import com.lorlatia.waguchat.ui.live.bean.Gift;
import com.lorlatia.waguchat.ui.me.NearPublicUserActivityBase;
import com.lorlatia.waguchat.ui.message.MainSearchActivityBase;
import com.lorlatia.waguchat.ui.nearby.NearPublicDynamicActivityBase;
import com.lorlatia.waguchat.ui.tool.WebViewActivityBase;
import com.lorlatia.waguchat.ui.trill.TrillActivityBase;
import com.lorlatia.waguchat.util.LogUtils;
import com.lorlatia.waguchat.util.PreferenceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import zhishang.com.juyou.R;

public class CircleCircleFragment extends EasyFragment {
    private static final String TAG = "SHQ Fragment";
    private static final int REQUEST_CODE_SEND_MSG = 1;

    private String mUserId;
    private String mUserName;
    private ImageView mIvTitleLeft;
    private ImageView mIvTitleRightRight;
    private ImageView mIvTitleRight;
    private TextView mTvTitle;
    /**
     * Rebuilt on every tap of the add button, so it only holds the most recently shown popup.
     */
    private JMSelectPicPopupWindow menuWindow;
    /**
     * The adapter reads the same list instance as userLinksList, so that list must be changed in
     * place rather than reassigned, or the adapter keeps showing the old rows.
     */
    UserLinksAdapter userLinksAdapter;
    private RecyclerView userLinksView;


    @Override
    protected int inflateLayoutId() {
        return R.layout.fragment_circle_circle;
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean firstCreate) {
        // All three steps look up views in the layout from inflateLayoutId, so they run here,
        // after the view exists.
        initActionBar();
        initViews();
        initData();
    }

    /**
     * Replaced wholesale by GetGiftS with the server's list on success.
     */
    List<Gift> gifts = new ArrayList<>();
    List<UserLinks> userLinksList = new ArrayList<>();

    public void initData() {
    }

    /**
     * Binds the RecyclerView to an adapter over userLinksList first, so it shows no rows until the
     * asynchronous request completes and fills that list.
     */
    private void initUserLinks() {
        userLinksView = (RecyclerView) findViewById(R.id.userLinks);
        userLinksView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        userLinksAdapter = new UserLinksAdapter(userLinksList,getActivity());
        userLinksView.setAdapter(userLinksAdapter);

        String access_token = coreManager.getSelfStatus().accessToken;
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        // The request runs asynchronously, and the callback later touches only the shared list and
        // the adapter.
        HttpUtils.get().url(coreManager.getConfig().USER_LINKS)
                .params(params)
                .build()
                .execute(new ListCallback<UserLinks>(UserLinks.class) {
                    @Override
                    public void onResponse(ArrayResult<UserLinks> result) {
                        // A result code of 1 is treated as success; any other code, and any
                        // network error, leaves the current rows as they were.
                        if (result.getResultCode() == 1) {
                            List<UserLinks> list = result.getData();
                            // Clearing before adding makes a repeated load replace rather than
                            // append, e.g. 3 old rows plus 5 returned gives 5 rows, not 8.
                            userLinksList.clear();
                            userLinksList.addAll(list);
                            userLinksAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Sets up the shared title bar: the left icon is hidden, the right icon opens search and the
     * outer-right icon opens a drop-down menu.
     */
    private void initActionBar() {
        mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleRightRight = (ImageView) findViewById(R.id.iv_title_right_right);
        mIvTitleRight = (ImageView) findViewById(R.id.iv_title_right);
        mTvTitle = (TextView) findViewById(R.id.tv_title_center);


        mTvTitle.setText(R.string.life);
        mIvTitleLeft.setVisibility(View.GONE);
        mIvTitleRight.setVisibility(View.VISIBLE);
        mIvTitleRightRight.setVisibility(View.VISIBLE);

        mIvTitleRightRight.setImageResource(R.drawable.ic_app_add_black);
        mIvTitleRight.setImageResource(R.drawable.smssdk_search);

        mIvTitleRightRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //实例化SelectPicPopupWindow
                menuWindow = new JMSelectPicPopupWindow(getActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                // The content view must be measured before showing, or getMeasuredWidth returns 0.
                // The x offset is -(menu width - half the button width - 40): with a 300 px menu
                // and a 100 px button it is -(300-50-40) = -210, so the menu's right edge lands 40
                // px right of the button's centre.
                menuWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                //显示窗口
                menuWindow.showAsDropDown(v, -(menuWindow.getContentView().getMeasuredWidth() - v.getWidth() / 2-40), 0);
            }
        });

        mIvTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the host activity, so any result goes there rather than to this
                // fragment.
                getActivity().startActivity(new Intent(getActivity(), MainSearchActivityBase.class));

            }
        });
    }

    /**
     * Caches the signed-in user's id and nickname, then attaches a click listener to each entry
     * row and sets which rows show. A row's final visibility is whatever its last setVisibility
     * call in this method says, or the layout's default if it has none.
     */
    public void initViews() {
        mUserId = coreManager.getSelf().getUserId();
        mUserName = coreManager.getSelf().getNickName();

        // Hidden at once, though their listeners are still attached below and would respond if the
        // rows were shown.
        findViewById(R.id.live_rl).setVisibility(View.GONE);
        findViewById(R.id.douyin_rl).setVisibility(View.GONE);
        findViewById(R.id.live_rl).setOnClickListener(view -> {
                    startActivity(new Intent(getActivity(), LiveActivityBase.class));
                }
        );
        findViewById(R.id.douyin_rl).setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), TrillActivityBase.class));
        });


        findViewById(R.id.lifeLine).setOnClickListener(new View.OnClickListener() {// 生活圈入口
            @Override
            public void onClick(View view) {

                startActivity(new Intent(getActivity(), SHQActivityBase.class));

            }
        });

        findViewById(R.id.scanLine).setOnClickListener(view -> {
            MainActivityBase.requestQrCodeScan(getActivity());//调用二维码扫描的方法
        });

        // Each web row starts WebViewActivityBase with a fixed address in the "url" extra; only
        // that extra's value differs between these rows.
        findViewById(R.id.baiduLine).setVisibility(View.VISIBLE);
        findViewById(R.id.baiduLine).setOnClickListener(view -> {
             Intent intent = new Intent(getActivity(), WebViewActivityBase.class);
             intent.putExtra("url", "http://m.baidu.com");
             startActivity(intent);
        });
        findViewById(R.id.toutiaoLine).setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), WebViewActivityBase.class);
            intent.putExtra("url", "https://m.toutiao.com/");
            startActivity(intent);
        });
        findViewById(R.id.tabbaoLine).setVisibility(View.VISIBLE);
        findViewById(R.id.tabbaoLine).setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), WebViewActivityBase.class);
            intent.putExtra("url", "https://m.taobao.com/");
            startActivity(intent);
        });
        findViewById(R.id.jdLine).setVisibility(View.VISIBLE);
        findViewById(R.id.jdLine).setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), WebViewActivityBase.class);
            intent.putExtra("url", "https://m.jd.com/");
            startActivity(intent);
        });
        findViewById(R.id.meituanLine).setVisibility(View.VISIBLE);
        findViewById(R.id.meituanLine).setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), WebViewActivityBase.class);
            intent.putExtra("url", "http://i.meituan.com/guide?ndr&backurl=https%3A%2F%2Fi.meituan.com%2F");
            startActivity(intent);
        });
        findViewById(R.id.tonchengLine).setVisibility(View.VISIBLE);
        findViewById(R.id.tonchengLine).setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), WebViewActivityBase.class);
            intent.putExtra("url", "https://m.58.com/");
            startActivity(intent);
        });
        // Rows with no setVisibility call here keep the visibility the layout gives them.
        findViewById(R.id.iqiyiLine).setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), WebViewActivityBase.class);
            intent.putExtra("url", "https://m.iqiyi.com/");
            startActivity(intent);
        });
        findViewById(R.id.netMusicLine).setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), WebViewActivityBase.class);
            intent.putExtra("url", "https://music.163.com/m/download?type=sem&market=baidusem2019163&renqun_youhua=749371&bd_vid=9202960759766846264");
            startActivity(intent);
        });
        findViewById(R.id.jmSoftLine).setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), WebViewActivityBase.class);
            intent.putExtra("url", "http://www.appvendor.example/");
            startActivity(intent);
        });
        // The feature rows from here down are all set to GONE near the end of this method, except
        // nearGroupLine, which is made visible again last.
        findViewById(R.id.hotLine).setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), NearDynamicBaseActivityBase.class));
        });
        findViewById(R.id.nearPersonLine).setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), NearPeopleActivityBase.class));
        });
        findViewById(R.id.nearGroupLine).setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), NearGroupActivityBase.class));
        });
        // Rows that open NearPublicUserActivityBase differ only in the ActionFromType value (Gz,
        // Fs or Kw). They start through ActResultRequest, so any result arrives in the callback
        // passed with the intent.
        findViewById(R.id.myAttentionLine).setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), NearPublicUserActivityBase.class);
            intent.putExtra("ActionFromType", "ActionFromTypeGz");
            new ActResultRequest(getActivity()).startForResult(intent, new ActResultRequest.Callback() {
                @Override
                public void onActivityResult(int requestCode, Intent data) {

                }
            });
        });
        findViewById(R.id.myFansLine).setOnClickListener(view -> {

            Intent intent = new Intent(getActivity(), NearPublicUserActivityBase.class);
            intent.putExtra("ActionFromType", "ActionFromTypeFs");
            new ActResultRequest(getActivity()).startForResult(intent, new ActResultRequest.Callback() {
                @Override
                public void onActivityResult(int requestCode, Intent data) {

                }
            });
        });
        findViewById(R.id.attenetionDynamicLine).setOnClickListener(view -> {
            // Both dynamic rows open the same screen and differ in the "type" extra: "more" here,
            // "one" for the user's own row.
            Intent intent = new Intent(getActivity(), NearPublicDynamicActivityBase.class);
            intent.putExtra("type", "more");
            new ActResultRequest(getActivity()).startForResult(intent, new ActResultRequest.Callback() {
                @Override
                public void onActivityResult(int requestCode, Intent data) {

                }
            });
        });
        findViewById(R.id.myDynamicLine).setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), NearPublicDynamicActivityBase.class);
            intent.putExtra("type", "one");
            // Only the "one" mode also carries a user id, read from coreManager at click time.
            intent.putExtra("userId", coreManager.getSelf().getUserId());
            new ActResultRequest(getActivity()).startForResult(intent, new ActResultRequest.Callback() {
                @Override
                public void onActivityResult(int requestCode, Intent data) {

                }
            });
        });
        findViewById(R.id.whoSeeMeLine).setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), NearPublicUserActivityBase.class);
            intent.putExtra("ActionFromType", "ActionFromTypeKw");
            new ActResultRequest(getActivity()).startForResult(intent, new ActResultRequest.Callback() {
                @Override
                public void onActivityResult(int requestCode, Intent data) {

                }
            });
        });
        findViewById(R.id.whoSeeMeLine).setVisibility(View.GONE);


        findViewById(R.id.myDynamicLine).setVisibility(View.GONE);
        findViewById(R.id.attenetionDynamicLine).setVisibility(View.GONE);
        findViewById(R.id.myFansLine).setVisibility(View.GONE);
        findViewById(R.id.myAttentionLine).setVisibility(View.GONE);
        findViewById(R.id.nearGroupLine).setVisibility(View.GONE);
        findViewById(R.id.nearPersonLine).setVisibility(View.GONE);
        findViewById(R.id.hotLine).setVisibility(View.GONE);

        // Overrides the GONE set just above, so this ends up the only visible row of this group.
        findViewById(R.id.nearGroupLine).setVisibility(View.VISIBLE);




    }


    /**
     * Fetches the first page (pageIndex 0) of at most 50 gifts and caches it in preferences; gifts
     * past the 50th are not requested.
     */
    public void GetGiftS() {
        String access_token = coreManager.getSelfStatus().accessToken;
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("pageIndex", String.valueOf(0));
        params.put("pageSize", String.valueOf(50));
        HttpUtils.get().url(coreManager.getConfig().GET_LIVE_GIFT_LIST)
                .params(params)
                .build()
                .execute(new ListCallback<Gift>(Gift.class) {
                    @Override
                    public void onResponse(ArrayResult<Gift> result) {
                        if (result.getResultCode() == 1) {
                            // Replaces the field's list reference rather than copying into the
                            // existing list.
                            gifts = result.getData();
                            // cache gift id -> name, then name -> photo
                            for (int i = 0; i < gifts.size(); i++) {
                                // Keys and values share one preference store, so getting a gift's
                                // photo from its id takes two reads, e.g. id "7" gives name
                                // "Rose", then "Rose" gives its photo address.
                                PreferenceUtils.putString(App.getContext(), gifts.get(i).getGiftId(), gifts.get(i).getName());
                            }
                            // Runs after the id loop, so if a gift name equals some gift id, the
                            // photo written here overwrites the name stored under that key.
                            for (int i = 0; i < gifts.size(); i++) {
                                PreferenceUtils.putString(App.getContext(), gifts.get(i).getName(), gifts.get(i).getPhoto());
                            }

                        } else {
                            // The toast says fetching the gift list failed. It is shown only for a
                            // result code other than 1, while transport errors go to onError and
                            // show nothing.
                            Toast.makeText(App.getContext(), "获取礼物列表失败", Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results routed to this fragment are only logged.
        LogUtils.log("onActivityResult");
    }


    /**
     * Returns true exactly when the package manager finds an installed package by this name.
     * NameNotFoundException is caught and logged and leaves packageInfo null, which gives false.
     * Flag 0 asks for no extra package details.
     */
    private boolean checkPackInfo(String packName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getActivity().getPackageManager().getPackageInfo(packName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * Link row from the USER_LINKS response, with display name, target address, icon address and a
     * comment; ListCallback is given this class to build the rows.
     */
    public static class UserLinks implements Serializable {
        public String id;
        public String name;
        public String link;
        public String pictureLink;
        public String comment;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getPictureLink() {
            return pictureLink;
        }

        public void setPictureLink(String pictureLink) {
            this.pictureLink = pictureLink;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }
    }
    /**
     * Non-static so its click handlers can call the fragment's getActivity and startActivity. It
     * keeps the list it is given, not a copy, so the fragment's in-place updates show after
     * notifyDataSetChanged.
     */
    public class UserLinksAdapter extends RecyclerView.Adapter<UserLinksViewHolder> {
        List<UserLinks> list = new ArrayList<>();
        Context context;

        public UserLinksAdapter(List<UserLinks> linklist, Context context) {
            this.list = linklist;
            this.context = context;
        }

        @Override
        public UserLinksViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // attachToRoot is false because RecyclerView adds the item view itself.
            return new UserLinksViewHolder(LayoutInflater.from(context).inflate(R.layout.child_user_links_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(UserLinksViewHolder viewHolder, int position) {
            UserLinks link = list.get(position);
            viewHolder.name.setText(link.getName());
            // Glide loads the icon asynchronously; rebinding a recycled holder starts a new load
            // into the same ImageView.
            Glide.with(context).load(link.getPictureLink()).into(viewHolder.icon);
            // A new listener is set on every bind, so a recycled holder opens the link at its
            // current position, not the one it showed before.
            viewHolder.live_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(getActivity(), WebViewActivityBase.class);
                    // String concatenation turns a null link into the text "null" instead of
                    // passing null.
                    intent.putExtra("url", "" + link.getLink());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /**
     * Looks each child view up once per holder, so binds don't repeat findViewById.
     */
    public class UserLinksViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;

        private RelativeLayout live_rl;

        public UserLinksViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.liveIcon);
            name = itemView.findViewById(R.id.name);
            live_rl = itemView.findViewById(R.id.live_rl);
        }
    }
}
