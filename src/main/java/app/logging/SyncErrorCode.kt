package app.logging

/** Why events were dropped; the store keeps its ordinal as the reason code. */
enum class SyncErrorCode { MESSAGE_TOO_OLD, INVALID_PAYLOD }
