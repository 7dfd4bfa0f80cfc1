package app.mapping

import app.sink.ResponseData

object Credentials {
  /** The reply form of [data]: its fields as a list. */
  fun toResult(data: ResponseData): Any? = ArrayList(data.fields)
}
