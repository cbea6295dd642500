/*
 * Checks that DAO singletons read back what was written to the app's SQLite database after a
 * login. FriendDao, NewFriendDao and ChatMessageDao are covered first, then LocalUserDao,
 * ContactDao, MyNotesBookDao, MyZanDao, RoomMemberDao and CircleMessageDao. Helpers build beans
 * with derived fields. Rows for another owner are mixed in to show that reads filter by owner.
 * Results are flattened to sorted strings so order inside a query does not matter.
 */
package com.lorlatia.waguchat.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.lorlatia.waguchat.AppTestBase;
import com.lorlatia.waguchat.bean.Contact;
import com.lorlatia.waguchat.bean.Friend;
import com.lorlatia.waguchat.bean.MyNotesBook;
import com.lorlatia.waguchat.bean.MyZan;
import com.lorlatia.waguchat.bean.RoomMember;
import com.lorlatia.waguchat.bean.message.ChatMessage;
import com.lorlatia.waguchat.bean.message.NewFriendMessage;
import com.lorlatia.waguchat.db.SQLiteHelper;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

import cloud.wagukeji.im.waguchat.App;

/** The DAO methods the app calls read back what was written before. */
public class FriendDaoTest extends AppTestBase {

    @Test
    public void friendAndNewFriendRows() throws Exception {
        String me = login("13800000021", "Ann").getString("userId");
        FriendDao friends = FriendDao.getInstance();
        // The helper arguments are owner, id, status, roomFlag and unread count.
        friend(me, "f1", Friend.STATUS_FRIEND, 0, 3);
        friend(me, "10001", Friend.STATUS_SYSTEM, 0, 4);
        friend(me, "b1", Friend.STATUS_BLACKLIST, 0, 0);
        friend(me, "a1", Friend.STATUS_ATTENTION, 0, 0);
        friend(me, "room1", 0, 1, 0);
        friend("someoneElse", "f2", Friend.STATUS_FRIEND, 0, 0);
        // Friend, system and room rows of this owner come back. The blacklist, the attention-only
        // row and the other owner's f2 do not.
        assertEquals("[10001, f1, room1]", ids(friends.getAllFriends(me)));
        assertEquals("[b1]", ids(friends.getAllBlacklists(me)));
        // A null id gives null, and an attention-only row does not count as a friend.
        assertNull(friends.getFriendAndFriendStatus(me, null));
        assertNull(friends.getFriendAndFriendStatus(me, "a1"));
        assertEquals("f1", friends.getFriendAndFriendStatus(me, "f1").getUserId());
        // Resets only 10001's unread count from 4 to 0; f1 keeps its 3.
        friends.markUserMessageRead(me, "10001");
        assertEquals(0, friends.getFriend(me, "10001").getUnReadNum());
        assertEquals(3, friends.getFriend(me, "f1").getUnReadNum());
        // Changing b1 to friend status takes it off the blacklist.
        friends.updateFriendStatus(me, "b1", Friend.STATUS_FRIEND);
        assertEquals("[]", ids(friends.getAllBlacklists(me)));
        // The lookup matches the roomId column, which the helper fills with "jid-" plus the id
        // only for room rows. f1's roomId is null, so its lookup finds nothing.
        assertEquals("room1", friends.getMucFriendByRoomId(me, "jid-room1").getUserId());
        assertNull(friends.getMucFriendByRoomId(me, "jid-f1"));
        friends.updateRoomCreateUserId(me, "room1", "u9");
        assertEquals("u9", friends.getFriend(me, "room1").getRoomCreateUserId());
        friends.deleteFriend(me, "room1");
        assertNull(friends.getFriend(me, "room1"));

        NewFriendDao news = NewFriendDao.getInstance();
        // Send times are 100 and 200, and n3 belongs to another owner.
        news.createOrUpdateNewFriend(message(me, "n1", 100));
        news.createOrUpdateNewFriend(message(me, "n2", 200));
        news.createOrUpdateNewFriend(message("someoneElse", "n3", 300));
        news.changeNewFriendState("n1", 12);
        news.updateNewFriendContent("n1", "hello back");
        news.markNewFriendRead(me);
        List<NewFriendMessage> list = news.getAllNewFriendMsg(me);
        // Newest first: n2 (200) comes before n1 (100), and n3 is excluded.
        assertEquals("n2 n1", list.stream().map(NewFriendMessage::getUserId).collect(Collectors.joining(" ")));
        // n1 keeps state 12 and the new content, and markNewFriendRead took its unread flag from 1
        // to 0.
        assertEquals("12 hello back 0", list.get(1).getState() + " " + list.get(1).getContent() + " " + list.get(1).getUnRead());
        // Promoting n2 creates a friend row that takes the message's nickname.
        news.ascensionNewFriend(message(me, "n2", 250), Friend.STATUS_FRIEND);
        assertEquals("nick n2", friends.getFriendAndFriendStatus(me, "n2").getNickName());
        // No owner is passed here, yet the new row's owner is the logged-in user. It lands first
        // with state 12, and the total is 3 because n2 was updated in place rather than
        // duplicated.
        news.addFriendOperating("n4", "Dan", "hi");
        NewFriendMessage added = news.getAllNewFriendMsg(me).get(0);
        assertEquals("n4 Dan hi 12 " + me, added.getUserId() + " " + added.getNickName() + " "
                + added.getContent() + " " + added.getState() + " " + added.getOwnerId());
        assertEquals(3, news.getAllNewFriendMsg(me).size());

        ChatMessageDao chats = ChatMessageDao.getInstance();
        ChatMessage m = new ChatMessage();
        m.setPacketId("p1");
        m.setContent("answer");
        m.setMySend(true);
        // The same message object is saved for two friends and both rows exist, so one packetId
        // does not block the second save. mySend true reads back as 1.
        chats.saveNewSingleAnswerMessage(me, "n1", m);
        chats.saveNewSingleAnswerMessage(me, "n2", m);
        assertEquals("n1:answer:1 n2:answer:1", rows("SELECT friendId, content, mySend FROM chat_message WHERE ownerId=?", me));
        // Only n1's messages go; n2's stay.
        chats.deleteMessageTable(me, "n1");
        assertEquals("n2:answer:1", rows("SELECT friendId, content, mySend FROM chat_message WHERE ownerId=?", me));
    }

