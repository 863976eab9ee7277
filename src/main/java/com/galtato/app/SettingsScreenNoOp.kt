/*
 * An empty callback for parameters that must take a lambda but need no action.
 */
package com.galtato.app

private val noOp: () -> Unit = {}
