package com.evlarix.Interlocution.entity;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * The column list that DBFlow's annotation processor generates for CountryCityEntity (the processor
 * is not run in this build): the columns the country picker orders by. The entity holds the
 * country's name in its field cityName, so that is the column.
 */
public final class CountryCityEntity_Table {

    public static final IProperty countryName = new Property<String>(CountryCityEntity.class, "cityName");
}
