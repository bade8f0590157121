package com.fenberex.xtpro.utils

import java.text.Normalizer
import java.util.Locale

/**
 * KidsFilter
 *
 * Regra simples:
 * - Esconder conteúdo cujo NOME DA CATEGORIA contenha uma das palavras-chave
 *   (kids, infantil, desenho, cartoon e outras).
 *
 * Opcional:
 * - Para VOD (filme/série), também derruba itens que tenham alguma dessas palavras
 *   no nome/título OU gênero.
 */
object KidsFilter {

    // Palavras-chave principais (pt-br/en)
    private val KEYWORDS = listOf(
        "kids",
        "infantil",
        "desenho",
        "cartoon",
        "animação",
        "animacao",
        "child",
        "children",
        "nick",
        "disney",
        "pixar",
        "dreamworks",
        "cartoon network",
        "toon",
        "junior",
        "baby",
        "infancia",
        "turma da mônica",
        "peppa",
        "patrulha canina"
    )

    /**
     * Null and empty input both give "", which the keyword check treats as no match.
     */
    private fun norm(s: String?): String {
        if (s.isNullOrEmpty()) return ""
        // NFD splits accented letters into base letter plus combining mark, e.g. "animação"
        // becomes "animacao" after the marks are dropped.
        val nfd = Normalizer.normalize(s, Normalizer.Form.NFD)
        // remove acentos
        val noAccents = nfd.replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "")
        // Lowercasing follows the device locale, so results can differ under locales with special
        // case rules.
        return noAccents.lowercase(Locale.getDefault())
    }

    private fun containsKeyword(text: String?): Boolean {
        val t = norm(text)
        if (t.isEmpty()) return false
        // Matching is by substring, so "toon" also hits "cartoon" and "nick" hits any word
        // containing it; keywords are normalized the same way as the text.
        return KEYWORDS.any { t.contains(norm(it)) }
    }

    /**
     * Ideal para filtrar LISTAS DE CATEGORIAS (Live/Movies/Series) pelo nome da categoria.
     */
    fun isKidsCategoryName(categoryName: String?): Boolean {
        return containsKeyword(categoryName)
    }

    /**
     * Opcional para VOD: se o NOME/título, GÊNERO ou o NOME DA CATEGORIA contiver a palavra,
     * o item é tratado como infantil.
     */
    fun isKidsVod(name: String?, genre: String?, categoryName: String?): Boolean {
        // Any one of the three fields matching is enough; all null or empty gives false.
        return containsKeyword(name) || containsKeyword(genre) || containsKeyword(categoryName)
    }
}
