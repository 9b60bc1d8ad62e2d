package hlds.tst.hl365.web.auth

/** Thrown when a call carries no valid credentials; StatusPagesSetup answers 401. */
class AuthenticationException : RuntimeException()

/** Thrown when the caller may not do what it asks; StatusPagesSetup answers 403. */
class AuthorizationException : RuntimeException()
