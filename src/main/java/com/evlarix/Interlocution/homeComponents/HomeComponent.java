/*
 * Empty abstract base class that SlideComponents and StrategyListComponents extend; it declares no
 * members.
 */
package com.evlarix.Interlocution.homeComponents;

public abstract class HomeComponent {
}
