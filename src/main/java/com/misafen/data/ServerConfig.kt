/*
 * Holds the server base URL as an immutable value with value equality.
 */
package com.misafen.data

data class ServerConfig(val baseUrl: String)
