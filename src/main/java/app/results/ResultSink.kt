package app.results

/** Reply of one plugin method call. */
interface ResultSink {
  fun success(value: Any?)

  fun error(error: Throwable)
}