    @Test
    public void otherTablesReadBackWhatWasWritten() throws Exception {
        String me = login("13800000022", "Ann").getString("userId");
        LocalUserDao users = LocalUserDao.getInstance();
        // The login stored this user with its nickname.
        assertEquals("Ann", users.getUserByUserId(me).getNickName());
        users.deleteUser(users.getUserByUserId(me));
        assertNull(users.getUserByUserId(me));

        Contact contact = new Contact();
        contact.setUserId("owner9");
        contact.setToUserId("c1");
        contact.setToUserName("Cat");
        ContactDao.getInstance().saveContact(contact);
        contact.setToUserId(null);
        // Saving again with a null target still leaves one contact, c1.
        ContactDao.getInstance().saveContact(contact);
        List<Contact> contacts = ContactDao.getInstance().getAllContacts("owner9");
        assertEquals("1 c1 Cat", contacts.size() + " " + contacts.get(0).getToUserId() + " " + contacts.get(0).getToUserName());

        MyNotesBookDao notes = MyNotesBookDao.getInstance();
        // Saved in the reverse order; the read returns nb1 (created 10) before nb2 (created 20).
        notes.saveNotebook(notebook("nb2", 20));
        notes.saveNotebook(notebook("nb1", 10));
        assertEquals("nb1 nb2", notes.getNoteBooks("owner9").stream().map(MyNotesBook::getNotesBookId).collect(Collectors.joining(" ")));
        assertEquals("book nb2", notes.getNotebookByNoteBookId("nb2").getNotebookName());
        notes.deleteNotebook("nb2");
        assertNull(notes.getNotebookByNoteBookId("nb2"));

        MyZanDao zans = MyZanDao.getInstance();
        // Only unread likes count, so Eve and Fay make 2, and the unread list ends with the last
        // one added.
        zans.addZan(zan("Eve", 0));
        zans.addZan(zan("Old", 1));
        zans.addZan(zan("Fay", 0));
        assertEquals(2, zans.getZanSize("owner9"));
        List<MyZan> unread = zans.queryZan("owner9");
        assertEquals("Fay", unread.get(unread.size() - 1).getFromUserName());

        RoomMemberDao members = RoomMemberDao.getInstance();
        RoomMember member = new RoomMember();
        member.setUserId("u1");
        member.setRole(3);
        // The same member is saved under two rooms, and deleting r1's rows leaves the r2 row.
        members.saveSingleRoomMember("r1", member);
        members.saveSingleRoomMember("r2", member);
        members.deleteRoomMemberTable("r1");
        assertEquals("r2:u1:3", rows("SELECT roomId, userId, role FROM room_member WHERE userId=?", "u1"));

        CircleMessageDao.getInstance().addMessage("owner9", "m1");
        // The duplicate add of m1 leaves a single row.
        CircleMessageDao.getInstance().addMessage("owner9", "m1");
        assertEquals("m1", rows("SELECT messageId FROM circle_message WHERE ownerId=?", "owner9"));
    }

