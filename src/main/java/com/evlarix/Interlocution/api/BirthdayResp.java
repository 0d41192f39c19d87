/*
 * Marker interface: implementing it only makes a response type Serializable.
 */
package com.evlarix.Interlocution.api;

import java.io.Serializable;

public interface BirthdayResp extends Serializable {
}
