package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.DiamondType;

import java.util.ArrayList;

/** The older wallet's pay types (ApiClient.getTypeList); null types when the answer has no items. */
public class TypeListResponse {
    private final ArrayList<DiamondType> types;

    public TypeListResponse(ArrayList<DiamondType> types) {
        this.types = types;
    }

    public ArrayList<DiamondType> getTypes() {
        return types;
    }
}
