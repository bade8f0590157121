/*
 * Chooses a Material 3 color scheme and wraps the given content in MaterialTheme, together with
 * the shared Typography. When dynamicColor is true on API 31 (S) or newer, the scheme comes from
 * the system's dynamic colors. Otherwise darkTheme picks between the two fixed schemes built from
 * Color.kt.
 */
package com.fenberex.xtpro.ui.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

private val DarkColorScheme = darkColorScheme(
    primary = Purple80,
    secondary = PurpleGrey80,
    tertiary = Pink80
)

private val LightColorScheme = lightColorScheme(
    primary = Purple40,
    secondary = PurpleGrey40,
    tertiary = Pink40
    /* Outras cores substituídas por padrões */
)

@Composable
fun UniTVTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    // Cores dinâmicas (Android 12+) ativadas por padrão
    dynamicColor: Boolean = true, 
    content: @Composable () -> Unit
) {
    val colorScheme = when {
        // LocalContext is read only in this branch because the dynamic schemes need a Context. If
        // dynamicColor is true but the API level is 30 or lower, control falls through to the
        // fixed schemes.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }

        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
}
