/*
 * Checks with DeviceTestManager that this device may take the automatic test, then records it. If
 * either step refuses, it hides the loading indicator and shows a long toast. Generation then runs
 * on lifecycleScope with the IO dispatcher because its network call blocks.
 */
package com.fenberex.xtpro.activities

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.fenberex.xtpro.utils.DeviceTestManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun LoginActivity.startAutoTest() {
    // Mostrar loading e mensagem de verificação
    showLoading(true)
    updateStatus("Verificando permissão para teste automático...")
    
    // Verificar se o dispositivo já fez o teste
    if (!DeviceTestManager.canPerformTest(this)) {
        showLoading(false)
        Toast.makeText(
            this@startAutoTest,
            "Você já fez o teste. Entre em contato com o suporte.",
            Toast.LENGTH_LONG
        ).show()
        return
    }
    
    // Registrar que o teste será realizado
    if (!DeviceTestManager.registerTest(this)) {
        showLoading(false)
        Toast.makeText(
            this@startAutoTest,
            "Falha ao registrar teste. Entre em contato com o suporte.",
            Toast.LENGTH_LONG
        ).show()
        return
    }

    updateStatus("Gerando teste automático...")

    lifecycleScope.launch(Dispatchers.IO) {
        generateAutoTest()
    }
}