    private static void friend(String owner, String id, int status, int roomFlag, int unread) {
        Friend f = new Friend();
        f.setOwnerId(owner);
        f.setUserId(id);
        f.setNickName("nick " + id);
        f.setStatus(status);
        f.setRoomFlag(roomFlag);
        // Only room rows get a roomId, formed as "jid-" plus the id; this is what
        // getMucFriendByRoomId matches.
        f.setRoomId(roomFlag != 0 ? "jid-" + id : null);
        f.setUnReadNum(unread);
        FriendDao.getInstance().createOrUpdateFriend(f);
    }

    private static NewFriendMessage message(String owner, String userId, long time) {
        NewFriendMessage m = new NewFriendMessage();
        m.setOwnerId(owner);
        m.setUserId(userId);
        m.setNickName("nick " + userId);
        m.setContent("hi " + userId);
        m.setTimeSend(time);
        m.setUnRead(1);
        return m;
    }

    private static MyNotesBook notebook(String id, long created) {
        MyNotesBook b = new MyNotesBook();
        b.setNotesBookId(id);
        b.setUserId("owner9");
        b.setNotebookName("book " + id);
        b.setCreateTime(created);
        return b;
    }

    private static MyZan zan(String from, int read) {
        MyZan z = new MyZan();
        z.setOwnerId("owner9");
        z.setFromUserName(from);
        z.setIsRead(read);
        return z;
    }

    private static String ids(List<Friend> list) {
        // Sorting the ids makes the expected string independent of query order, e.g. "[10001, f1,
        // room1]".
        return list.stream().map(Friend::getUserId).sorted().collect(Collectors.toList()).toString();
    }

    /**
     * Appends ORDER BY 1, so the query passed in must not already order its results. Columns are
     * joined with ':' and rows with a space. getString turns integer columns into text such as
     * "1", and try-with-resources closes the cursor.
     */
    private static String rows(String sql, String arg) {
        StringBuilder out = new StringBuilder();
        try (Cursor c = SQLiteHelper.getInstance(App.getContext()).query(sql + " ORDER BY 1", arg)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) row.append(i > 0 ? ":" : "").append(c.getString(i));
                out.append(out.length() > 0 ? " " : "").append(row);
            }
        }
        return out.toString();
    }
}
