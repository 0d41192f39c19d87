/*
 * Serializable holder for an order's data: fee fields, ids, status and timing values, and lists of
 * items, coupons, messages, goods, privilege entries and client actions, along with many nested
 * info objects. Most members store or return a field unchanged. The exceptions are addItem and
 * addClientAction, which append to their lists; setPrivilegeInfo, which appends rather than
 * replaces; getOrderStatus, which swaps a blank status for an empty string; and
 * getTopMenu/setTopMenu, which map to the menuInfo field. Getters hand out the live lists, so
 * callers share them and can change them.
 */
package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.AccessoryInfo;
import com.evlarix.Interlocution.entity.CouponItem;
import com.evlarix.Interlocution.entity.CustomerInfo;
import com.evlarix.Interlocution.entity.CustomerServiceInfo;
import com.evlarix.Interlocution.entity.ECardEntity;
import com.evlarix.Interlocution.entity.ExpressInfo;
import com.evlarix.Interlocution.entity.InfoEntity;
import com.evlarix.Interlocution.entity.OrderConfirmItem;
import com.evlarix.Interlocution.entity.OrderMessage;
import com.evlarix.Interlocution.entity.ScoreInfo;
import com.evlarix.Interlocution.entity.ShippingInfo;
import com.evlarix.Interlocution.entity.ShopItemIntro;
import com.evlarix.Interlocution.entity.TopMenuInfo;
import com.evlarix.Interlocution.entity.VirtualInfo;
import com.evlarix.Interlocution.entity.WeixinAskPresent;
import com.evlarix.Interlocution.entity.ZTEntity;
import com.evlarix.Interlocution.sns.bean.ClientAction;
import com.evlarix.Interlocution.utils.CommonUtils;

import java.util.ArrayList;

public class OrderConfirmResp implements BirthdayResp {

    /**
     * A fixed serialization id keeps serialized instances matching this class when fields change,
     * as long as the change stays compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The fee comes both as text in totalFee and as a number in totalFeeValue; nothing here keeps
     * the two in agreement.
     */
    private String totalFee;
    /**
     * Starts at -1, so getTotalFeeValue returns -1 until setTotalFeeValue runs, which keeps it
     * apart from a real 0.
     */
    private double totalFeeValue = -1;

    private String clientDesc;
    /**
     * Starts empty and grows only through addClientAction; no setter replaces this list.
     */
    private ArrayList<ClientAction> clientActions = new ArrayList<ClientAction>();
    private String orderStatus;
    private String orderId;
    private String time;
    /**
     * Stored as an int, while expiredTime and systemTime are longs; no conversion between them
     * happens here.
     */
    private int orderTimestamp;
    private int orderType;
    private String remark;
    private String number;
    private int status;

    private long expiredTime;
    private long systemTime;
    private String descUrl;

    /**
     * Defaults to true, so messages are allowed unless setCanLeaveMessage(false) is called.
     */
    private boolean canLeaveMessage = true;

    /**
     * Starts empty; addItem appends to it, and setItems swaps in the caller's list by reference.
     */
    private ArrayList<OrderConfirmItem> items = new ArrayList<OrderConfirmItem>();
    /**
     * Starts empty; setCouponItems and setMessages replace these lists with the given references,
     * null included.
     */
    private ArrayList<CouponItem> couponItems = new ArrayList<CouponItem>();
    private ArrayList<OrderMessage> messages = new ArrayList<OrderMessage>();
    private ArrayList<ShopItemIntro> goods = new ArrayList<>();

    private ExpressInfo expressInfo;
    private InfoEntity contactInfo;
    private InfoEntity consigneeInfo;
    private CustomerInfo senderInfo;
    private CustomerInfo receiverInfo;
    private ShippingInfo shippingInfo;
    private AccessoryInfo invoiceInfo;
    private AccessoryInfo accessoryInfo;
    /**
     * A list even though its setter takes one AccessoryInfo: setPrivilegeInfo appends each value,
     * so repeated calls accumulate entries and duplicates are kept.
     */
    private ArrayList<AccessoryInfo> privilegeInfo = new ArrayList<>();
    private ECardEntity ecard;
    private ZTEntity entity;
    //客服信息
    private CustomerServiceInfo customerServiceInfo;

    private ScoreInfo scoreInfo;
    /**
     * Read and written through getTopMenu and setTopMenu, not through an accessor named after
     * menuInfo.
     */
    private TopMenuInfo menuInfo;
    private VirtualInfo virtualInfo;
    /**
     * Starts as a new WeixinAskPresent, so getWeixinAskPresent returns non-null until a null is
     * set.
     */
    private WeixinAskPresent weixinAskPresent = new WeixinAskPresent();

    public WeixinAskPresent getWeixinAskPresent() {
        return weixinAskPresent;
    }

    public void setWeixinAskPresent(WeixinAskPresent weixinAskPresent) {
        this.weixinAskPresent = weixinAskPresent;
    }

    /**
     * Declared among the methods; it is accessed through getVasInfo and setVasInfo at the end of
     * the class.
     */
    private AccessoryInfo vasInfo;

    public CustomerServiceInfo getCustomerServiceInfo() {
        return customerServiceInfo;
    }

    public void setCustomerServiceInfo(CustomerServiceInfo customerServiceInfo) {
        this.customerServiceInfo = customerServiceInfo;
    }

    public ZTEntity getEntity() {
        return entity;
    }

    public void setEntity(ZTEntity entity) {
        this.entity = entity;
    }

    public ECardEntity getEcard() {
        return ecard;
    }

    public void setEcard(ECardEntity ecard) {
        this.ecard = ecard;
    }

