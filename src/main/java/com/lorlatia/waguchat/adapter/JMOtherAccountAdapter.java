/*
 * Lists stored local accounts, each with an avatar, a nickname(telephone) line and a delete button
 * that removes the account from LocalUserDao and from the adapter's data.
 */
package com.lorlatia.waguchat.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlatia.waguchat.bean.LocalUser;
import com.lorlatia.waguchat.db.dao.LocalUserDao;
import com.lorlatia.waguchat.helper.JMAvatarHelper;
import com.lorlatia.waguchat.util.ToastUtil;
import com.lorlatia.waguchat.view.CircleImageView;

import java.util.List;

import zhishang.com.juyou.R;

public class JMOtherAccountAdapter extends BaseQuickAdapter<LocalUser, BaseViewHolder> {

    public JMOtherAccountAdapter(List<LocalUser> data) {
        super(R.layout.item_activity_otheraccount, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final LocalUser item) {
        TextView btnDelete = helper.getView(R.id.btnDelete);
        TextView notice_tv = helper.getView(R.id.notice_tv);
        CircleImageView notice_iv = helper.getView(R.id.notice_iv);

        JMAvatarHelper.getInstance().displayAvatar(item.getUserId(), notice_iv, true);
        helper.setText(R.id.notice_tv, item.getNickName() + "(" + item.getTelephone() + ")");



        // A new listener is attached on every bind and captures that bind's item, so a recycled
        // row deletes the account it currently shows.
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<LocalUser> list = getData();
                // Refuses while only one entry is listed, so this button cannot empty the list.
                if (list.size() == 1) {
                    ToastUtil.showToast(mContext, "最后一条无法删除");
                    return;
                }
                // The DAO row is deleted before the in-memory entry, and notifyDataSetChanged then
                // redraws every row.
                LocalUserDao.getInstance().deleteUser(item);
                getData().remove(item);
                notifyDataSetChanged();
                ToastUtil.showToast(mContext, "已删除");
            }
        });

    }
}
