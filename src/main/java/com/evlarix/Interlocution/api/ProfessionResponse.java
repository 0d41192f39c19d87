package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.ProfessionEntity;

import java.util.ArrayList;

/** The profession catalogue as {@link QuestionApi#getProfessions} answers it. */
public class ProfessionResponse {
    private ArrayList<ProfessionEntity> professions;

    public ArrayList<ProfessionEntity> getProfessions() {
        return professions;
    }

    public void setProfessions(ArrayList<ProfessionEntity> professions) {
        this.professions = professions;
    }
}
