/*
 * Holds two unrelated tools: a keyword test that flags channel names as adult, and a four-digit
 * PIN dialog with a timed lockout. canalEhAdulto normalizes both the name and the keyword list
 * (accents stripped, lowercase) and looks for any keyword standing as its own word. solicitarPin
 * reports through its callback, while failed attempts and the lock deadline persist in the
 * "parental_pin_prefs" SharedPreferences shared by every PIN helper, so counts survive closing the
 * dialog and restarting the app. setPin stores a new PIN and clears the counters; getPin falls
 * back to the default.
 */
package com.fenberex.xtpro.utils

import android.content.Context
import android.content.DialogInterface
import android.text.InputFilter
import android.text.InputType
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import java.text.Normalizer
import java.util.Locale

object PinProtector {

    /**
     * Matched only after normalize, so "erótico" and "erotico" end up identical and "XXX OnlyFans"
     * becomes "xxx onlyfans"; spaces and "+" are fine because keys are regex-escaped.
     */
    private val palavrasAdulto = listOf(
        "18+", "18 anos", "adult",
        "XXX OnlyFans", "OF", "adulto", "adultos", "amador", "anal",
        "babes", "bdsm", "boquete", "bunda", "bunduda", "cam boy",
        "camgirl", "dominatrix", "erotic", "erotico", "erótico",
        "fetish", "gay", "girls", "gostosa", "gostoso",
        "hardcore", "hentai", "hot", "lésbica", "lésbico",
        "masturba", "masturbando", "masturbação", "mature", "milf",
        "nua", "nu", "nude", "nud", "onlyfans", "oral",
        "orgasmo", "peit", "peitos", "pelada", "pelado",
        "penis", "playboy", "porn", "porno", "pornô",
        "putaria", "pênis", "rabo", "safada", "safado",
        "sex", "sexo", "sexo ao vivo", "strip", "striptease",
        "swing", "teen", "transa", "trio", "vagina",
        "webcam", "xxx", "sextreme"
    )

