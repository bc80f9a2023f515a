/*
 * Declares an empty interface that has no methods to implement.
 */
package com.ixrinix.galacticinvaders.common.interfaces;

public interface IParentGameView {

}
