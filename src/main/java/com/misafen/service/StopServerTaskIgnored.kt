package com.misafen.service

/** Ignores the result of stopping the server task. */
internal object StopServerTaskIgnored : (Result<Unit>) -> Unit {
    /**
     * Success and failure are both dropped, with no state or message change.
     */
    override fun invoke(result: Result<Unit>) {}
}