    public String getDescUrl() {
        return descUrl;
    }

    public void setDescUrl(String descUrl) {
        this.descUrl = descUrl;
    }

    public long getSystemTime() {
        return systemTime;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setSystemTime(long systemTime) {
        this.systemTime = systemTime;
    }

    public ArrayList<ShopItemIntro> getGoods() {
        return goods;
    }

    public void setGoods(ArrayList<ShopItemIntro> goods) {
        this.goods = goods;
    }

    /**
     * Appends without checks; a null action is added as an entry.
     */
    public void addClientAction(ClientAction action) {
        clientActions.add(action);
    }
    public AccessoryInfo getAccessoryInfo() {
        return accessoryInfo;
    }

    public void setAccessoryInfo(AccessoryInfo accessoryInfo) {
        this.accessoryInfo = accessoryInfo;
    }


    /**
     * Appends rather than replacing, so calling it twice with the same object leaves two entries;
     * clearing needs the list from getPrivilegeInfo.
     */
    public void setPrivilegeInfo(AccessoryInfo privilegeInfo) {
        this.privilegeInfo.add(privilegeInfo);
    }

    public ArrayList<AccessoryInfo> getPrivilegeInfo() {
        return privilegeInfo;
    }

    /**
     * Appends to whichever list items currently refers to, including one passed earlier to
     * setItems.
     */
    public void addItem(OrderConfirmItem item) {
        items.add(item);
    }

    public AccessoryInfo getInvoiceInfo() {
        return invoiceInfo;
    }

    public void setInvoiceInfo(AccessoryInfo invoiceInfo) {
        this.invoiceInfo = invoiceInfo;
    }

    /**
     * Returns the live list, not a copy; changes the caller makes show up here.
     */
    public ArrayList<ClientAction> getClientActions() {
        return clientActions;
    }

    public String getClientDesc() {
        return clientDesc;
    }

    public InfoEntity getConsigneeInfo() {
        return consigneeInfo;
    }

    public InfoEntity getContactInfo() {
        return contactInfo;
    }

    public ArrayList<CouponItem> getCouponItems() {
        return couponItems;
    }

    public ExpressInfo getExpressInfo() {
        return expressInfo;
    }

    public ArrayList<OrderConfirmItem> getItems() {
        return items;
    }

    public ArrayList<OrderMessage> getMessages() {
        return messages;
    }

    public String getNumber() {
        return number;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderStatus() {
        // When CommonUtils.isBlank accepts the stored status, an empty string is returned instead
        // of the stored value.
        if (CommonUtils.isBlank(orderStatus)) {
            return "";
        }
        return orderStatus;
    }

    public int getOrderTimestamp() {
        return orderTimestamp;
    }

    public int getOrderType() {
        return orderType;
    }

    public CustomerInfo getReceiverInfo() {
        return receiverInfo;
    }

    public String getRemark() {
        return remark;
    }

    public CustomerInfo getSenderInfo() {
        return senderInfo;
    }

    public ShippingInfo getShippingInfo() {
        return shippingInfo;
    }

    public int getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public double getTotalFeeValue() {
        return totalFeeValue;
    }

    public boolean isCanLeaveMessage() {
        return canLeaveMessage;
    }

    public void setCanLeaveMessage(boolean canLeaveMessage) {
        this.canLeaveMessage = canLeaveMessage;
    }

    public void setClientDesc(String clientDesc) {
        this.clientDesc = clientDesc;
    }

    public void setConsigneeInfo(InfoEntity consigneeInfo) {
        this.consigneeInfo = consigneeInfo;
    }

    public void setContactInfo(InfoEntity contactInfo) {
        this.contactInfo = contactInfo;
    }

    /**
     * Keeps the given reference; passing null makes getCouponItems return null from then on.
     */
    public void setCouponItems(ArrayList<CouponItem> couponItems) {
        this.couponItems = couponItems;
    }

    public void setExpressInfo(ExpressInfo expressInfo) {
        this.expressInfo = expressInfo;
    }

    /**
     * Keeps the reference rather than copying, so later addItem calls also change the caller's
     * list.
     */
    public void setItems(ArrayList<OrderConfirmItem> items) {
        this.items = items;
    }

    public void setMessages(ArrayList<OrderMessage> messages) {
        this.messages = messages;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderTimestamp(int orderTimestamp) {
        this.orderTimestamp = orderTimestamp;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setReceiverInfo(CustomerInfo receiverInfo) {
        this.receiverInfo = receiverInfo;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSenderInfo(CustomerInfo senderInfo) {
        this.senderInfo = senderInfo;
    }

    public void setShippingInfo(ShippingInfo shippingInfo) {
        this.shippingInfo = shippingInfo;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public void setTotalFeeValue(double totalFeeValue) {
        this.totalFeeValue = totalFeeValue;
    }

    public ScoreInfo getScoreInfo() {
        return scoreInfo;
    }

    /**
     * Returns menuInfo, which is null until setTopMenu runs.
     */
    public TopMenuInfo getTopMenu() {
        return menuInfo;
    }

    public VirtualInfo getVirtualInfo() {
        return virtualInfo;
    }

    public void setVirtualInfo(VirtualInfo virtualInfo) {
        this.virtualInfo = virtualInfo;
    }

    public void setScoreInfo(ScoreInfo scoreInfo) {
        this.scoreInfo = scoreInfo;
    }

    public void setTopMenu(TopMenuInfo menuInfo) {
        this.menuInfo = menuInfo;
    }


    public void setVasInfo(AccessoryInfo vasInfo) {
        this.vasInfo = vasInfo;
    }

    public AccessoryInfo getVasInfo() {
        return vasInfo;
    }
}
