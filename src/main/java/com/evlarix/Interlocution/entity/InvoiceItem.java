/*
 * Invoice choice for an order: invoice type, hint text, fare, delivery type, header and an
 * optional ConsigneeEntity. clone gives a field-by-field copy, and equals compares every field,
 * including the consignee.
 */
package com.evlarix.Interlocution.entity;

import com.evlarix.Interlocution.utils.StringUtils;

import java.io.Serializable;

public class InvoiceItem implements Serializable, Cloneable {
    private int invoiceType;
    private String invoiceHint;
    private double fare;
    private ConsigneeEntity consigneeEntity;
    private int deliverType;
    private String header;


    public int getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getInvoiceHint() {
        if (StringUtils.isEmpty(invoiceHint)) return "";
        return invoiceHint;
    }

    public void setInvoiceHint(String invoiceHint) {
        this.invoiceHint = invoiceHint;
    }

    public double getFare() {
        return fare;
    }

    public void setFare(double fare) {
        this.fare = fare;
    }

    public ConsigneeEntity getConsigneeEntity() {
        return consigneeEntity;
    }

    public void setConsigneeEntity(ConsigneeEntity consigneeEntity) {
        this.consigneeEntity = consigneeEntity;
    }

    public int getDeliverType() {
        return deliverType;
    }

    public void setDeliverType(int deliverType) {
        this.deliverType = deliverType;
    }

    public String getHeader() {
        if (StringUtils.isEmpty(header)) return "";
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    @Override
    public Object clone() {
        // Object.clone makes a shallow copy, so the copy shares the same ConsigneeEntity; null is
        // returned if cloning throws.
        InvoiceItem copy = null;
        try {
            copy = (InvoiceItem) super.clone();
        } catch (Exception e) {
            // the copy stays null
        }
        return copy;
    }

    @Override
    public boolean equals(Object obj) {
        boolean baseBool = (this == obj);
        if (baseBool) return true;
        if (obj == null) return false;
        if (obj instanceof InvoiceItem) {
            InvoiceItem item = (InvoiceItem) obj;
            // Fares are compared with ==, so they must be exactly the same double. The consignee
            // part is true when both hold the same reference, including both null, and false when
            // only one is null; otherwise it defers to ConsigneeEntity.equals. Hint and header go
            // through their getters, which return empty text for empty fields.
            return getInvoiceType() == item.getInvoiceType() && getInvoiceHint().equals(item.getInvoiceHint()) &&
                    getFare() == item.getFare() && getDeliverType() == item.getDeliverType() && getHeader().equals(item.getHeader()) &&
                    (getConsigneeEntity() == item.getConsigneeEntity() ? true : (item.getConsigneeEntity() == null || getConsigneeEntity() == null ?
                            false : getConsigneeEntity().equals(item.getConsigneeEntity()))) ? true : false;
        }
        return false;
    }
}
