/*
 * Maps an order-detail JSON response onto one OrderConfirmResp. parse reads the flat order fields
 * first, then handles each optional block by key (goods, contact, otherInfo, sections, actions,
 * coupons, messages, fees, menu, sender and receiver), building an entity and passing it to the
 * matching setter. Blocks whose key is missing are skipped and leave the response's defaults.
 * parse is not wrapped in a catch, so a JSONException from the constructor or from any
 * getJSONArray, getJSONObject or getString call propagates to the caller.
 */
package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.api.OrderConfirmResp;
import com.evlarix.Interlocution.entity.AccessoryInfo;
import com.evlarix.Interlocution.entity.CouponItem;
import com.evlarix.Interlocution.entity.CustomerInfo;
import com.evlarix.Interlocution.entity.CustomerServiceInfo;
import com.evlarix.Interlocution.entity.ECardEntity;
import com.evlarix.Interlocution.entity.ExpressInfo;
import com.evlarix.Interlocution.entity.InfoEntity;
import com.evlarix.Interlocution.entity.OrderConfirmItem;
import com.evlarix.Interlocution.entity.OrderMessage;
import com.evlarix.Interlocution.entity.PayInfo;
import com.evlarix.Interlocution.entity.ScoreInfo;
import com.evlarix.Interlocution.entity.ShippingInfo;
import com.evlarix.Interlocution.entity.ShopItemIntro;
import com.evlarix.Interlocution.entity.TopMenuEntity;
import com.evlarix.Interlocution.entity.TopMenuInfo;
import com.evlarix.Interlocution.entity.VirtualInfo;
import com.evlarix.Interlocution.entity.WeixinAskPresent;
import com.evlarix.Interlocution.entity.ZTEntity;
import com.evlarix.Interlocution.sns.bean.ClientAction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情处理
 *
 */
public class OrderConfirmParser extends JSONParser<OrderConfirmResp> {
    /**
     * Reads the "receiver" object of srInfo into a CustomerInfo; parse calls it only after
     * confirming that srInfo has that key.
     */
    private CustomerInfo getReceiverInfo(JSONObject json) {
        JSONObject receiver = json.optJSONObject("receiver");
        return new CustomerInfo(receiver.optString("userid"), receiver.optString("name"),
                receiver.optString("avatar"), receiver.optString("msg"));
    }

    /**
     * Mirrors getReceiverInfo for the "sender" object and is likewise called only once srInfo is
     * known to contain that key.
     */
    private CustomerInfo getSenderInfo(JSONObject json) {
        JSONObject sender = json.optJSONObject("sender");
        return new CustomerInfo(sender.optString("userid"), sender.optString("name"),
                sender.optString("avatar"), sender.optString("msg"));
    }

