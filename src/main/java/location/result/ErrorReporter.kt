package location.result

/** The error side of a method-call result, handed in by the host channel. */
interface ErrorReporter {
  fun error(code: String?, message: String?, details: Any?)
}
