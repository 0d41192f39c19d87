package com.evlarix.Interlocution.entity;

/** One spread as the older divine list shows it, from the newer list's row (DivineTabEntity). */
public class DivineItem {
    private final DivineTabEntity entity;

    public DivineItem(DivineTabEntity entity) {
        this.entity = entity;
    }

    public int getId() {
        return entity.getId();
    }

    public String getTypeName() {
        return entity.getTitle();
    }

    public String getTypeIconUrl() {
        return entity.getIcon();
    }

    public String getCardArrayUrl() {
        return entity.getCover();
    }

    public String getRecommText() {
        return entity.getMethod();
    }

    public String getDetailText() {
        return entity.getIntroduce();
    }
}
