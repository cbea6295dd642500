/*
 * Binds a sorted list of friends and rooms into rows that each have a letter title, an avatar, a
 * display name and two call icons, and turns the row at position 0 into a header block of shortcut
 * entries. The header is hidden while searching. Its badge shows the unread count from the current
 * user's friend record with id "10001", read from FriendDao at bind time. The SectionIndexer
 * methods use the character code of each item's first letter as its section, so a letter title
 * appears only on the first row of each letter. Row, header and call-icon taps are forwarded to
 * OnItemClickListener, HeaderClick and ChatBottomListener, which callers set; avatar taps open the
 * profile or room screens directly.
 */
package com.lorlatia.waguchat.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cloud.wagukeji.im.waguchat.plugin.loadMore.xRecyclerView;

import com.lorlatia.waguchat.bean.Friend;
import com.lorlatia.waguchat.bean.RoomMember;
import com.lorlatia.waguchat.db.dao.FriendDao;
import com.lorlatia.waguchat.helper.JMAvatarHelper;
import com.lorlatia.waguchat.sortlist.JMBaseSortByOwnerModel;
import com.lorlatia.waguchat.ui.base.CoreManager;
import com.lorlatia.waguchat.ui.message.multi.RoomInfoActivityBase;
import com.lorlatia.waguchat.ui.other.BasicInfoActivityBaseV2;
import com.lorlatia.waguchat.view.ChatBottomView;
import com.lorlatia.waguchat.view.CircleImageView;
import com.lorlatia.waguchat.view.ClearEditText;
import com.lorlatia.waguchat.view.MessageAvatar;
import com.lorlatia.waguchat.view.circularImageView.CircularImageVIew;

import java.util.ArrayList;
import java.util.List;

import zhishang.com.juyou.R;

/**
 * 首页联系人界面
 */
public class JMFriendRecyclerAdapter extends xRecyclerView.xAdapter<JMFriendRecyclerAdapter.VH> implements SectionIndexer {
    /**
     * Read only when position 0 is bound; setSearch does not notify, so a change shows on the next
     * bind of that row.
     */
    boolean isSearch = false;
    /**
     * Held by reference and replaced as a whole by setData; positions passed to listeners index
     * into this list.
     */
    private List<JMBaseSortByOwnerModel<Friend>> mSortFriends;
    private Context mContext;
    /**
     * Read at click time, so it can be set after rows are bound.
     */
    public OnItemClickListener onItemClickListener;
    private List<RoomMember> memberS;
    private List<String> urlS ;
    /**
     * Read at bind time: if it is null when position 0 is bound, that header gets no click
     * listeners until it is bound again.
     */
    public HeaderClick headerClick;
    /**
     * The call icons dereference this without a null check, so it has to be set before those icons
     * can be tapped.
     */
    private ChatBottomView.ChatBottomListener mBottomListener;
    public void setChatBottomListener(ChatBottomView.ChatBottomListener listener) {
        mBottomListener = listener;
    }


    public interface OnItemClickListener {
        /**
         * Row taps pass null for the adapter and the position as both position and id.
         */
        void onItemClick(RecyclerView.Adapter<VH> parent, View view, int position, long id);
    }

    public JMFriendRecyclerAdapter(Context context, List<JMBaseSortByOwnerModel<Friend>> sortFriends) {
        mContext = context;
        mSortFriends = sortFriends;
        memberS = new ArrayList<>();
        urlS = new ArrayList<>();
    }

    /**
     * 设置是否处于搜索状态
     */
    public void setSearch(boolean search) {
        isSearch = search;
    }

    /**
     * Replaces the list and redraws every row; the isSearch flag is kept.
     */
    public void setData(List<JMBaseSortByOwnerModel<Friend>> sortFriends) {
        mSortFriends = sortFriends;
        notifyDataSetChanged();
    }

