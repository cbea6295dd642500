package com.lorlatia.waguchat.bean.redpacket;

/**
 * data of MSG_ADD_NEAR_URL (the nearby red packet just sent); no member is read.
 */
public class RedPacket {
}
