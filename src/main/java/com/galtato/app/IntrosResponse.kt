package com.galtato.app

// ─── API Response models ───────────────────────────────────────────────────────

private data class IntrosResponse(val intros: List<String>)
