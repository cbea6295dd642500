/*
 * Binds each NewFriendMessage to a recycled row and picks the visible buttons by checking, in
 * order, the blacklist, the friend state, the pending states and the follow type. Blacklisted ids
 * come from FriendDao and are cached in a set that is reloaded on construction and on every
 * notifyDataSetChanged. The adapter keeps the caller's list itself, not a copy, so the positions
 * passed to the listener index that same list.
 */
package com.lorlatia.waguchat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlatia.waguchat.bean.Friend;
import com.lorlatia.waguchat.bean.message.NewFriendMessage;
import com.lorlatia.waguchat.db.dao.FriendDao;
import com.lorlatia.waguchat.helper.JMAvatarHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import zhishang.com.juyou.R;

/**
 * Rows of the new-friends screen: avatar, name, last text and the buttons that fit the row's
 * state. Blacklisted users get "remove from blacklist"; requests and replies from the other user
 * (states 11, 15) get "agree" and "reply"; after the owner replied (14) only "reply"; a follow
 * (503) gets "add"; friends (state 12, types 501/508) show a label. Buttons report the row's
 * index into the shared list.
 */
public class JMNewFriendAdapter extends BaseAdapter {
    private final Context context;
    private final String loginUserId;
    private final List<NewFriendMessage> data;
    private final NewFriendActionListener listener;
    /**
     * User ids blacklisted by loginUserId, checked with contains for each row.
     */
    private final Set<String> blacklist = new HashSet<>();

    public interface NewFriendActionListener {
        void addAttention(int position);

        void removeBalckList(int position);

        void agree(int position);

        void feedback(int position);
    }

    public JMNewFriendAdapter(Context context, String loginUserId, List<NewFriendMessage> data, NewFriendActionListener listener) {
        this.context = context;
        this.loginUserId = loginUserId;
        this.data = data;
        this.listener = listener;
        loadBlacklist();
    }

    private void loadBlacklist() {
        blacklist.clear();
        // A null result from the DAO leaves the set empty, so no row shows the remove button.
        List<Friend> friends = FriendDao.getInstance().getAllBlacklists(loginUserId);
        if (friends != null) {
            for (Friend f : friends) {
                blacklist.add(f.getUserId());
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        loadBlacklist();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.jm_new_friend_adapter, parent, false);
        }
        ImageView avatar = convertView.findViewById(R.id.nf_avatar);
        TextView name = convertView.findViewById(R.id.nf_name);
        TextView content = convertView.findViewById(R.id.nf_content);
        TextView status = convertView.findViewById(R.id.nf_status);
        View agree = convertView.findViewById(R.id.nf_agree);
        View add = convertView.findViewById(R.id.nf_add);
        View reply = convertView.findViewById(R.id.nf_reply);
        View removeBlack = convertView.findViewById(R.id.nf_remove_black);
        // Every button and the status are reset first, because convertView may come from another
        // row and still show that row's buttons or text.
        agree.setVisibility(View.GONE);
        add.setVisibility(View.GONE);
        reply.setVisibility(View.GONE);
        removeBlack.setVisibility(View.GONE);
        status.setText("");

        NewFriendMessage msg = data.get(position);
        // A null entry gets a blank row with no buttons; its old click listeners stay, but their
        // buttons are hidden.
        if (msg == null) {
            avatar.setImageDrawable(null);
            name.setText("");
            content.setText("");
            return convertView;
        }
        JMAvatarHelper.getInstance().displayAvatar(msg.getUserId(), avatar, true);
        // The user id is shown when the nickname is empty.
        name.setText(TextUtils.isEmpty(msg.getNickName()) ? msg.getUserId() : msg.getNickName());
        content.setText(msg.getContent() == null ? "" : msg.getContent());

        int type = msg.getType();
        int state = msg.getState();
        // The first matching branch wins: a blacklisted user with state 12 gets only the remove
        // button, and state 14 with type 503 shows waiting, not followed.
        if (blacklist.contains(msg.getUserId())) {
            removeBlack.setVisibility(View.VISIBLE);
        } else if (state == 12 || type == 501 || type == 508) {
            status.setText(R.string.view_nf_friends);
        } else if (state == 11 || state == 15) {
            agree.setVisibility(View.VISIBLE);
            reply.setVisibility(View.VISIBLE);
        } else if (state == 14) {
            status.setText(R.string.view_nf_waiting);
            reply.setVisibility(View.VISIBLE);
        } else if (type == 503) {
            status.setText(R.string.view_nf_followed);
            add.setVisibility(View.VISIBLE);
        } else {
            add.setVisibility(View.VISIBLE);
        }
        // Listeners are set on every bind, so a recycled row reports its current position, not the
        // one it was first built for.
        agree.setOnClickListener(v -> listener.agree(position));
        add.setOnClickListener(v -> listener.addAttention(position));
        reply.setOnClickListener(v -> listener.feedback(position));
        removeBlack.setOnClickListener(v -> listener.removeBalckList(position));
        return convertView;
    }
}
