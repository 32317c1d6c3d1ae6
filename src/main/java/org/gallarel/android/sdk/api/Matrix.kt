package org.gallarel.android.sdk.api

import android.content.Context
import org.gallarel.android.sdk.api.auth.AuthenticationService
import org.gallarel.android.sdk.internal.auth.DefaultAuthenticationService

/**
 * Entry point of the library: one instance per process, holding the configuration and the
 * authentication service that opens sessions.
 */
class Matrix(context: Context, matrixConfiguration: MatrixConfiguration) {

    private val authenticationService: AuthenticationService =
            DefaultAuthenticationService(context.applicationContext, matrixConfiguration)

    fun authenticationService(): AuthenticationService = authenticationService
}
