package mfa

import com.google.firebase.auth.FirebaseAuth

/** A started TOTP second-factor enrollment: the shared secret and its code parameters. */
class MfaEnrollmentInfo(
  val secretKey: String?,
  val hashAlgorithm: String?,
  val codeLength: Int,
  val codeIntervalSeconds: Int,
  val deadline: Long,
  val sessionInfo: String?,
  val auth: FirebaseAuth,
)
