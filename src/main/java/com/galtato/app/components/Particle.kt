package com.galtato.app.components
