/*
 * Describes a category by id and icon, plus seven required name fields suffixed sl, en, bs, it,
 * de, zh and ru.
 */
package si.talrelio.hello.api

data class ServiceCategory(
    val id: Int,
    val name_sl: String, val name_en: String, val name_bs: String,
    val name_it: String, val name_de: String, val name_zh: String, val name_ru: String,
    val icon: String,
)
