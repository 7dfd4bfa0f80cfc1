// Stand-in for the Flutter auth plugin's pigeon messages and reply (compacted names of outside code, not served).
package b6

/** Reply to Dart: [a] error, [b] success without value, [c] success with value. */
interface q {
  fun a(error: Throwable)

  fun b()

  fun c(value: Any?)
}

class t_2(val code: String, message: String?, val details: Any?) : RuntimeException(message)

enum class n_2 { PASSWORD_RESET, VERIFY_EMAIL, RECOVER_EMAIL, EMAIL_SIGN_IN, VERIFY_AND_CHANGE_EMAIL, REVERT_SECOND_FACTOR_ADDITION }

/** Action-code info: operation [a], data [b]. */
class u_2 {
  var a: n_2? = null
  var b: v_2? = null
}

/** Action-code data: email [a], previous email [b]. */
class v_2 {
  var a: String? = null
  var b: String? = null
}
