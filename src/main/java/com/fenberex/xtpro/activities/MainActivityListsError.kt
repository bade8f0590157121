/*
 * Reports through showError that the content lists failed to load.
 */
package com.fenberex.xtpro.activities

internal fun MainActivity.showListsLoadError() = showError("Falha ao carregar listas de conteúdo.")
