/*
 * Reads the logged-in user's MyZan records from MyZanDao and shows each one with avatar, sender
 * name and text, then marks them read. OpenALL only chooses the title here; both cases use the
 * same query.
 */
package com.lorlatia.waguchat.ui.circle.range;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlatia.waguchat.bean.MyZan;
import com.lorlatia.waguchat.db.dao.MyZanDao;
import com.lorlatia.waguchat.helper.JMAvatarHelper;
import com.lorlatia.waguchat.ui.base.ActivityBase;

import java.util.List;

import zhishang.com.juyou.R;

/**
 * New likes and comments on my posts; "OpenALL" = whole list, "type" = "ISNEAR" from the nearby tab.
 * Shows the unread ones and marks them read.
 */
public class NewZanActivityBase extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_list);
        ((TextView) findViewById(R.id.tv_title_center)).setText(getIntent().getBooleanExtra("OpenALL", false)
                ? R.string.screen_new_zan_all : R.string.screen_new_zan);
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        String userId = coreManager.getSelf().getUserId();
        // Assumes a session, since getSelf() returns null when logged out. Resource id 0 in the
        // adapter is never used, because getView inflates item_new_zan itself.
        List<MyZan> zans = MyZanDao.getInstance().queryZan(userId);
        ((ListView) findViewById(R.id.screen_list)).setAdapter(new ArrayAdapter<MyZan>(this, 0, zans) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused; every field is set on each call, so no value from an
                // earlier row remains.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.item_new_zan, parent, false);
                }
                // An entry with empty content is a like and shows the praised text; otherwise the
                // entry's own text is shown.
                MyZan zan = getItem(position);
                JMAvatarHelper.getInstance().displayAvatar(zan.getFromUserId(),
                        (ImageView) convertView.findViewById(R.id.zan_avatar), true);
                ((TextView) convertView.findViewById(R.id.zan_name)).setText(zan.getFromUserName());
                ((TextView) convertView.findViewById(R.id.zan_content)).setText(TextUtils.isEmpty(zan.getContent())
                        ? getString(R.string.view_new_zan_praised) : zan.getContent());
                return convertView;
            }
        });
        // Runs after the query, so this screen still lists the entries it has just marked read.
        MyZanDao.getInstance().markZanRead(userId);
    }
}
