package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.ProfessionType;

import java.util.ArrayList;

/** The profession catalogue as {@link ApiClient#getProfessionTypes} answers it. */
public class ProfessionTypesResponse {
    private ArrayList<ProfessionType> types;

    public ArrayList<ProfessionType> getTypes() {
        return types;
    }

    public void setTypes(ArrayList<ProfessionType> types) {
        this.types = types;
    }
}
