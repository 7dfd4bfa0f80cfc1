package app.platform

/** One platform fact for the user agent, such as ("target-sdk", "35"). */
data class PlatformInfo(val key: String, val value: String)
