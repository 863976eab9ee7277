/*
 * A second function object that also returns its Int argument unchanged.
 */
package com.galtato.app

object IdentityIntTwo : (Int) -> Int {

    override fun invoke(it: Int): Int {
        return it
    }

}
