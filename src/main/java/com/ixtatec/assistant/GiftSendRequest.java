/*
 * Request body for sending a gift. Gson writes each public field under its SerializedName key,
 * covering the gift and its count, the receiver or number of receivers, the business type, and
 * room, commodity and dynamic ids. It also carries the free-gift flag and the group-score flag.
 */
package com.ixtatec.assistant;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class GiftSendRequest extends BaseRequest {

    /**
     * 礼物 id
     */
    @SerializedName("giftId")
    @NonNull
    public String giftId;
    /**
     * 数量
     */
    @SerializedName("giftCount")
    public int giftCount;

    /**
     * 接收方id
     */
    @SerializedName("toJid")
    public String toJid;

    /**
     * 送礼业务类型
     */
    @SerializedName("operateType")
    @NonNull
    public int operateType;

    /**
     * 房间id
     */
    @SerializedName("roomId")
    public String roomId;

    /**
     * 接收人数
     */
    @SerializedName("toPersonCount")
    public int toPersonCount;

    /**
     * 商品id
     */
    @SerializedName("commodityId")
    public String commodityId;

    /**
     * 动态id
     */
    @SerializedName("dynamicId")
    public int dynamicId;

    /**
     * 是否免费礼物
     */
    @SerializedName("isFree")
    public int isFree;

    /**
     * 是否使用群积分
     */
    @SerializedName("useGroupScore")
    public boolean useGroupScore;

    /**
     * Arguments are assigned one to one onto the fields of the same names, with no checks, so each
     * value reaches the serialized body as passed.
     */
    public GiftSendRequest(String giftId, int giftCount, String toJid,
                           int operateType, String roomId,
                           int toPersonCount, String commodityId,
                           int dynamicId, int isFree, boolean useGroupScore) {
        this.giftId = giftId;
        this.giftCount = giftCount;
        this.toJid = toJid;
        this.operateType = operateType;
        this.roomId = roomId;
        this.toPersonCount = toPersonCount;
        this.commodityId = commodityId;
        this.dynamicId = dynamicId;
        this.isFree = isFree;
        this.useGroupScore = useGroupScore;
    }

}
