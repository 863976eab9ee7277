/*
 * Private suspend extension that exposes the activity's logout as performLogout.
 */
package com.galtato.app

private suspend fun ServerDiscoveryActivity.performLogout() = logout()