    @Override
    public VH onCreatexViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_sort_friend, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindxViewHolder(final VH holder, final int position) {

        // Every row layout contains the header block; only position 0 can show it.
        if (position == 0) {
            if (isSearch) {//是否处于搜索状态，如果是，隐藏以下View
                holder.headerView.setVisibility(View.GONE);
            } else {//否则显示以下View
                holder.headerView.setVisibility(View.VISIBLE);
            }
            // The record is used without a null check, so it must exist in FriendDao for the
            // current user.
            Friend newFriend = FriendDao.getInstance().getFriend(CoreManager.requireSelf(mContext).getUserId(), "10001");
            int unReadNum = newFriend.getUnReadNum();
            // With zero unread the badge is INVISIBLE and keeps its space, whereas a tap on
            // new_friend_rl sets it GONE.
            if (unReadNum > 0) {
                holder.num_tv.setText("" + unReadNum);
                holder.num_tv.setVisibility(View.VISIBLE);
            } else {
                holder.num_tv.setVisibility(View.INVISIBLE);
            }

            // colleague_rl and label_rl are always hidden here even though listeners are attached
            // to them below.
            holder.colleague_rl.setVisibility(View.GONE);
            holder.label_rl.setVisibility(View.GONE);
            holder.contacts_rl.setVisibility(View.VISIBLE);
            holder.notice_rl.setVisibility(View.VISIBLE);
            if (headerClick != null) {
                holder.new_friend_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The badge is cleared on screen only; the next bind of position 0 reads
                        // the count from FriendDao again.
                        headerClick.new_friend_rl_click();
                        holder.num_tv.setText("0");
                        holder.num_tv.setVisibility(View.GONE);
                    }
                });
                holder.group_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        headerClick.group_rl_click();
                    }
                });

                holder.label_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        headerClick.label_rl_click();
                    }
                });
                holder.contacts_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        headerClick.contacts_rl_click();
                    }
                });
                holder.notice_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        headerClick.notice_rl_click();
                    }
                });
                holder.colleague_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        headerClick.colleague_rl_click();
                    }
                });
            }
        } else {
            // Needed because recycled views may have shown the header at position 0.
            holder.headerView.setVisibility(View.GONE);
        }

        JMBaseSortByOwnerModel<Friend> friendJMBaseSortByOwnerModel = mSortFriends.get(position);
        // A placeholder whose three spellings are all "-" hides both the row and the title and
        // returns early, so none of its click listeners are set.
        if (friendJMBaseSortByOwnerModel.getSimpleSpell().equals("-") && friendJMBaseSortByOwnerModel.getFirstLetter().equals("-")
                && friendJMBaseSortByOwnerModel.getWholeSpell().equals("-") ) {
            holder.userRow.setVisibility(View.GONE);
            holder.catagoryTitleTv.setVisibility(View.GONE);
            return;
        } else {
            holder.userRow.setVisibility(View.VISIBLE);
            holder.catagoryTitleTv.setVisibility(View.VISIBLE);
        }
        // 根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);
        // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            holder.catagoryTitleTv.setVisibility(View.VISIBLE);
            // Example: with first letters A, A, B, position 2 has section 66 and
            // getPositionForSection(66) returns 2, so "B" is shown there; position 1 maps to
            // section 65, whose first row is 0, so its title is hidden.
            holder.catagoryTitleTv.setText(mSortFriends.get(position).getFirstLetter());
        } else {
            holder.catagoryTitleTv.setVisibility(View.GONE);
        }
        // A sort entry without a bean keeps its title but skips the avatar, name and listener
        // setup.
        final Friend friend = mSortFriends.get(position).getBean();
        if (friend == null) {
            return;
        }
        // Room flag 0 shows a single avatar; any other value shows the group avatar filled from
        // the friend record.
        if (friend.getRoomFlag() == 0) {
            holder.avatar_img.setVisibility(View.VISIBLE);
            holder.avatar_imgS.setVisibility(View.GONE);
            holder.avatar_qun.setVisibility(View.GONE);
            // Ids "10000" and "10001" get fixed drawables; device entries get fdy for
            // "android"/"ios" and feb for "pc"/"mac"/"web".
            if (friend.getUserId().equals("10000")) {
                holder.avatar_img.setImageResource(R.drawable.bg_im_notice);
            } else if (friend.getUserId().equals("10001")) {
                holder.avatar_img.setImageResource(R.drawable.bg_new_friends);
            } else {
                if (friend.getIsDevice() == 1) {
                    if ("android".equals(friend.getUserId()) || "ios".equals(friend.getUserId())) {
                        holder.avatar_img.setImageResource(R.drawable.fdy);
                    } else if ("pc".equals(friend.getUserId()) || "mac".equals(friend.getUserId()) || "web".equals(friend.getUserId())) {
                        holder.avatar_img.setImageResource(R.drawable.feb);
                    }
                } else {
                    JMAvatarHelper.getInstance().displayAvatar(friend.getUserId(), holder.avatar_img, true);
                }
            }
        } else {
            holder.avatar_img.setVisibility(View.GONE);
            holder.avatar_imgS.setVisibility(View.GONE);
            holder.avatar_qun.setVisibility(View.VISIBLE);
            memberS.clear();
            urlS.clear();
            holder.avatar_qun.fillData(friend);
        }
        // 根据自己的逻辑来显示备注名还是网名
        if (!TextUtils.isEmpty(friend.getRemarkName())) {
            holder.nick_name_tv.setText(friend.getRemarkName());
        } else {
            holder.nick_name_tv.setText(friend.getNickName());
        }
        holder.avatar_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on "10000", "10001" or device avatars do nothing; other users open
                // BasicInfoActivityBaseV2, and rooms open RoomInfoActivityBase with the room's id
                // under the same "userId" key.
                if (friend.getRoomFlag() == 0) {
                    if (friend.getUserId().equals("10000") || friend.getUserId().equals("10001") || friend.getIsDevice() == 1) {
                    } else {
                        Intent intent = new Intent(mContext, BasicInfoActivityBaseV2.class);
                        intent.putExtra("userId", friend.getUserId());
                        mContext.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(mContext, RoomInfoActivityBase.class);
                    intent.putExtra("userId", friend.getUserId());
                    mContext.startActivity(intent);
                }
            }
        });
        holder.avatar_imgS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RoomInfoActivityBase.class);
                intent.putExtra("userId", friend.getUserId());
                mContext.startActivity(intent);
            }
        });


        holder.dadianhua_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position captured when the row was bound, not a position read at tap
                // time.
                mBottomListener.clickAudio(position);
            }
        });

        holder.dashiping_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomListener.clickVideoChat(position);
            }
        });



        holder.userRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onItemClickListener != null) {
                    // Passes null as the adapter and the position as the id, matching getItemId.
                    onItemClickListener.onItemClick(null, holder.itemView, position, position);
                }
            }
        });
    }

    @Override
    public int getxItemCount() {
        // The count includes placeholder rows, which are bound but hidden.
        return mSortFriends.size();
    }

    // ListView的section-position位置转换
    @Override
    public int getPositionForSection(int sectionIndex) {
        // Linear scan from the top, run once for each bound row: it returns the first index whose
        // upper-cased first letter has the code sectionIndex, or -1 when none does.
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = mSortFriends.get(i).getFirstLetter().toUpperCase();
            char firstChar = sortStr.charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the character code of the first letter, for example 66 for "B", which
        // getPositionForSection compares against.
        return mSortFriends.get(position).getFirstLetter().charAt(0);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it is not stable when the list changes.
        return position;
    }

    @Override
    public Object[] getSections() {
        // No section labels are provided; only the position/section mapping is implemented.
        return null;
    }

    /**
     * Holds the views of one row_sort_friend layout, found once when the row is inflated; the
     * header views exist in every row.
     */
    public static class VH extends RecyclerView.ViewHolder {
        TextView catagoryTitleTv;
        CircleImageView avatar_img;
        MessageAvatar avatar_qun;
        ImageView dadianhua_img,dashiping_img;
        CircularImageVIew avatar_imgS;
        TextView nick_name_tv;
        RelativeLayout userRow;
        View headerView, new_friend_rl, group_rl, label_rl, contacts_rl, notice_rl, colleague_rl;
        ClearEditText search_edit;
        TextView num_tv;

        public VH(View itemView) {
            super(itemView);
            catagoryTitleTv = (TextView) itemView.findViewById(R.id.catagory_title);
            avatar_img = (CircleImageView) itemView.findViewById(R.id.avatar_img);
            avatar_qun = (MessageAvatar) itemView.findViewById(R.id.avatar_qun);

            dadianhua_img = (ImageView) itemView.findViewById(R.id.dadianhua_img);
            dashiping_img = (ImageView) itemView.findViewById(R.id.dashiping_img);

            avatar_imgS = (CircularImageVIew) itemView.findViewById(R.id.avatar_imgS);
            nick_name_tv = (TextView) itemView.findViewById(R.id.nick_name_tv);

            userRow = (RelativeLayout) itemView.findViewById(R.id.userRow);
            headerView = itemView.findViewById(R.id.headerView);
            new_friend_rl = itemView.findViewById(R.id.new_friend_rl);
            group_rl = itemView.findViewById(R.id.group_rl);
            label_rl = itemView.findViewById(R.id.label_rl);
            contacts_rl = itemView.findViewById(R.id.contacts_rl);
            notice_rl = itemView.findViewById(R.id.notice_rl);
            colleague_rl = itemView.findViewById(R.id.colleague_rl);
            search_edit = itemView.findViewById(R.id.search_edit);
            num_tv = itemView.findViewById(R.id.num_tv);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Takes effect only when position 0 is bound again, since listeners are attached at bind time.
     */
    public void setHeaderClick(HeaderClick headerClick) {
        this.headerClick = headerClick;
    }

    /**
     * One callback for each header entry, called only for listeners attached while a HeaderClick
     * was set.
     */
    public interface HeaderClick {
        void new_friend_rl_click();

        void group_rl_click();

        void label_rl_click();

        void contacts_rl_click();

        void notice_rl_click();

        void colleague_rl_click();
    }


}
