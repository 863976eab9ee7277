/*
 * Private suspend extension that hands a chosen instance to saveAndNavigateToMain.
 */
package com.galtato.app

import com.galtato.app.network.InstanceInfo

private suspend fun ServerDiscoveryActivity.saveAndNavigate(instance: InstanceInfo) =
    saveAndNavigateToMain(instance)
