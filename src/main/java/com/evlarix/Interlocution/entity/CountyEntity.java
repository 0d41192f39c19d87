package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/** A county of the address data (AddressInfo). Nothing reads its fields yet. */
public class CountyEntity implements Serializable {
}
