package app.common

/** Which platform fact to report: 13 target SDK, 14 min SDK, 15 device type, other the installer. */
class PlatformInfoRequest(@JvmField val kind: Int)
