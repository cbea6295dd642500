/*
 * Fills a static map once, when the class loads, from a flat array of alternating keys and texts,
 * and getString looks keys up in it. The map is written only in the static block, so later calls
 * only read it.
 */
package com.lorlatia.waguchat.db;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's language table (Chinese). An unknown key is returned as it is.
 */
public class InternationalizationHelper {
    private static final Map<String, String> TEXTS = new HashMap<>();

    static {
        // Entries alternate key, text, so the length must stay even: an odd count makes the loop
        // read past the end and throw during class loading. A repeated key keeps its later text.
        String[] pairs = {
                "ENTER_PINLUNT", "请输入评论",
                "GENDER_SELECTION", "选择性别",
                "JXNewFriendVC_NewFirend", "新的朋友",
                "JXSearchUserVC_All", "全部",
                "JXSearchUserVC_AllDate", "不限时间",
                "JXSearchUserVC_AppearTime", "出现时间",
                "JXSearchUserVC_MaxAge", "最大年龄",
                "JXSearchUserVC_MinAge", "最小年龄",
                "JXSip_invite", "邀请您",
                "JX_InputNickName", "请输入昵称",
                "JX_Man", "男",
                "JX_MyQRImage", "我的二维码",
                "JX_NickName", "昵称",
                "JX_OrPhoneNumber", "或手机号",
                "JX_PieceNewMessage", "条新消息",
                "JX_Register", "注册",
                "JX_Reply", "回复",
                "JX_Seach", "搜索",
                "JX_Send", "发送",
                "JX_Sex", "性别",
                "JX_Talk", "说点什么吧",
                "JX_VideoChat", "视频通话",
                "JX_VoiceChat", "语音通话",
                "JX_Wuman", "女",
        };
        for (int i = 0; i < pairs.length; i += 2) {
            TEXTS.put(pairs[i], pairs[i + 1]);
        }
    }

    public static String getString(String key) {
        String text = TEXTS.get(key);
        // Falls back to the key, so getString("NOT_LISTED") returns "NOT_LISTED"; a null key finds
        // nothing and returns null.
        return text == null ? key : text;
    }
}
