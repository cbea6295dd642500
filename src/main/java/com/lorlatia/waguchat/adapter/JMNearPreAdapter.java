/*
 * Binds a list of NearUser entries to item_near_user rows. getView fills each row with the user's
 * nickname, a shortened last-active text and a sex icon. When showDistance is set, it also fills
 * the description and the straight-line distance between the user's stored location and the device
 * position read from App's Baidu location helper. Each avatar gets a minimal Friend built from the
 * user id, and tapping it opens BasicInfoActivityBaseV2 for that user.
 */
package com.lorlatia.waguchat.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cloud.wagukeji.im.waguchat.App;

import com.baidu.mapapi.model.LatLng;
import com.lorlatia.waguchat.bean.Friend;
import com.lorlatia.waguchat.bean.NearUser;
import com.lorlatia.waguchat.ui.other.BasicInfoActivityBaseV2;
import com.lorlatia.waguchat.util.TimeUtils;
import com.lorlatia.waguchat.view.MessageAvatar;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import map.baidu.ar.utils.DistanceByMcUtils;

import zhishang.com.juyou.R;

public class JMNearPreAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so the caller's later changes show after
     * notifyDataSetChanged.
     */
    private List<NearUser> mUsers;
    private Context mContext;
    private boolean showDistance = true;

    /**
     * The two-argument form keeps the default showDistance of true.
     */
    public JMNearPreAdapter(List<NearUser> recommendFriends, Context context) {
        mUsers = recommendFriends;
        mContext = context;
    }

    public JMNearPreAdapter(List<NearUser> mUsers, Context mContext, boolean showDistance) {
        this.mUsers = mUsers;
        this.mContext = mContext;
        this.showDistance = showDistance;
    }

    @Override
    public int getCount() {
        return mUsers.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the NearUser, so callers must index their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Friend friend;
        final NearUser mUser = mUsers.get(position);
        View view;
        // Recycled rows are rebound without clearing, so any view this method does not set keeps
        // the previous row's value; with showDistance false that includes distance_tv.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_near_user, parent, false);
        } else {
            view = convertView;
        }

        MessageAvatar avatar_img = view.findViewById(R.id.avatar_img);
        TextView nick_name_tv = view.findViewById(R.id.nick_name_tv);
        TextView des_tv = view.findViewById(R.id.des_tv);
        LinearLayout lin_sex = view.findViewById(R.id.lin_sex);
        TextView prenum_tv = view.findViewById(R.id.prenum_tv);
        TextView time_tv = view.findViewById(R.id.time_tv);
        TextView distance_tv = view.findViewById(R.id.distance_tv);

        ImageView sex_img = view.findViewById(R.id.sex_img);
        nick_name_tv.setText(mUser.getNickName());
        // Only the text before the first space is kept, then a 分钟前 suffix becomes 分钟.
        String[] active = TimeUtils.getFriendlyTimeDesc(mContext, mUser.getActive()).split(" ");
        time_tv.setText(active[0].replace("分钟前", "分钟"));

        long birthday = mUser.getBirthday() * 1000L;
        String time = TimeUtils.s_long_2_str(birthday);
        Date d = new Date(System.currentTimeMillis());
        Calendar cd = Calendar.getInstance();
        cd.setTime(d);

        // 0 picks ic_new_nv; every other sex value shows ic_new_nan.
        sex_img.setImageResource(mUser.getSex() == 0 ? R.drawable.ic_new_nv : R.drawable.ic_new_nan);

        if (showDistance) {
            double lat = mUser.getLoc().lat;
            double lng = mUser.getLoc().lng;
            final LatLng latLng = new LatLng(lat, lng);

            LatLng myLatLng = new LatLng(App.getInstance().getBdLocationHelper().getLatitude(), App.getInstance()
                    .getBdLocationHelper().getLongitude());


            // Any exception from the distance call or the formatting is only logged, leaving
            // des_tv and distance_tv as the recycled row had them.
            try {
                double distance = DistanceByMcUtils.getDistanceByLL(latLng.latitude, latLng.longitude, myLatLng.latitude, myLatLng
                        .longitude);
                des_tv.setText(mUser.getDescription());

                // Locale.US fixes '.' as the decimal separator, so Double.parseDouble can read the
                // formatted text back on any device locale; the round trip also drops trailing
                // zeros, e.g. 500.0 formats to 500.00 and shows as 距500.0m.
                DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
                if (distance <= 1000) {
                    distance_tv.setText("距" + Double.parseDouble(df.format(distance)) + "m");
                } else if (distance <= 1000 * 100 && distance > 1000) {
                    if (distance/1000==0){
                        distance_tv.setText("距" + Double.parseDouble(df.format(1)) + "Km");
                    }else {
                        // Distances above 1000 m and up to 100000 m are shown in km: 1234.567 m
                        // gives 1.234567, formats to 1.23, and shows 距1.23Km.
                        distance_tv.setText("距" + Double.parseDouble(df.format(distance / 1000)) + "Km");
                    }
                } else if (distance > 1000 * 100) {
                    double res = distance / 1000.00;
                    double res1 = Double.parseDouble(df.format(res));
                    // Beyond 100000 m the row shows a fixed text instead of a number.
                    distance_tv.setText("距 100 Km 以外");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        friend = new Friend();
        friend.setIsDevice(0);
        friend.setUserId(mUser.getUserId());
        friend.setRoomFlag(0);
        avatar_img.fillData(friend);
        avatar_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // roomFlag and isDevice were set to 0 just above, so only the user ids 10000 and
                // 10001 keep the profile screen from opening.
                if (friend.getRoomFlag() == 0) {
                    if (!friend.getUserId().equals("10000")
                            && !friend.getUserId().equals("10001")
                            && friend.getIsDevice() != 1) {
                        Intent intent = new Intent(mContext, BasicInfoActivityBaseV2.class);
                        intent.putExtra("userId", friend.getUserId());
                        intent.putExtra("extra_from_near", true);
                        mContext.startActivity(intent);
                    }
                }
            }
        });


        return view;
    }
}
