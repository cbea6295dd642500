/*
 * Lists nearby users from one GET request, replacing the list on success and toasting otherwise.
 * Its static nearParams builds the location and paging parameters that the nearby groups screen
 * also uses.
 */
package com.lorlatia.waguchat.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import cloud.wagukeji.im.waguchat.App;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.HttpUtils;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.callback.ListCallback;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.result.ArrayResult;

import com.lorlatia.waguchat.adapter.JMNearPreAdapter;
import com.lorlatia.waguchat.bean.NearUser;
import com.lorlatia.waguchat.ui.base.ActivityBase;
import com.lorlatia.waguchat.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import zhishang.com.juyou.R;

/**
 * Nearby people, loaded with NEARBY_USER around the last location fix.
 */
public class NearPeopleActivityBase extends ActivityBase {
    /**
     * Handed to the adapter by reference, so filling it and calling notifyDataSetChanged refreshes
     * the list.
     */
    private final List<NearUser> mUsers = new ArrayList<>();

    /**
     * Params of NEARBY_USER and NEARBY_ROOM: the first page around the last location fix.
     */
    static Map<String, String> nearParams(String accessToken) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        // Coordinates are read from the app-wide location helper each time this is called, so
        // every request uses whatever fix the helper holds at that moment.
        params.put("latitude", String.valueOf(App.getInstance().getBdLocationHelper().getLatitude()));
        params.put("longitude", String.valueOf(App.getInstance().getBdLocationHelper().getLongitude()));
        // Page 0 with size 50: only the first 50 results are requested, and no later pages are
        // loaded.
        params.put("pageIndex", "0");
        params.put("pageSize", "50");
        return params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_list);
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.screen_near_people);
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        JMNearPreAdapter adapter = new JMNearPreAdapter(mUsers, this);
        ((ListView) findViewById(R.id.screen_list)).setAdapter(adapter);
        HttpUtils.get().url(coreManager.getConfig().NEARBY_USER)
                .params(nearParams(coreManager.getSelfStatus().accessToken))
                .build()
                .execute(new ListCallback<NearUser>(NearUser.class) {
                    @Override
                    public void onResponse(ArrayResult<NearUser> result) {
                        // Result code 1 with non-null data replaces the whole list; any other
                        // reply keeps the previous rows and shows a data-error toast.
                        if (result.getResultCode() == 1 && result.getData() != null) {
                            mUsers.clear();
                            mUsers.addAll(result.getData());
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showErrorData(mContext);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A network failure leaves the list as it is.
                        ToastUtil.showErrorNet(mContext);
                    }
                });
    }
}