    // normalização (remove acento, lowercase)
    private fun normalize(s: String): String {
        // NFD splits "ô" into "o" plus a combining circumflex, which the replace then drops:
        // "Pornô" becomes "porno".
        val n = Normalizer.normalize(s, Normalizer.Form.NFD)
        return n.replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "")
            .lowercase(Locale.getDefault())
    }

    private fun containsAsWordish(text: String, key: String): Boolean {
        // bordas: início/fim ou qualquer caractere não alfanumérico
        val regex = Regex("(^|[^a-z0-9])${Regex.escape(key)}([^a-z0-9]|$)", RegexOption.IGNORE_CASE)
        return regex.containsMatchIn(text)
    }

    /**
     * Lazy, so the list is normalized once, on the first name checked.
     */
    private val palavrasAdultoNorm by lazy { palavrasAdulto.map { normalize(it) } }

    fun canalEhAdulto(nome: String): Boolean {
        if (nome.isBlank()) return false
        val alvo = normalize(nome)
        return palavrasAdultoNorm.any { containsAsWordish(alvo, it) }
    }

    private const val PREFS = "parental_pin_prefs"
    private const val KEY_PIN = "parental_pin_value"
    private const val KEY_ATTEMPTS = "parental_pin_attempts"
    private const val KEY_LOCK_UNTIL = "parental_pin_lock_until"

    private const val DEFAULT_PIN = "9999" // <<< PIN padrão de fábrica
    private const val MAX_ATTEMPTS = 5
    private const val LOCK_MILLIS = 2 * 60 * 1000L   // 2 minutos

    /** Abre o diálogo e devolve o resultado no callback:
     *  true = liberar, false = bloquear/cancelar */
    fun solicitarPin(context: Context, callback: (Boolean) -> Unit) {
        // bloqueio ativo?
        if (isLocked(context)) {
            // Milliseconds floored to seconds but at least 1: 119400 ms shows "119s" and 400 ms
            // shows "1s" instead of "0s".
            val left = (lockRemaining(context) / 1000).coerceAtLeast(1)
            Toast.makeText(
                context,
                "Tente novamente em ${left}s.",
                Toast.LENGTH_SHORT
            ).show()
            callback(false)
            return
        }

        val input = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_NUMBER or
                    InputType.TYPE_NUMBER_VARIATION_PASSWORD
            filters = arrayOf(InputFilter.LengthFilter(4))
            imeOptions = EditorInfo.IME_ACTION_DONE
            isSingleLine = true
            hint = "PIN (4 dígitos)"
        }
        val container = FrameLayout(context).apply {
            // 16 dp in pixels: at density 2.0 the padding is 32 px.
            val pad = (16 * context.resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, 0)
            addView(input, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ))
        }

        val dlg = AlertDialog.Builder(context)
            .setTitle("PIN de Acesso")
            .setMessage("Digite o PIN para acessar conteúdo adulto:")
            .setView(container)
            .setCancelable(false)
            .setPositiveButton("OK", null) // vamos customizar depois
            .setNegativeButton("Cancelar") { d, _ ->
                d.dismiss()
                // With setCancelable(false), Cancel, a correct PIN or a lockout are the only ways
                // out, and each calls the callback once.
                callback(false)
            }
            .create()

        // ao mostrar, ligamos o listener p/ o OK não fechar se PIN errado
        dlg.setOnShowListener {
            input.requestFocus()

            dlg.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                val typed = input.text?.toString()?.trim().orEmpty()
                if (checkPin(context, typed)) {
                    resetAttempts(context)
                    dlg.dismiss()
                    callback(true)
                } else {
                    // A wrong PIN keeps the dialog open. apply() updates the in-memory preferences
                    // at once, so the isLocked check below already sees a deadline set by this
                    // attempt.
                    registerFailedAttempt(context)
                    input.text?.clear()
                    Toast.makeText(context, "PIN incorreto.", Toast.LENGTH_SHORT).show()

                    if (isLocked(context)) {
                        dlg.dismiss()
                        Toast.makeText(
                            context,
                            "Bloqueado por muitas tentativas.",
                            Toast.LENGTH_SHORT
                        ).show()
                        callback(false)
                    }
                }
            }
        }

        dlg.show()
    }

    /** API para mudar o PIN (salva em SharedPreferences) */
    fun setPin(context: Context, newPin: String): Boolean {
        // Exactly four characters, each passing isDigit; anything else is rejected without
        // writing.
        if (newPin.length != 4 || newPin.any { !it.isDigit() }) return false
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_PIN, newPin)
            .apply()
        // Clearing the counters here also lifts any active lockout.
        resetAttempts(context)
        return true
    }

    /** retorna PIN salvo ou o padrão */
    fun getPin(context: Context): String {
        val sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return sp.getString(KEY_PIN, DEFAULT_PIN) ?: DEFAULT_PIN
    }

    /* ===================== helpers privados ===================== */

    private fun checkPin(context: Context, typed: String): Boolean =
        typed == getPin(context)

    /**
     * Fifth failure: attempts reach 5, the deadline becomes now + 120000 ms and the counter
     * returns to 0, so five more failures are needed after the lock expires.
     */
    private fun registerFailedAttempt(context: Context) {
        val sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val attempts = sp.getInt(KEY_ATTEMPTS, 0) + 1
        val editor = sp.edit().putInt(KEY_ATTEMPTS, attempts)
        if (attempts >= MAX_ATTEMPTS) {
            // bloqueia por LOCK_MILLIS
            editor.putLong(KEY_LOCK_UNTIL, System.currentTimeMillis() + LOCK_MILLIS)
            editor.putInt(KEY_ATTEMPTS, 0) // zera tentativas ao lockar
        }
        editor.apply()
    }

    private fun resetAttempts(context: Context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putInt(KEY_ATTEMPTS, 0)
            .putLong(KEY_LOCK_UNTIL, 0L)
            .apply()
    }

    private fun isLocked(context: Context): Boolean =
        lockRemaining(context) > 0L

    /**
     * Wall-clock deadline minus now; negative when unlocked, and isLocked only tests > 0.
     */
    private fun lockRemaining(context: Context): Long {
        val until = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getLong(KEY_LOCK_UNTIL, 0L)
        return until - System.currentTimeMillis()
    }
}