    @Override
    public OrderConfirmResp parse(String jsonData) throws JSONException {
        // The response is created first and filled in place, so a JSON object with none of the
        // known keys still yields a response with default values.
        OrderConfirmResp orderConfirmResp = new OrderConfirmResp();
        JSONObject json;
        json = new JSONObject(jsonData);
        orderConfirmResp.setOrderId(json.optString("id"));
        orderConfirmResp.setTime(json.optString("time"));
        orderConfirmResp.setNumber(json.optString("number"));
        // Absent numeric keys read as 0 and absent text keys read as an empty string;
        // canLeaveMessage is true only for 1.
        orderConfirmResp.setOrderType(json.optInt("orderType"));
        orderConfirmResp.setDescUrl(json.optString("descUrl"));
        orderConfirmResp.setOrderStatus(json.optString("orderStatus"));
        orderConfirmResp.setCanLeaveMessage(json.optInt("canLeaveMessage") == 1);
        // Both times default to 0 when missing or non-numeric, so a missing time reads as 0
        // instead of failing.
        orderConfirmResp.setSystemTime(json.optLong("sysTime", 0));
        orderConfirmResp.setExpiredTime(json.optLong("expiredTime", 0));
        orderConfirmResp.setStatus(json.optInt("status"));
        // The goods list is set whenever the key exists, even when it ends up empty.
        if (json.has("goods")) {
            ArrayList<ShopItemIntro> goods = new ArrayList<ShopItemIntro>();
            JSONArray goodsArray = json.optJSONArray("goods");
            JSONObject gsonObj;
            for (int i = 0; i < goodsArray.length(); i++) {
                // getJSONObject throws when an element is not an object, which aborts the whole
                // parse.
                gsonObj = goodsArray.getJSONObject(i);
                ShopItemIntro itemIntro = new ShopItemIntro();
                itemIntro.setId(gsonObj.optInt("id"));
                itemIntro.setTitle(gsonObj.optString("title"));
                itemIntro.setImg(gsonObj.optString("img"));
                itemIntro.setCount(gsonObj.optInt("cnt"));

                // Price is set only when present, so a missing price keeps the item's own default
                // instead of NaN; oriPrice falls back to 0 explicitly.
                if (gsonObj.has("price")) {
                    itemIntro.setPrice(gsonObj.optDouble("price"));
                }
                itemIntro.setOriPrice(gsonObj.optDouble("oriPrice", 0));
                itemIntro.setDesc(gsonObj.optString("desc"));
                // hide is likewise left at its default unless the key exists; only 1 sets it to
                // true.
                if (gsonObj.has("hide"))
                    itemIntro.setHide(gsonObj.optInt("hide") == 1);
                goods.add(itemIntro);
            }
            orderConfirmResp.setGoods(goods);
        }
        InfoEntity info;
        // optJSONObject yields null for a missing or non-object value, so no contact or consignee
        // info is set in that case; each gets its own InfoEntity even though the variable is
        // shared.
        JSONObject contactJson = json.optJSONObject("contactInfo");
        if (contactJson != null) {
            info = new InfoEntity();
            info.setName(contactJson.optString("name"));
            info.setPhone(contactJson.optString("phone"));
            // isAnonymous is true only for 1.
            info.setIsAnonymous(contactJson.optInt("isAnonymous") == 1);
            orderConfirmResp.setContactInfo(info);
        }

        JSONObject consigneeJson = json.optJSONObject("consigneeInfo");
        if (consigneeJson != null) {
            info = new InfoEntity();
            info.setName(consigneeJson.optString("name"));
            info.setPhone(consigneeJson.optString("phone"));
            info.setAddress(consigneeJson.optString("address"));
            info.setRegion(consigneeJson.optString("region"));
            orderConfirmResp.setConsigneeInfo(info);
        }

        JSONObject otherInfoJson;
        // otherInfo may hold weixinAskPresent, virtual, both or neither; each is checked on its
        // own.
        if (json.has("otherInfo")) {
            otherInfoJson = json.optJSONObject("otherInfo");
            // The gift block is attached only when weixinAskPresent is an object, and its payer
            // list is set only when non-empty.
            if (otherInfoJson != null && otherInfoJson.has("weixinAskPresent")) {
                JSONObject giftJson = otherInfoJson.optJSONObject("weixinAskPresent");
                if (giftJson != null) {
                    WeixinAskPresent giftInfo = new WeixinAskPresent();
                    giftInfo.setShareUrl(giftJson.optString("shareUrl"));
                    giftInfo.setShareTips(giftJson.optString("shareTips"));
                    giftInfo.setExpireAt(giftJson.optLong("expireAt"));
                    giftInfo.setShareThumbUrl(giftJson.optString("shareThumbUrl"));
                    giftInfo.setShareTitle(giftJson.optString("shareTitle"));
                    JSONArray payInfoJson = giftJson.optJSONArray("payInfo");
                    if (payInfoJson != null && payInfoJson.length() > 0) {
                        ArrayList<PayInfo> payInfos = new ArrayList<>();
                        JSONObject payInfoObj;
                        PayInfo payInfo;
                        for (int i = 0; i < payInfoJson.length(); i++) {
                            payInfoObj = payInfoJson.optJSONObject(i);
                            // Non-object payer entries are skipped, so the list can be shorter
                            // than the array.
                            if (payInfoObj != null) {
                                payInfo = new PayInfo();
                                payInfo.setName(payInfoObj.optString("name"));
                                payInfo.setAvatar(payInfoObj.optString("avatar"));
                                payInfo.setTimeStamp(payInfoObj.optLong("ts"));
                                payInfo.setAmount(payInfoObj.optDouble("amount"));
                                payInfo.setIsSelf(payInfoObj.optInt("isSelf") == 1);
                                payInfos.add(payInfo);
                            }
                        }
                        giftInfo.setPayInfos(payInfos);
                    }
                    orderConfirmResp.setWeixinAskPresent(giftInfo);
                }
            }

            // The virtual block is built whenever the key exists, and its four text fields default
            // to empty strings.
            if (otherInfoJson != null && otherInfoJson.has("virtual")) {
                JSONObject virtualJson = otherInfoJson.optJSONObject("virtual");
                VirtualInfo vInfo = new VirtualInfo();
                vInfo.setContent(virtualJson.optString("content"));
                vInfo.setTitle(virtualJson.optString("title"));
                vInfo.setUri(virtualJson.optString("uri"));
                vInfo.setLabel(virtualJson.optString("label"));
                orderConfirmResp.setVirtualInfo(vInfo);
            }
        }

        if (json.has("sections")) {
            // Unlike the blocks above, sections uses getJSONArray, getJSONObject and getString, so
            // any element of the wrong type throws JSONException out of parse.
            JSONArray sectionsArray = json.getJSONArray("sections");
            JSONObject sObj;
            for (int i = 0; i < sectionsArray.length(); i++) {
                sObj = sectionsArray.getJSONObject(i);
                OrderConfirmItem item = new OrderConfirmItem();
                item.setTitle(sObj.optString("title"));
                if (sObj.has("briefs")) {
                    ArrayList<String> briefsStrings = new ArrayList<String>();
                    JSONArray briefs = sObj.getJSONArray("briefs");
                    for (int j = 0; j < briefs.length(); j++) {
                        briefsStrings.add(briefs.getString(j));
                    }
                    item.setBriefs(briefsStrings);
                }
                // Each section is appended through addItem, so the response follows the array
                // order.
                orderConfirmResp.addItem(item);
            }
        }
        // totalFee keeps the server's text, while totalFeeValue further down holds the numeric
        // form when it is sent.
        orderConfirmResp.setTotalFee(json.optString("totalFee"));
        orderConfirmResp.setClientDesc(json.optString("clientDesc"));

        if (json.has("clientAction")) {
            // Client actions are appended one by one, in array order, through addClientAction.
            JSONArray caArray = json.getJSONArray("clientAction");
            JSONObject cObj;
            for (int i = 0; i < caArray.length(); i++) {
                cObj = caArray.getJSONObject(i);
                ClientAction action = new ClientAction();
                action.setId(cObj.optInt("id"));
                action.setLabel(cObj.optString("label"));
                action.setUri(cObj.optString("uri"));
                orderConfirmResp.addClientAction(action);
            }
        }

        // ZTInfo is copied field by field; of its seven fields, only id is numeric and the rest
        // are text.
        if (json.has("ZTInfo")) {
            JSONObject ztJson = json.optJSONObject("ZTInfo");
            ZTEntity ztEntity = new ZTEntity();
            ztEntity.setId(ztJson.optInt("id"));
            ztEntity.setName(ztJson.optString("name"));
            ztEntity.setAddress(ztJson.optString("address"));
            ztEntity.setPoint(ztJson.optString("point"));
            ztEntity.setTip(ztJson.optString("tip"));
            ztEntity.setPhone(ztJson.optString("phone"));
            ztEntity.setGuidance(ztJson.optString("guidance"));
            orderConfirmResp.setEntity(ztEntity);
        }

        // Each of the expressName, expressNo and uri fields reads as an empty string when absent.
        if (json.has("expressInfo")) {
            JSONObject expressJson = json.optJSONObject("expressInfo");
            ExpressInfo expressInfo = new ExpressInfo();
            expressInfo.setExpressName(expressJson.optString("expressName"));
            expressInfo.setExpressNo(expressJson.optString("expressNo"));
            expressInfo.setUri(expressJson.optString("uri"));
            orderConfirmResp.setExpressInfo(expressInfo);
        }

        if (json.has("couponInfo")) {
            JSONArray couponArray = json.optJSONArray("couponInfo");
            // Coupons are stored only when the array is non-empty, so an empty array leaves the
            // coupon list unset.
            if (couponArray != null && couponArray.length() > 0) {
                ArrayList<CouponItem> couponItems = new ArrayList<>();
                JSONObject item;
                CouponItem couponItem;
                for (int i = 0; i < couponArray.length(); i++) {
                    item = couponArray.optJSONObject(i);
                    couponItem = new CouponItem();
                    // Order coupons carry only a display name and a value; an absent value reads
                    // as NaN.
                    couponItem.setName(item.optString("couponName"));
                    couponItem.setValue(item.optDouble("value"));
                    couponItems.add(couponItem);
                }
                orderConfirmResp.setCouponItems(couponItems);
            }
        }

        if (json.has("customerServiceInfo")) {
            JSONObject customerJson = json.optJSONObject("customerServiceInfo");
            CustomerServiceInfo customerServiceInfo = new CustomerServiceInfo();
            // Only a uri and a title are read for the customer-service entry.
            customerServiceInfo.setUri(customerJson.optString("uri"));
            customerServiceInfo.setTitle(customerJson.optString("title"));
            orderConfirmResp.setCustomerServiceInfo(customerServiceInfo);
        }

        // remark is always set and is an empty string when absent.
        orderConfirmResp.setRemark(json.optString("remark"));

        if (json.has("messageInfo")) {
            JSONArray messageArray = json.optJSONArray("messageInfo");
            // Messages are stored only when the array has at least one entry; isReply is true only
            // for 1, and timestamps are read as int.
            if (messageArray != null && messageArray.length() > 0) {
                ArrayList<OrderMessage> items = new ArrayList<>();
                JSONObject item;
                OrderMessage message;
                for (int i = 0; i < messageArray.length(); i++) {
                    item = messageArray.optJSONObject(i);
                    message = new OrderMessage();
                    message.setContent(item.optString("content"));
                    message.setIsReply(item.optInt("isReply") == 1);
                    message.setTimestamp(item.optInt("timestamp"));
                    items.add(message);
                }
                orderConfirmResp.setMessages(items);
            }
        }

        if (json.has("accessoryInfo")) {
            JSONObject accessoryJson = json.optJSONObject("accessoryInfo");
            AccessoryInfo accessoryInfo = new AccessoryInfo();
            accessoryInfo.setValue(accessoryJson.optDouble("value"));
            JSONArray details = accessoryJson.optJSONArray("detail");
            // The accessory block is stored only when its detail list is non-empty, so a value
            // without details is dropped.
            if (details != null && details.length() > 0) {
                for (int i = 0; i < details.length(); i++) {
                    accessoryInfo.addDetailToArray(details.optString(i));
                }
                orderConfirmResp.setAccessoryInfo(accessoryInfo);
            }
        }

        //赠品增值服务
        if (json.has("vasInfo")) {
            JSONObject vasJson = json.optJSONObject("vasInfo");
            AccessoryInfo accessoryInfo = new AccessoryInfo();
            accessoryInfo.setValue(vasJson.optDouble("value"));
            JSONArray details = vasJson.optJSONArray("detail");
            // The same rule as accessoryInfo applies here: without at least one detail string, the
            // value-added block is not set.
            if (details != null && details.length() > 0) {
                for (int i = 0; i < details.length(); i++) {
                    accessoryInfo.addDetailToArray(details.optString(i));
                }
                orderConfirmResp.setVasInfo(accessoryInfo);
            }
        }

        //会员优惠信息
        if (json.has("privilegeInfo")) {
            JSONArray privilegeInfo = json.optJSONArray("privilegeInfo");
            AccessoryInfo accessoryInfo;
            JSONObject item;
            // Each element gets a fresh AccessoryInfo that is passed to setPrivilegeInfo in turn;
            // what the response keeps from several calls depends on that setter.
            for (int i = 0; i < privilegeInfo.length(); i++) {
                accessoryInfo = new AccessoryInfo();
                item = privilegeInfo.optJSONObject(i);
                accessoryInfo.setDetail(item.optString("privilegeName"));
                accessoryInfo.setValue(item.optDouble("value"));
                orderConfirmResp.setPrivilegeInfo(accessoryInfo);
            }
        }
        //发票信息
        if (json.has("invoiceInfo")) {
            JSONObject invoiceInfoJson = json.optJSONObject("invoiceInfo");
            AccessoryInfo invoiceInfo = new AccessoryInfo();
            // headerName is stored twice, as detail and as headerName; value falls back to 0 here
            // rather than NaN.
            invoiceInfo.setDetail(invoiceInfoJson.optString("headerName"));
            invoiceInfo.setHeaderName(invoiceInfoJson.optString("headerName"));
            invoiceInfo.setName(invoiceInfoJson.optString("name"));
            invoiceInfo.setPhone(invoiceInfoJson.optString("phone"));
            invoiceInfo.setValue(invoiceInfoJson.optDouble("value", 0));
            invoiceInfo.setAddress(invoiceInfoJson.optString("address"));
            orderConfirmResp.setInvoiceInfo(invoiceInfo);
        }

        if (json.has("shippingInfo")) {
            JSONObject shippingJson = json.optJSONObject("shippingInfo");
            ShippingInfo shippingInfo = new ShippingInfo();
            shippingInfo.setTimeInfo(shippingJson.optString("timeInfo"));
            shippingInfo.setTip(shippingJson.optString("tip"));
            // An absent shipping value reads as NaN, since no default is given.
            shippingInfo.setValue(shippingJson.optDouble("value"));
            orderConfirmResp.setShippingInfo(shippingInfo);
        }

        if (json.has("scoreInfo")) {
            JSONObject scoreJson = json.optJSONObject("scoreInfo");
            ScoreInfo scoreInfo = new ScoreInfo();
            scoreInfo.setValue(scoreJson.optDouble("value"));
            // score is read as an integer and its money value as a double.
            scoreInfo.setScore(scoreJson.optInt("score"));
            orderConfirmResp.setScoreInfo(scoreInfo);
        }

        if (json.has("presentCardInfo")) {
            JSONObject presentJson = json.optJSONObject("presentCardInfo");
            ECardEntity cardEntity = new ECardEntity();
            // The card's code is stored as its id.
            cardEntity.setId(presentJson.optString("code"));
            cardEntity.setValue(presentJson.optDouble("value"));
            cardEntity.setDesc(presentJson.optString("description"));
            orderConfirmResp.setEcard(cardEntity);
        }

        if (json.has("topMenu")) {
            JSONObject topMenuJson = json.optJSONObject("topMenu");
            TopMenuInfo topMenuInfo = new TopMenuInfo();
            topMenuInfo.setTitle(topMenuJson.optString("title"));
            // The menu list is created before items are read, so topMenu always carries a list,
            // which is empty when "items" is missing or not an array.
            ArrayList<TopMenuEntity> menuItems = new ArrayList<>();
            JSONArray menuArray = topMenuJson.optJSONArray("items");
            if (menuArray != null) {
                TopMenuEntity menuEntity;
                JSONObject itemsJson;
                for (int i = 0; i < menuArray.length(); i++) {
                    menuEntity = new TopMenuEntity();
                    itemsJson = menuArray.optJSONObject(i);
                    menuEntity.setLabel(itemsJson.optString("label"));
                    menuEntity.setExtra(itemsJson.optString("extra"));
                    menuEntity.setAction(itemsJson.optInt("action"));
                    menuItems.add(menuEntity);
                }
            }
            topMenuInfo.setMenuItems(menuItems);
            orderConfirmResp.setTopMenu(topMenuInfo);
        }

        // totalFeeValue is set only when present, so its default survives a missing key.
        if (json.has("totalFeeValue")) {
            orderConfirmResp.setTotalFeeValue(json.optDouble("totalFeeValue"));
        }
        // A missing orderTimestamp reads as 0.
        orderConfirmResp.setOrderTimestamp(json.optInt("orderTimestamp"));
        if (json.has("srInfo")) {
            JSONObject srInfo = json.optJSONObject("srInfo");
            // Sender and receiver are each optional, and the helper methods are reached only after
            // these checks.
            if (srInfo.has("sender")) {
                orderConfirmResp.setSenderInfo(getSenderInfo(srInfo));
            }
            if (srInfo.has("receiver")) {
                orderConfirmResp.setReceiverInfo(getReceiverInfo(srInfo));
            }
        }
        return orderConfirmResp;
    }
}
