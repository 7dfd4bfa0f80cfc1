package auth.firebase

import java.security.GeneralSecurityException
import java.security.Provider

/** Creates a crypto engine (cipher, mac, ...) for an algorithm, from [provider] when given. */
fun interface EngineFactory {
  @Throws(GeneralSecurityException::class)
  fun getInstance(algorithm: String, provider: Provider?): Any?
}

/** Gives the engine for an algorithm from the wrapped factory. */
interface EngineWrapper {
  @Throws(GeneralSecurityException::class)
  fun getInstance(algorithm: String): Any?
}
