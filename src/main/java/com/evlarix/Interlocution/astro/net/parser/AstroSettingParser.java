package com.evlarix.Interlocution.astro.net.parser;

import com.evlarix.Interlocution.astro.entity.AstroSettingEntity;
import com.google.gson.Gson;

/** A chart's settings (the JSON a question keeps as astro_setting) read into an AstroSettingEntity. */
public class AstroSettingParser {
    public static AstroSettingEntity parse(String json) {
        AstroSettingEntity entity = new Gson().fromJson(json, AstroSettingEntity.class);
        return entity == null ? new AstroSettingEntity() : entity;
    }
}
