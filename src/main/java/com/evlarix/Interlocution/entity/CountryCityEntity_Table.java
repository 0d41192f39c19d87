package com.evlarix.Interlocution.entity;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/**
 * The column list that DBFlow's annotation processor generates for CountryCityEntity (the processor
 * is not run in this build): the columns the country picker orders by.
 */
public final class CountryCityEntity_Table {

    public static final IProperty countryName = new IProperty() {
    };
}
