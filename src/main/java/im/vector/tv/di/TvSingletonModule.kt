/*
 * Dagger module that supplies the app context, preferences, the Matrix SDK instance and an
 * app-wide coroutine scope. The room name fallback provider flows into MatrixConfiguration, and
 * the context plus that configuration build the single Matrix instance. The authentication service
 * is then read from that instance on each request.
 */
package im.vector.tv.di

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.gallarel.android.sdk.api.Matrix
import org.gallarel.android.sdk.api.MatrixConfiguration
import org.gallarel.android.sdk.api.auth.AuthenticationService
import org.gallarel.android.sdk.api.crypto.MXCryptoConfig
import org.gallarel.android.sdk.api.provider.RoomDisplayNameFallbackProvider

@Module
object TvSingletonModule {
    @Provides
    fun providesContext(application: Application): Context = application.applicationContext

    @Provides
    fun providesResources(context: Context): Resources = context.resources

    /**
     * Not scoped, but each call opens the same privately named preferences file.
     */
    @Provides
    fun providesSharedPreferences(context: Context): SharedPreferences = 
        context.getSharedPreferences("im.vector.tv", Context.MODE_PRIVATE)

    // Поставщик имен комнат
    @Provides
    fun providesRoomDisplayNameFallbackProvider(): RoomDisplayNameFallbackProvider = TvRoomDisplayNameFallbackProvider()

    /**
     * Unscoped, so each request builds a new configuration, but the singleton Matrix keeps the
     * first one it receives.
     */
    @Provides
    fun providesMatrixConfiguration(fallbackProvider: RoomDisplayNameFallbackProvider): MatrixConfiguration {
        return MatrixConfiguration(
            applicationFlavor = "TV",
            cryptoConfig = MXCryptoConfig(false),
            defaultHomeServerUrl = "https://homeserver.example/#/",
            roomDisplayNameFallbackProvider = fallbackProvider
        )
    }

    @Provides
    @Singleton
    fun providesMatrix(context: Context, configuration: MatrixConfiguration): Matrix =
        Matrix(context, configuration)

    @Provides
    fun providesAuthenticationService(matrix: Matrix): AuthenticationService =
        matrix.authenticationService()

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling its siblings, and children
     * run on the main thread unless they switch dispatcher.
     */
    @Provides
    @Singleton
    fun providesApplicationCoroutineScope(): CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Main)
}
