package com.lanvera.app.domain

/** Spending categories; `signs` is a regex alternation of words that point to each one. */
enum class Spend(val en: String, val signs: String) {
    /**
     * Each alternative is a bare word joined by "|"; regex characters such as "?" keep their regex
     * meaning.
     */
    TRANSPORT("Transport", "fuel|petrol|diesel|unleaded|filling station|service station|essence|gasoil|carburant|gasolina|combustible|combustivel|uber|bolt|taxi|parking|toll|goil|shell|totalenergies|rubis"),
    UTILITIES("Utilities", "electricity|electricite|electricidad|eletricidade|prepaid meter|kwh|water bill|water company|internet|broadband|airtime|data bundle|telecel|vodafone|airteltigo|safaricom"),
    RENT("Rent", "rent|loyer|alquiler|aluguel|lease"),
    /**
     * "flyers?" and "banners?" make the trailing s optional, so singular and plural both fit.
     */
    MARKETING("Marketing", "flyers?|banners?|advert|advertising|printing press|billboard"),
}
