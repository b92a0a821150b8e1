/*
 * IOException subtype that carries a numeric code with its message.
 */
package com.misafen.data

import java.io.IOException

class ServerError(message: String, val code: Int) : IOException(message)
