package credential

/** The response a sign-in request hands to its callback's onResult. */
interface SignInResult
