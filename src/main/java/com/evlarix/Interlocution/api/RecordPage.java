package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.TradeRecord;

import java.util.ArrayList;

/** One page of lucky-coin transfers (ApiClient.getTradeRecords). */
public class RecordPage {
    ArrayList<TradeRecord> records;

    public ArrayList<TradeRecord> getRecords() {
        return records;
    }
}
