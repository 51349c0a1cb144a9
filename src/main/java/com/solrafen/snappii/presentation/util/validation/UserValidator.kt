/*
 * Validates login and sign-up fields into the bit flags listed below. Each single-field check
 * returns one flag, and the credential checks OR them together, so bit 1 can sit beside error
 * bits: a valid email with an empty login password gives 1 or 16 = 17. Only fully valid input
 * gives exactly 1.
 */
package com.solrafen.snappii.presentation.util.validation

import android.util.Patterns

private const val PASSWORD_MIN_LENGTH = 6

// Results are bit flags: 1 valid, 2 empty email, 4 empty company, 8 empty user name,
// 16 empty password, 32 too short password, 64 malformed email,
// 128 passwords don't match, 256 empty repeated password
fun validateEmail(email: String): Int = when {
    email.isEmpty() -> 2
    !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> 64
    else -> 1
}

fun validatePasswordLogin(password: String): Int = when {
    password.isEmpty() -> 16
    else -> 1
}

fun validatePasswordSingUp(password: String): Int = when {
    password.isEmpty() -> 16
    password.length < PASSWORD_MIN_LENGTH -> 32
    else -> 1
}

fun validateUserCredentialsLogin(email: String, password: String): Int {
    var result = 0
    result = result or validateEmail(email)
    result = result or validatePasswordLogin(password)

    return result
}

fun validateUserCredentials(userName: String, company: String, email: String, password: String, repeatPassword: String): Int{
    var result = 0
    result = result or validateEmail(email)
    result = result or validatePasswordSingUp(password)

    if (company.isEmpty()) {
        result = result or 4
    }
    if (userName.isEmpty()) {
        result = result or 8
    }
    if (repeatPassword.isEmpty()) {
        result = result or 256
    }
    // The non-empty guard keeps 128 and 256 exclusive, so an empty repeated password reports only
    // 256.
    if (repeatPassword.isNotEmpty() && password != repeatPassword) {
        result = result or 128
    }

    return result
}
