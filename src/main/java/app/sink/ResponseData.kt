package app.sink

/** Data a completed auth call replies with, as the ordered fields the reply carries. */
class ResponseData(val fields: List<Any?>)
